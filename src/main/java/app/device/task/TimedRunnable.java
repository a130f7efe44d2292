/*
 * Base for named tasks. run calls the subclass's runTask and logs any Throwable, Errors included,
 * under tag and name instead of letting it escape the thread. It then logs the elapsed
 * milliseconds, on failure as well as success.
 */
package app.device.task;

import app.device.AppLogger;

/**
 * <Pre>
 *     desc  : 带名称的任务：运行 runTask，记录耗时，异常只写日志
 * </Pre>
 */
public abstract class TimedRunnable implements Runnable {

    public final String tag;
    public final String name;

    public TimedRunnable(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public abstract void runTask() throws Exception;

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        try {
            runTask();
        } catch (Throwable e) {
            AppLogger.errorWithThrowable(tag, name, e);
        }
        AppLogger.debug(tag, name + " " + (System.currentTimeMillis() - start) + "ms");
    }
}
