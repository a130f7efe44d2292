package com.qq.e.base;

/** Stand-in for the Tencent GDT ad SDK: marker interface of activities shown inside the app. */
public interface IInApp {
}
