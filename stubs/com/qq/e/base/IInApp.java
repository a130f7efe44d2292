// Stand-in for the Tencent GDT ad SDK: marker interface of activities shown inside the app.
package com.qq.e.base;

public interface IInApp {
}
