package com.xiaomi.analytics;

/**
 * Stand-in for the Xiaomi Analytics SDK: the kind of id an event is sent with.
 */
public class LogEvent {
    public enum IdType {
        TYPE_DEFAULT, TYPE_GUID
    }
}
