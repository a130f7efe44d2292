// Stand-in for the Tencent GDT ad SDK: marker interface of its activities.
package com.qq.e.base;

public interface IBase {
}
