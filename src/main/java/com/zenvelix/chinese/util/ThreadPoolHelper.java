/*
 * Runs background tasks on one shared thread pool that is created when the class loads and grows
 * as load rises.
 */
package com.zenvelix.chinese.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolHelper {

    // 线程池的基本大小
    private static int corePoolSize = 5;

    // 线程池的最大大小
    private static int maximumPoolSize = 100;

    //活动线程的空闲时间
    private static int keepAliveTime = 1000 * 10;

    // 工作队列
    private static BlockingQueue workQueue = new ArrayBlockingQueue(10);

    // 线程创建工厂
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // The counter gives each thread a distinct numbered name, starting at 0.
            return new Thread(runnable, "myThreadPool thread:" + threadCounter.getAndIncrement());
        }
    };

    /**
     * With these settings the executor starts up to 5 threads, then queues up to 10 tasks, and
     * only then adds threads up to 100; a task that arrives when all 100 are busy and the queue is
     * full is refused by the default abort policy, which throws RejectedExecutionException from
     * execute.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize,
            maximumPoolSize,
            keepAliveTime,
            TimeUnit.SECONDS,
            workQueue,
            threadFactory
    );

    public static void execute(Runnable runnable){
        executor.execute(runnable);
    }

}
