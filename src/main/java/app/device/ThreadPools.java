/*
 * Builds two shared executors once in a static initializer: a bounded general worker pool and a
 * single-thread scheduler. ThreadPoolExecutor adds threads beyond the core count only once the
 * 256-slot queue is full. When the queue is full and every maximum thread is busy, DiscardPolicy
 * drops the task without an exception, so a Future returned by submit for it never completes. Idle
 * non-core threads end after 1 second, while core threads stay.
 */
package app.device;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类
 * 提供工作线程池和定时任务线程池
 */
public class ThreadPools {
    /**
     * 工作线程池
     * 设计说明：
     * - CPU核心数按最少4个计
     * - 核心线程数：CPU核心数+1
     * - 最大线程数：CPU核心数*2+1
     * - 队列容量：256
     * - 存活时间：1秒
     * - 拒绝策略：丢弃策略
     */
    public final static ExecutorService workerPool;
    
    /**
     * 定时任务线程池
     * 设计说明：
     * - 使用单线程，任务顺序执行
     * - 线程优先级为1
     */
    public final static ScheduledExecutorService scheduledPool;

    static {
        // CPU核心数，最少按4个计
        int processors = Runtime.getRuntime().availableProcessors();
        // Fewer than 4 cores are treated as 4: 2 cores gives 5 core and 9 maximum threads, 8 cores
        // gives 9 and 17.
        processors = processors < 4 ? 4 : processors;

        // 核心线程数为CPU核心数+1
        int corePoolSize = processors + 1;

        // 最大线程数为CPU核心数*2+1
        int maximumPoolSize = processors * 2 + 1;

        // 非核心线程的超时时长
        int keepAliveTime = 1;

        // 超时时长单位为秒
        TimeUnit unit = TimeUnit.SECONDS;

        // 自定义ThreadFactory，线程名带递增编号
        // 默认的线程优先级为5，当前设置为7，略高一点
        ThreadFactory threadFactory = new ThreadFactory() {
            // Starts at 1, so thread names end in 1, 2, 3 and so on; atomic because newThread can
            // be reached from several submitting threads.
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, HexDecryptUtils.decrypt(new byte[]{}, 247) +
                        threadNumber.getAndIncrement());
                // Above the default priority of 5.
                t.setPriority(7);
                return t;
            }
        };

        // 创建任务队列，长度为256
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(256);

        // 拒绝策略为丢弃策略
        RejectedExecutionHandler policy =
                new ThreadPoolExecutor.DiscardPolicy();

        // 创建线程池
        workerPool =
                new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                        keepAliveTime, unit,
                        workQueue,
                        threadFactory,
                        policy);

        // 初始化定时任务线程池
        // 使用单线程确保任务顺序执行
        scheduledPool = Executors.newSingleThreadScheduledExecutor(
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, HexDecryptUtils.decrypt(new byte[]{}, 50));
                        // Priority 1; with a single thread, a long-running scheduled task delays
                        // every later one.
                        thread.setPriority(Thread.MIN_PRIORITY);
                        return thread;
                    }
                }
        );
    }
}
