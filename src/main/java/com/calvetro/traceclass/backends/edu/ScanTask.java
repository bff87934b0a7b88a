/*
 * Background thread that polls the server list of the room manager registered in LiteEdu every
 * three seconds. It logs a timeout notice once ten seconds pass with an empty list, and stops when
 * the list is non-empty and the owning manager reports a joined room, or when quit is called.
 */
package com.calvetro.traceclass.backends.edu;

import android.util.Log;

import com.welridex.core.eduroom.LiteEdu;

import java.util.List;

public class ScanTask extends Thread {

	private boolean running = true;
	
	String TAG = ScanTask.class.getSimpleName();
	
	private int waitTime = 3000;
	
	private TraceClassManager mTraceClassManager;
	
	private int TIME_OUT = 10 * 1000;
	
	public ScanTask(TraceClassManager _manager){
		mTraceClassManager = _manager;
	}
	
	public void quit(){
		running = false;
	}

	@Override
	public synchronized void run() {
		Log.i(TAG, "runing....");
		running = true;
		long _startTime  = System.currentTimeMillis();
		while (running) {
			try {
				if(LiteEdu.eduRoomManager != null){
					List _list = LiteEdu.eduRoomManager.getServerInfos();
					if(_list != null){
						Log.i(TAG, "EduRoom-Size--> " + _list.size());
						if(_list.size() == 0){
							
							long _time = System.currentTimeMillis() - _startTime;
							
							if(_time > TIME_OUT){
								Log.i(TAG, "Scan EduRoom Time Out Erro" + _list.size());
							}
							
						}else if(mTraceClassManager != null && mTraceClassManager.isJoinEduRoom()){
							running = false;
							Log.i(TAG, "Scan EduRoom Exit, JoinEduRoom" + _list.size());
						}
					}
				}	
				// Waits on this thread's own monitor, which the synchronized run holds. Nothing
				// here calls notify, so quit takes effect only after the current wait of up to
				// waitTime ms ends.
				this.wait(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Log.i(TAG, "quit....");
	}

}
