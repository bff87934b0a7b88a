/*
 * Keeps a probe connection to the configured server on port 10001. sendCMD stores a handler and
 * runs the instance on a new thread, which connects if needed and writes the fixed four-byte
 * senddata. A RecvThread started with the connection reports RECEIVE_TYPE_SUCCESS for every reply
 * read and, when the stream fails, reports an error and closes both this connection and
 * NetWorkProcess's. When isReconnection is set, a failing receiver skips that report and teardown.
 */
package com.calvetro.traceclass.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welridex.core.Lite;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.tool.LogUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class NetWorkProcess_Check implements Runnable {
	
	
	public static final int RECEIVE_TYPE_SUCCESS=1;
	public static final int RECEIVE_TYPE_ERROR=-1;
	public static final byte[] senddata = {(byte) 0x55,(byte)0xAA,(byte)0x55,(byte)0X55};
	private static NetWorkProcess_Check instance;
	private static final int SEND_NEXTTIME=500;
	private static final int SEND_COUNT=20;
	
	private boolean isRun;
    
	
	private boolean isReconnection;
	private InputStream in ;
	private OutputStream out;
	private Handler handler;
	private Context context;
	
    public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public synchronized static  NetWorkProcess_Check  getInstance(Context context){
		if (instance==null){
			instance = new NetWorkProcess_Check();
		}
		instance.setContext(context);
		return instance;
	}
	
	private Socket socket ;

	public Socket getSocket() {
		return socket;
	}

	/**
	 * Connects with a two-second timeout; on failure the new socket is closed, nulled and the
	 * exception rethrown to the outer catch, so socket stays null and run reports
	 * networkerror_receive_msg.
	 */
	public void connection() {
		try {
			if (socket == null) {
				String serverip = Lite.tableCache.readString("app_server_ip");
				socket = new Socket();
				NetWorkProcess.getInstance(context);
				SocketAddress socketAddress = new InetSocketAddress(serverip, 10001 );
				if (socket != null) {
					try {
						socket.connect(socketAddress, 2000);
					} catch (IOException e) {
						socket.close();
						socket = null;
						throw e;
					}
				}
				
			}
			if (out == null) {
				out = socket.getOutputStream();
			}
			if (in == null) {
				in = socket.getInputStream();
			}
			// isRun must be true before the thread starts or its loop exits at once; disConnection
			// clears recvThread, so each new connection gets a fresh receiver.
			if (recvThread == null) {
				isRun = true;
				recvThread = new RecvThread();
				recvThread.start();
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Clearing recvThread means a receiver still blocked on the old stream sees recvThread != this
	 * when it fails, so it skips the error report and teardown.
	 */
	public void disConnection() {
		try {
			if (out != null) {
				out.close();
				out = null;
			}
			if (in != null) {
				in.close();
				in = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if (recvThread!=null) {
				recvThread = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	

	
	
	/**
	 * Each call starts a new thread running this instance; the handler set here receives both send
	 * errors and receive results.
	 */
	public void sendCMD(Handler handler) {
		this.handler = handler;
		Thread thread = new Thread(this);
		thread.start();
	}
	
	@Override
	public void run() {
		if (socket==null || !socket.isConnected() || socket.isClosed()) {
			LogUtils.i("NetWorkCheck", "连接服务器");
			connection();
		}
		if (socket != null && out != null && in != null) {
			boolean isSend = false;
			try {
				LogUtils.i("NetWorkCheck", "开始发送请求包");
				isSend = send();
			} catch (UnsupportedEncodingException e1) {
				disConnection();
				e1.printStackTrace();
			} catch (IOException e) {
				disConnection();
				e.printStackTrace();
			} 
			// Only an exception leaves isSend false, since send returns true whenever it
			// completes.
			if(!isSend){
				backMsgToActivity(RECEIVE_TYPE_ERROR, getContext().getString(R.string.networkerror_receive_msg_send));
			} 			
		} else {
			backMsgToActivity(RECEIVE_TYPE_ERROR, getContext().getString(R.string.networkerror_receive_msg));
		}
		
	}
	
	
	/**
	 * Reads b[0..3] big-endian, e.g. {0,0,1,2} gives 258.
	 */
	public int byteToInt2(byte[] b) {
		int mask = 0xff;
		int temp = 0;
		int n = 0;
		for (int i = 0; i < 4; i++) {
			n <<= 8;
			temp = b[i] & mask;
			n |= temp;
		}
		return n;
	}
	 
	
	
	
	
	/**
	 * Assumes out is non-null, which run checks before calling.
	 */
	private boolean send() throws IOException {
		out.write(senddata);
		out.flush();
		return true;
	}
	
	
	


	public boolean isReconnection() {
		return isReconnection;
	}

	public void setReconnection(boolean isReconnection) {
		this.isReconnection = isReconnection;
	}


	public void backMsgToActivity(int type,Object m) {
		if (handler != null) {
			Message mg = Message.obtain();
			mg.what = type;
			mg.obj = m;
			handler.sendMessage(mg);
		}
	}
	
	private RecvThread recvThread;
	
	class RecvThread extends Thread {
		byte[] buf = null;

		DataInputStream dis = null;

		@Override
		public void run() {
			try {
				dis = new DataInputStream(in);
				byte[] inputByte = new byte[1024];
				
				int length = 0;
				// Cleared at start, so a flag set before this receiver began does not affect it.
				isReconnection = false;
				while (isRun) {
					// Reads up to eight bytes at a time; each non-empty read counts as one reply
					// whatever its content.
					length = dis.read(inputByte, 0, 8);
					if (length < 0) {
						throw new IOException("connection closed");
					}
					if (length>0) {
						backMsgToActivity(RECEIVE_TYPE_SUCCESS, null);
						LogUtils.i("NetWorkCheck", "接收到反馈包");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only the current receiver, with no reconnection flagged, reports the loss, stops
				// the loop and closes both connections.
				if (!isReconnection && recvThread == this) {
					LogUtils.i("NetWorkCheck", "服务器断开");
					backMsgToActivity(RECEIVE_TYPE_ERROR, getContext().getString(R.string.networkerror_receive_msg_send));
					isRun = false;
					NetWorkProcess.getInstance(getContext()).disConnection();
					disConnection();
					if (e != null) {
						e.printStackTrace();
					}
				}
				// Reset so the next failure is handled normally.
				isReconnection = false;
			}
		}
	}
	
}
