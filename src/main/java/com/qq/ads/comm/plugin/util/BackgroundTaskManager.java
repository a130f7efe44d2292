/*
 * Static task queue shared across threads. runPending drains it on the calling thread.
 * setRunning(true) stamps lastRun with that thread's name and the current time in milliseconds.
 */
package com.qq.ads.comm.plugin.util;

import android.util.Pair;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Runs the tasks queued for the background thread and remembers the last run (thread name, start time). */
public class BackgroundTaskManager {
    public static final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();
    public static volatile boolean running;
    public static volatile Pair<String, String> lastRun;

    public static Pair<String, String> getPair() {
        return lastRun;
    }

    public static void setRunning(boolean value) {
        running = value;
        if (value) {
            lastRun = new Pair<>(Thread.currentThread().getName(), String.valueOf(System.currentTimeMillis()));
        }
    }

    public static void runPending() {
        Runnable task;
        // poll removes each task before running it, so tasks added during the drain also run, and
        // a throwing task is logged without stopping the rest.
        while ((task = pending.poll()) != null) {
            try {
                task.run();
            } catch (Throwable t) {
                Logger.error(t.getMessage(), t);
            }
        }
    }
}
