package com.qq.e.base;

/** Stand-in for the Tencent GDT ad SDK: marker interface of its activities. */
public interface IBase {
}
