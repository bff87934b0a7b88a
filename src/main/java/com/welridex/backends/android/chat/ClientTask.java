package com.welridex.backends.android.chat;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 聊天客户端的工作线程：按提交顺序逐个执行任务，quit后线程结束
 */
public class ClientTask extends Thread {

	private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();
	private volatile boolean mQuit = false;

	public ClientTask() {
		super("ClientTask");
		setDaemon(true);
	}

	public void postRunnable(Runnable runnable) {
		if (runnable == null || mQuit) return;
		mQueue.offer(runnable);
	}

	public boolean isQuit() {
		return mQuit;
	}

	public void quit() {
		mQuit = true;
		interrupt();
	}

	@Override
	public void run() {
		while (!mQuit) {
			Runnable _run;
			try {
				_run = mQueue.take();
			} catch (InterruptedException e) {
				break;
			}
			try {
				_run.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mQueue.clear();
	}
}
