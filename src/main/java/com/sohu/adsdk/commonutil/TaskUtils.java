package com.sohu.adsdk.commonutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告SDK共用的后台线程池
 */
public class TaskUtils {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "adsdk-io-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * 在IO线程执行任务
     */
    public static void executeIoTask(Runnable task) {
        IO_EXECUTOR.execute(task);
    }
}
