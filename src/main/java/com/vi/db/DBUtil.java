/*
 * A process-wide static flag with no persistence or synchronization, so each new process starts
 * with it false.
 */
package com.vi.db;

/**
 * 调试面板的状态：访问码输对一次后，本进程内再次打开面板不再询问
 */
public class DBUtil {
    public static boolean isInputPass = false;
}
