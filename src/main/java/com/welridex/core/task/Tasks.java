package com.welridex.core.task;

/**
 * 提供队列的功能控制
 * */
public interface Tasks {
    /**
     * 发送队列
     * */
    public void postRunnable( Runnable aRun );
    /**
     * 退出队列调度
     * */
    public void exitTasks();

    /**
     * 判断是否退出
     * */
    public void isExitTasks();
}
