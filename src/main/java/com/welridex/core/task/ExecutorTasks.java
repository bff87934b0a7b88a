package com.welridex.core.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池实现的队列
 * */
public class ExecutorTasks implements Tasks {

    private ExecutorService mExecutor = Executors.newCachedThreadPool();

    @Override
    public void postRunnable(Runnable aRun) {
        if (aRun == null) return;
        synchronized (this) {
            if (mExecutor.isShutdown()) {
                mExecutor = Executors.newCachedThreadPool();
            }
            mExecutor.execute(aRun);
        }
    }

    @Override
    public void exitTasks() {
        synchronized (this) {
            mExecutor.shutdown();
        }
    }

    @Override
    public void isExitTasks() {
    }
}
