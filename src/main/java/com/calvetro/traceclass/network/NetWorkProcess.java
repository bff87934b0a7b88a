/*
 * Keeps one TCP connection to a classroom server and sends it JSON requests, each framed with a
 * fixed header and a little-endian length, plus UDP broadcasts to find the server. getInstance
 * returns a shared object and refreshes the app version and session id. connection opens the
 * static socket to the address stored in the cache and the two streams that every send path uses.
 * sendCMD builds the JSON with getSendData, frames it with composeDataPakage and writes it on a
 * new thread; failures go back through the caller's Handler. disConnection closes everything,
 * stops the broadcast thread and drops the shared instance, so the next getInstance builds a new
 * one.
 */
package com.calvetro.traceclass.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.compat.StringCompat;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.AppData;
import com.calvetro.traceclass.service.YJSService;
import com.calvetro.traceclass.tool.LogUtils;
import com.calvetro.traceclass.wifi.WifiState;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkProcess implements Runnable{
	
	public static final int RECEIVE_TYPE_SUCCESS = 1;	 // 接收成功
	public static final int RECEIVE_TYPE_ERROR = -1;	 //接受失败
	
	private static final int SEND_COUNT = 20;
	private static final int SEND_NEXTTIME = 500;
	
	/**
	 * The main command port is 10001; upload and remote desktop both resolve to 10002.
	 */
	public static final int SERVER_PORT = 10001;
	public static final int SERVER_PORT_UPLOAD = SERVER_PORT + 1;
	public static final int SERVER_PORT_REMOTEDESKTOP = SERVER_PORT + 1;
	public static final int SERVER_PORT_STUDENTDESKTOP = 30002;
	
	/**
	 * Four header bytes that open every framed packet built by composeDataPakage.
	 */
	public static final byte[] magic = {0x55, (byte) 0xAA, 0x55, (byte) 0xAA};
	
	/**
	 * Static, so every instance shares one socket; the streams below are per instance and are
	 * refilled by connection after a new instance is made.
	 */
	private static Socket socket = null;
	
	private OutputStream out = null;
	private InputStream in = null;
	
	private Context context;
	private Handler handler;
	private boolean isReadBitmap;
	/**是否主动断开*/
	public boolean isSelfDisconnect;
	private String sendCMDMSG;
	private byte[]fileData = null;
	
	private boolean isConnectioning = false;
	
	private static NetWorkProcess instance;
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	private static String version;
	
	private static String sid;
	
	private static String sessionid;
	
	public static synchronized NetWorkProcess getInstance(Context context) {
		// Lazily creates the one shared object; each call replaces its Context with the caller's.
		if(instance == null){
			instance = new NetWorkProcess();
		}
		instance.setContext(context);
		// The version is read from the package only once; if the lookup fails or gives an empty
		// name, it falls back to "1.0".
		if(version==null||version.length()==0){
			PackageManager packageManager = context.getPackageManager();
			 PackageInfo packInfo;
			try {
				packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				version=packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if(version==null||version.length()==0){
			version="1.0";
		}
		// The session id is reread on every call; if the cache read throws a NullPointerException,
		// the previous session id is kept.
		try {
			sessionid=LiteEdu.tableCache.readString("sessionid");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return instance;
	}
	
	/**
	 * 连接服务器并创建Socket
	 * 成功返回true
	 */
	public boolean connection(){
		// Gives up at once unless the service reports Wi-Fi as connected, and also while another
		// attempt holds the isConnectioning flag.
		if(YJSService.wifiState != WifiState.connected){
			return false;
		}
		if(isConnectioning)return false;
		isConnectioning = true;
		isSelfDisconnect = false;
		boolean isResult = false;
		try {
			// A new socket is opened only when none exists, with a 5-second connect timeout; an
			// existing socket just has any missing streams filled in.
			if(socket == null){
				LogUtils.i("NetWorkProcess","连接请求");
				String serverIP = Lite.tableCache.readString("app_server_ip");
				if(serverIP != null && serverIP.length() > 0){
					SocketAddress socAddress = new InetSocketAddress(serverIP, SERVER_PORT);
					socket = new Socket();	
					socket.connect(socAddress,5000);
					socket.setKeepAlive(true);
				}else{
					// This return and the one below still run the finally block, which clears
					// isConnectioning.
					return false;
				}
			}
			if(socket != null && socket.isConnected()){
				if(out == null)
					out = socket.getOutputStream();
				// The reconnection broadcast is sent only when the input stream is first opened,
				// which is once per new connection or new instance.
				if(in == null){
					LogUtils.i("NetWorkProcess","连接后重新连接广播");
					//通知Service重连接发送队列
					in = socket.getInputStream();
					Intent intent = new Intent();
					intent.setAction("android:intent.action.traceclass.network.reconnection");
					context.sendBroadcast(intent);
				}
				isResult = true;
			}else{
				socket = null;
				isConnectioning = false;
				return false;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// On any failure after a socket was made, both streams and the socket are closed and
			// nulled, so the next call starts from scratch.
			if(!isResult && socket != null){
				try {
					if(out != null)
						out.close();
					out = null;
					if(in != null)
						in.close();
					in = null;
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				socket = null;
			}
			isConnectioning = false;
		}
		return isResult;
	}

	/**退出时主动断开*/
	public void disConnection(HashMap sendData_map,int cmd){
		if(socket != null){
			try {
				// The exit request is framed with no attachment and written before the socket is
				// closed; an encoding error only skips the exit message.
				sendExitCMD(composeDataPakage(getSendData(sendData_map, String.valueOf(System.currentTimeMillis()), cmd).getBytes("UTF-8"), null));
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		}
		disConnection();
	}
	
	/**退出时主动断开*/
	public void disConnection(){
		// Also stops the service loop and marks the disconnect as deliberate, which connection
		// resets on its next attempt.
		YJSService.isRun = false;
		isSelfDisconnect = true;
		LogUtils.i("NetWorkProcess","主动关闭");
		try {
			if(out != null){
				out.close();
				out = null;
			}
				
			if(in != null){
				in.close();
				in = null;
			}
			if(socket != null){
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(mBroadcastTask != null){
			mBroadcastTask.quit();
			mBroadcastTask = null;
		}
		// Dropping the instance makes getInstance build a fresh object; the static socket is
		// already null by then.
		instance = null;
	}
	
	private void sendExitCMD(byte[] sendByte){
		try {
			send(sendByte);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void sendCMD(Handler _handler,HashMap sendData_map,String requestKey,int cmd){
		// The handler field is shared, so results are reported to whichever caller set it last.
		handler = _handler;
		String msg = getSendData(sendData_map,requestKey, cmd);
		LogUtils.saveSendDataLogs(msg);
		// Each call gets its own thread with its own copy of the message. No attachment is
		// sent.
		Thread theard = new Thread(new SendThread(msg));
		theard.start();
	}
	
	/**
	 * The message and data are copied for the new thread that sends them.
	 */
	public void sendCMD(Handler _handler,HashMap sendData_map,String requestKey,int cmd,byte[]data){
		handler = _handler;
		// The message and attachment are also kept in fields so that run() can send them again
		// later.
		sendCMDMSG = getSendData(sendData_map,requestKey, cmd);
		fileData = data;
		final String msg = sendCMDMSG;
		final byte[] sendData = data;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				sendWithData(msg, sendData);
			}
		});
		thread.start();
	}
	
	@Override
	public void run() {
		sendWithData(sendCMDMSG, fileData);
	}
	
	/**
	 * Reconnects if the socket is missing, not connected or closed; if any of socket, out or in is
	 * still null afterwards, it reports the network error string through the handler.
	 */
	private void sendWithData(String sendCMDMSG, byte[] fileData) {
		if(sendCMDMSG != null){
			LogUtils.i("sendCMD",socket+" "+sendCMDMSG);
			if(socket == null || !socket.isConnected() || socket.isClosed())
				connection();
			if(socket == null || out == null || in == null){
				backMsgToActivity(RECEIVE_TYPE_ERROR,getContext().getString(R.string.networkerror_receive_msg));	//发送异常，无法联机到网路。
				return;
			}else{
				// The send start time is recorded in the service just before the write.
				YJSService.beginRecordTime = System.currentTimeMillis();
				boolean isSend = false;
				try {
					isSend = send(composeDataPakage(sendCMDMSG.getBytes("UTF-8"), fileData));
				} catch (UnsupportedEncodingException e) {
					// A write or encoding failure tears down the whole connection, so the next
					// send has to reconnect.
					disConnection();
					e.printStackTrace();
				} catch (IOException e) {
					disConnection();
					e.printStackTrace();
				}
				if(!isSend)backMsgToActivity(RECEIVE_TYPE_ERROR,getContext().getString(R.string.networkerror_receive_msg_send));	//发送异常，无法联机到网路。
			}
		}
	}
	
	/**
	 * Expects an 8-byte ASCII decimal length, then reads from the shared input stream in chunks of
	 * up to 4096 bytes. The last read is shrunk to the bytes still due, so a 5000-byte image reads
	 * 4096 and then 904. Any error returns the bytes read so far.
	 */
	private byte[] receiveImage(Socket _socket){
		byte[] sizeByte = new byte[8];
		byte[] inputByte = new byte[4096];
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			DataInputStream dis = new DataInputStream(in);
			dis.read(sizeByte, 0, 8);
			String str_fileSize = new String(sizeByte);
			int fileSize = Integer.parseInt(str_fileSize.trim().trim());
			int len = inputByte.length;
			while(true){
				int l_len = dis.read(inputByte, 0, len);
		        if(l_len <= 0)
		       	 	break;
		        else{
		        	fileSize -= l_len;
		        	out.write(inputByte,0,l_len);
		        	if(fileSize <= 0)
		        		break;
		        	if(fileSize < len)
		        		len = fileSize;
		        }
			}
		} catch (Exception e) {
			//出错时返回已读取的数据
		} finally{
			try{
				if(out != null)
					out.close();
			}catch(Exception e){
			}
		}
		return out.toByteArray();
	}
	 
	/**
	 * Combines the first four bytes big-endian: {0,0,1,0x2C} gives 300.
	 */
	public int byteToInt2(byte[] b) {   
		   
        int mask=0xff;   
        int temp=0;   
        int readd=0;   
        for(int i=0;i<4;i++){   
            readd<<=8;   
            temp=b[i]&mask;   
            readd|=temp;   
        }   
        return readd;   
	 }   
	
	/**发送指令*/
	private boolean send(byte[] sendData) throws IOException {
		// Tries to connect once when there is no output stream; it returns false instead of
		// throwing when that also fails.
		if(out == null)
			connection();
		
		if(out == null)
			//没有联机
			return false;
			
		out.write(sendData);
		out.flush();
		return true;
		
	}	
	
	/**等待返回的数据*/
	public byte[] readBackMsg() throws IOException, InterruptedException{
		// Blocks until the 4096-byte buffer is full or the stream ends. The whole buffer is
		// returned even when fewer bytes arrived, with the unread tail left as zeros.
		byte[] inputByte = new byte[1024*4];
		int len = 0;
		for(int i=0;i<inputByte.length;){
			int l = in.read(inputByte, i, inputByte.length - i);
			if(l<0){
				break;
			}
			i = i + l;
		}
		
		//检查数据包头（包头不符时仍返回原数据）
		if(inputByte == null || inputByte.length < 4){	//数据错误，不是规则数据
			inputByte = null;
		}else if(inputByte[0] == 0x55 && inputByte[1] == 0x66 && inputByte[2] == 0x55 && inputByte[3] == 0x66){
		}
		return inputByte;
	}
	
	private void executeCMD(byte[] data){
	}
	
	/**返回信息到画面*/
	public void backMsgToActivity(int resultCode,Object obj){
		if(handler != null){
			Message mg = Message.obtain();
			mg.what = resultCode;
			mg.obj = obj;
			handler.sendMessage(mg);
		}
	}
	/**
	 * 组装数据包：包头+数据长度+数据，有附加数据时再拼接附加数据长度+附加数据
	 */
	public byte[] composeDataPakage(byte[] data , byte[] downData){
		// Layout: magic, 4-byte length, data, then optionally a 4-byte length and the attachment.
		// A 10-byte message gives 18 bytes, and with a 3-byte attachment it gives 25.
		int len = data.length;
		byte[] l_byte = Int2Bytes(len);
		byte[] byte1 = joinByteArray(magic,l_byte);
		byte1 = joinByteArray(byte1,data);
		if(downData != null){
			len = downData.length;
			byte[] l_zipByte = Int2Bytes(len);
			byte1 = joinByteArray(byte1,l_zipByte);
			byte1 = joinByteArray(byte1,downData);
		}
		return byte1;
	}
	
	public byte[] joinByteArray(byte[] byte1,byte[]byte2){
		byte[] newbyte=new byte[byte1.length+byte2.length];
		System.arraycopy(byte1, 0, newbyte, 0, byte1.length);
		System.arraycopy(byte2,0,newbyte,byte1.length,byte2.length);
		return newbyte;		
	}
	
	/**
	 * 32位int转4个长度的byte[]
	 * @param n
	 * @return
	 */
	public byte[] Int2Bytes(int n){
		// Little-endian: 300 becomes {0x2C, 0x01, 0, 0}; the byte cast keeps only the low 8 bits,
		// so the sign shift on the top byte does no harm.
		byte[] b  = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) ((n & 0xff00) >> 8);
		b[2] = (byte) ((n & 0xff0000) >> 16);
		b[3] = (byte) ((n & 0xff000000) >> 24);   
		return b;
	}
	
	/** 
	* long转8个长度的byte[]，低位在前
	*/
	public static byte[] long2Byte(long number) {
        // Shifts out one byte per step, lowest first: 258 becomes {2, 1, 0, 0, 0, 0, 0, 0}.
        long temp = number;
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = new Long(temp & 0xff).byteValue();
            temp = temp >> 8;
        }
        return b;
   }
	
	/**
	 * 4个长度byte转32位int
	 * @param b
	 * @param index
	 * @return
	 */
	public int Bytes2Int(byte[] b,int index){
		// Reads four bytes from index as little-endian, each masked to 0..255 so its sign bit does
		// not spread; {0x2C, 0x01, 0, 0} at index 0 gives 300. The caller must leave four bytes
		// after index.
		int s0 = b[index] & 0xff;
		int s1 = b[index+1] & 0xff;
		int s2 = b[index+2] & 0xff;
		int s3 = b[index+3] & 0xff;
		s0 = s0|((b[index]&0x80)!=0?0x80:0);
		s1 = s1|((b[index+1]&0x80)!= 0?0x80:0);
		s1<<=8;
		s2 = s2|((b[index+2]&0x80)!= 0?0x80:0);
		s2<<=16;
		s3 = s3|((b[index+3]&0x80)!= 0?0x80:0);
		s3<<=24;
		return s0|s1|s2|s3;
	}
	
	public InputStream getInputStream() {
		// Calls connection each time; with a live socket this only fills in missing streams and
		// may return null if connecting fails.
		connection();
		return in;
	}
	
	public Socket getSocket() {
		connection();
		return socket;
	}
	
	public boolean isSocketConnected(){
		if(socket != null){
			// Socket.isConnected stays true once a connection has been made, even after close, so
			// this only tells whether the current socket ever connected.
			return socket.isConnected();
		}else
			return false;
	}
	private String getVersionName() throws Exception
    {
        PackageManager packageManager = context.getPackageManager();
         PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
         return packInfo.versionName;
    }
	
	@SuppressWarnings("rawtypes")
	public String getSendData(HashMap sendData_map, String requestKey, int pid){
		// The envelope always carries version, psid from the cache, request id, key, message id
		// and session id; rparams is added only for a non-empty map.
		JSONObject json = new JSONObject();
		try {
			json.put("rpver", version);
			// The sid is refreshed from the cache on every request.
			sid = Lite.tableCache.readString("psid");
			json.put("rsid", sid);
			json.put("rpid", pid);
			json.put("rkey", requestKey);
			
			long msgid = AppData.getInstance().getLongValue(context,
					"app_msgid");
			
			json.put("rmsgid", msgid);//消息ID
			json.put("rsessionid", sessionid);
			if(sendData_map != null && sendData_map.size() > 0){
				JSONObject array = getSendDataByMap(sendData_map);
				if(array != null)
					json.put("rparams", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private JSONObject getSendDataByMap(HashMap sendData_map) throws JSONException{
		Set key = sendData_map.keySet();
		Iterator iter = key.iterator();
		JSONObject array = null;
		while (iter.hasNext()) {
			if(array == null)
				array = new JSONObject();
			String o_key = (String)iter.next();
			Object value = sendData_map.get(o_key);
			if(value instanceof ArrayList)
				array.put(o_key, getSendDataByList((ArrayList)value));
			else if (value instanceof HashMap)
				array.put(o_key, getSendDataByMap((HashMap)value));
			else
				array.put(o_key, value);
		}
		return array;
	}
	
	@SuppressWarnings("rawtypes")
	private JSONArray getSendDataByList(ArrayList sendData_list) throws JSONException{
		// Every list element must be a HashMap; any other type throws ClassCastException from the
		// cast.
		JSONArray json = new JSONArray();
		for(int i = 0; i < sendData_list.size(); i++){
			HashMap value = (HashMap) sendData_list.get(i);
			json.put(getSendDataByMap(value));
		}
		return json;
	}
	
	class SendThread implements Runnable{
		public String sendCMDMSG;
		
		public SendThread(String msg) {
			super();
			this.sendCMDMSG = msg;
		}

		@Override
		public void run() {
			// Same flow as sendWithData without an attachment, but it also broadcasts a
			// socket-error intent on both failure paths.
			if(sendCMDMSG != null){
				LogUtils.i("sendCMD",socket+" "+sendCMDMSG);
				if(socket == null || !socket.isConnected() || socket.isClosed())
					connection();
				if(socket == null || out == null || in == null){
					//广播通知Socket异常
					Intent intent = new Intent();
					intent.setAction("android.intent.action.traceclass.socket");
					if(context != null)
						context.sendBroadcast(intent);
					// Catches the NullPointerException from getContext when no context is set; the
					// failure path below has no such guard.
					try {
						backMsgToActivity(RECEIVE_TYPE_ERROR,getContext().getString(R.string.networkerror_receive_msg));	//发送异常，无法联机到网路。
					} catch(NullPointerException e){
						e.printStackTrace();
					}
					return;
				}else{
					YJSService.beginRecordTime = System.currentTimeMillis();
					boolean isSend = false;
					try {
						isSend = send(composeDataPakage(sendCMDMSG.getBytes("UTF-8"), null));
					} catch (UnsupportedEncodingException e) {
						disConnection();
						e.printStackTrace();
					} catch (IOException e) {
						disConnection();
						e.printStackTrace();
					}
					if(!isSend){
						Intent intent = new Intent();
						intent.setAction("android.intent.action.traceclass.socket");
						context.sendBroadcast(intent);
						backMsgToActivity(RECEIVE_TYPE_ERROR,getContext().getString(R.string.networkerror_receive_msg_send));	//发送异常，无法联机到网路。
					}
				}
			}
			
		}
	}
	
	private static class BroadcastTask implements Runnable{
		String TAG = "BroadcastTask";
		boolean running = false;
		LinkedBlockingQueue<String> basket = new LinkedBlockingQueue<String>();
		public void scanBroadcast(String request){
			basket.add(request);
		}
		public boolean isRunning(){
			return running;
		}
		/**
		 * Adding "EXIT" wakes a blocking take() so the loop can see running is false and end.
		 */
		public void quit(){
			running = false;
			basket.add("EXIT");
		}
		@Override
		public synchronized void run() {
			Log.i(TAG, "running...");
			running = true;
			while(running){
				try{
					String message = basket.take();
				    // "EXIT" and messages that StringCompat.isNotNull rejects are skipped without
				    // sending.
				    if(!StringCompat.isNotNull(message) || message.equals("EXIT")){
				    	continue;
				    }
				    Log.i(TAG, "sendUDPBroadcast:"+message);
				    DatagramSocket udpSocket = new DatagramSocket();
				    SocketAddress addr = new InetSocketAddress("255.255.255.255", 4348);
				    byte[] messageByte = message.getBytes();
				    DatagramPacket p = new DatagramPacket(messageByte,messageByte.length,addr);
				    udpSocket.send(p);
				    udpSocket.close();
				    // run is synchronized, so the task holds its own monitor and wait(2000) spaces
				    // the broadcasts at least two seconds apart.
				    wait(2000);
			    }catch(SocketException e){                       
				    e.printStackTrace();
			    }catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	BroadcastTask mBroadcastTask;
	public void sendSearchServerBroadcast(){
		HashMap params = new HashMap();
		// A server search request with pid 300005, using the current time as its request key.
		params.put("rosver", "android"+Build.VERSION.SDK);  //操作系统版本信息
		params.put("rpubver", "1");    //APP版本号
		params.put("rchannel", "00001");    //发布渠道号
		params.put("rtype", 1);    //搜索服务器
		sendUDPBroadcast(getSendData(params,String.valueOf(System.currentTimeMillis()), 300005));
	}
	public void sendUDPBroadcast(String message){
		if(message != null){
			// A new task thread is started when there is none or the old one has stopped;
			// otherwise the message is queued on the running task.
			if(mBroadcastTask == null){
				mBroadcastTask = new BroadcastTask();
				mBroadcastTask.scanBroadcast(message);
				new Thread(mBroadcastTask).start();
			}else if(!mBroadcastTask.isRunning()){
				mBroadcastTask = new BroadcastTask();
				mBroadcastTask.scanBroadcast(message);
				new Thread(mBroadcastTask).start();
			}else{
				mBroadcastTask.scanBroadcast(message);
			}
		}
	}
	
	public Socket getCurrentSocket(){
		// Connects only when no socket exists; unlike getSocket, an existing socket is returned
		// without filling in missing streams.
		if(socket == null){
			connection();
		}
		return socket;
	}
	
	/**弹出消息框*/
	public void msgbox(Context context, String strTitle, String strMessage ){
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
		dlgAlert.setTitle(strTitle);//设置标题
		dlgAlert.setMessage(strMessage);
		// The OK button only closes the dialog.
		dlgAlert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}

		});
		dlgAlert.setCancelable(true);//设置是否可取消
		dlgAlert.show();
	}	
	
}
