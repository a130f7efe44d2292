package app.util.task;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import app.device.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The task queues and thread app.util.task.Task extends the {@link Runnable},
 * it contain a priority(the submit time in seconds)
 * and a listener belong to task split up {@link TaskListener#onStart(Task)}
 * and {@link TaskListener#onFinish(Task)} two callbacks.
 * Since the custom thread pool, we can get the task information first time,you can process them
 * by yourself.<br/>
 *
 * <p> Here is inner fix, cached and single thread pool,default used cache thread pool. It can be modified by{@link #executeOnPool(Task, int)}</p>
 *
 */
public class TaskExecutor {

    public static final class InstanceHolder {
        public static final TaskExecutor INSTANCE = new TaskExecutor();

        public static TaskExecutor getInstance() {
            return INSTANCE;
        }
    }

    public ExecutorService fixedPool = null;
    public ExecutorService cachedPool = null;
    public ExecutorService singlePool = null;

    public static TaskExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    public TaskExecutor() {
        fixedPool = Executors.newFixedThreadPool(2);
        cachedPool = Executors.newCachedThreadPool();
        singlePool = Executors.newSingleThreadExecutor();
    }

    public void executeOnPool(Task task, int pool) {
        switch (pool) {
            case 1:
                singlePool.execute(task);
                break;
            case 2:
                cachedPool.execute(task);
                break;
            case 3:
                fixedPool.execute(task);
                break;
            default:
                break;
        }
    }

    public void executeCached(Task task) {
        executeOnPool(task, 2);
    }

    /**
     * 执行异步任务
     *
     * @param runnable 任务
     */
    public void execute(Runnable runnable) {
        executeDelayed(runnable, 0);
    }

    /**
     * 延迟执行
     *
     * @param runnable 操作任务
     * @param delayMillis 延迟毫秒值
     */
    public void executeDelayed(final Runnable runnable, final long delayMillis) {

        if (runnable != null) {
            //build Task
            Task task = new Task() {
                @Override
                public void doWork() {
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[0], (byte) ((byte) 5 + 27)), Base64DecryptUtils.decrypt(new byte[0], 231) + getPriority());

                    runnable.run();
                }
            };

            int priority = new Long(System.currentTimeMillis() / 1000).intValue();
            task.setPriority(priority);
            executeCached(task);
        }
    }

}
