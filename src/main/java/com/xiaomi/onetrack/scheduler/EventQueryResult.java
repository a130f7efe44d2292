/*
 * Immutable value object for one cache query: a count, the EventItems read and a completion flag,
 * all fixed at construction.
 */
package com.xiaomi.onetrack.scheduler;

import com.xiaomi.onetrack.event.EventItem;

import java.util.ArrayList;

/**
 * 缓存库中一次查询的结果
 */
public class EventQueryResult {
    public final int count;
    public final ArrayList<EventItem> events;
    public final boolean isComplete;

    public EventQueryResult(int count, ArrayList<EventItem> events, boolean isComplete) {
        this.count = count;
        this.events = events;
        this.isComplete = isComplete;
    }
}
