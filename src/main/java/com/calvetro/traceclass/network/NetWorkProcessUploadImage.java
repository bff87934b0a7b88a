/*
 * Sends text commands, optionally followed by a binary file payload, over one TCP socket to either
 * a given teacher address or a configured server. Callers use sendCMD, which starts a thread that
 * locks the singleton, stores the handler, message, file data and address in fields, then calls
 * run. run connects if needed, frames the message with composeDataPakage, writes it and reports
 * the outcome to the handler. The socket is static and the streams belong to the singleton, so
 * every caller shares one connection until disConnection closes it.
 */
package com.calvetro.traceclass.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welridex.core.Lite;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.tool.DataTool;
import com.calvetro.traceclass.tool.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;

public class NetWorkProcessUploadImage implements Runnable {
	
	
	
	/**
	 * Values placed in Message.what by backMsgToActivity; a successful send is reported separately
	 * as empty message 200.
	 */
	public static final int RECEIVE_TYPE_SUCCESS=1;
	public static final int RECEIVE_TYPE_ERROR=-1;
	
	private static NetWorkProcessUploadImage instance;
	
	private static Socket socket;
	
	private static final int SEND_NEXTTIME=500;
	private static final int SEND_COUNT=20;
    
	
	private boolean isReadBitmap;
	private InputStream in ;
	private OutputStream out;
	private Handler handler;
	private String teacherip;
	private Context context;
	
    public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Creates the single instance lazily under the class lock and replaces its context on every
	 * call, so the latest caller's context supplies resource strings and NetWorkProcess lookups.
	 */
	public synchronized static  NetWorkProcessUploadImage  getInstance(Context context){
		if (instance==null){
			instance = new NetWorkProcessUploadImage();
		}
		instance.setContext(context);
		return instance;
	}
	
	
	/**
	 * Four-byte marker written at the start of every outgoing frame.
	 */
	public static final byte[] magic = {(byte) 0x55,(byte)0xAA,(byte)0x55,(byte)0xAA};
	
	
	/**
	 * Opens the socket only when none exists: a non-empty teacherip selects port 4345 on that
	 * host, otherwise app_server_ip is read from Lite.tableCache and port 10002 is used. Failures
	 * are only printed, leaving socket, out or in null, which run then reports as a network error.
	 */
	private void connection() {
		try {
			if (socket == null) {
				if (teacherip!=null && teacherip.length()>0) {
					socket = new Socket(teacherip, 4345);
				}else {
					String serverip = Lite.tableCache.readString("app_server_ip");
					socket = new Socket(serverip, 10002);
				}
			}
			// Streams are fetched only if not already held, so a reused socket keeps its existing
			// streams.
			if (out == null) {
				out = socket.getOutputStream();
			}
			if (in == null) {
				in = socket.getInputStream();
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Before closing, sends a last packet built by NetWorkProcess.getSendData, keyed with the
	 * current time in milliseconds and carrying no file part; the packet is skipped when no socket
	 * is open.
	 */
	public void disConnection(HashMap params,int pid) {
		if(socket != null){
			try {
				sendExitCMD(composeDataPakage(NetWorkProcess.getInstance(context).getSendData(params, System.currentTimeMillis() + "", pid).getBytes("UTF-8"),null));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		disConnection();
	}
	
	
	/**
	 * Closes output, input and socket in that order and nulls each so the next run reconnects; an
	 * IOException from an earlier close leaves the later ones open.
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

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Swallows any failure so the close in disConnection still runs.
	 */
	private void sendExitCMD(byte[] cmd){
		try {
			send(cmd);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	

	private String sendCMDMSG;
	private byte[] fileData;
	
	
	public void sendCMD(Handler handler,HashMap params,String key,int pid,byte[] fileData,String teacherip) {
		startSend(handler, NetWorkProcess.getInstance(context).getSendData(params, key, pid), fileData, teacherip);
	}
	
	/**
	 * Each call gets its own thread; synchronizing on the instance makes concurrent sends take
	 * turns, so one send's handler, message and file data are not overwritten while another is
	 * inside run.
	 */
	private void startSend(final Handler handler, final String msg, final byte[] fileData, final String teacherip) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (NetWorkProcessUploadImage.this) {
					NetWorkProcessUploadImage.this.teacherip = teacherip;
					NetWorkProcessUploadImage.this.handler = handler;
					sendCMDMSG = msg;
					NetWorkProcessUploadImage.this.fileData = fileData;
					NetWorkProcessUploadImage.this.run();
				}
			}
		}).start();
	}
	
	
	/**
	 * Sends msg exactly as given, without passing it through getSendData.
	 */
	public void sendCMD(Handler handler,String msg,String key,int pid,byte[] fileData,String teacherip) {
		startSend(handler, msg, fileData, teacherip);
	}
	
	
	@Override
	public void run() {
		// Does nothing unless startSend has set a message.
		if (sendCMDMSG!=null) {
			if (socket==null || !socket.isConnected() || socket.isClosed()) {
				connection();
			}
			if (socket != null && out != null && in != null) {
				boolean isSend = false;
				try {
					isSend = send(composeDataPakage(sendCMDMSG.getBytes("UTF-8"), fileData));
					
					
				} catch (UnsupportedEncodingException e1) {
					disConnection();
					e1.printStackTrace();
				} catch (IOException e) {
					disConnection();
					e.printStackTrace();
				} catch (Exception e) {
					disConnection();
					e.printStackTrace();
				}
				// False here covers both a missing output stream and an exception caught above,
				// which has already dropped the connection.
				if(!isSend){
					backMsgToActivity(RECEIVE_TYPE_ERROR, getContext().getString(R.string.networkerror_receive_msg_send));
				}else {
					if (handler!=null) {
						// Code 200 marks a completed write; no reply from the peer is awaited.
						handler.sendEmptyMessage(200);
					}
				}
			} else {
				backMsgToActivity(RECEIVE_TYPE_ERROR, getContext().getString(R.string.networkerror_receive_msg));
			}
		}
	}
	
	/**
	 * Reads b[0..3] as a big-endian int, e.g. {0x00,0x00,0x01,0x02} gives 258; b must hold at
	 * least four bytes.
	 */
	public int byteToInt2(byte[] b) {   
		  
        int mask=0xff;   
        int temp=0;   
        int n=0;   
        for(int i=0;i<4;i++){   
            n<<=8;
            temp=b[i]&mask;   
            n|=temp;
        }   
        return n;   
	}   
	
	
	/**
	 * Returns true only after the whole array is written and flushed; with no output stream it
	 * writes nothing and returns false.
	 */
	private boolean send(byte[] cmd) throws IOException  {
		boolean flag=false;
		if (out != null) {
			out.write(cmd, 0, cmd.length);
			out.flush();
			LogUtils.i("NetWorkProcess", "write data");
			flag=true;
		}
		return flag;
	}
	
	
	
	/**
	 * Blocks until 4096 bytes have arrived or the stream ends, then returns the whole buffer;
	 * bytes past the last read stay zero.
	 */
	public byte[] readBackMsg() throws IOException , InterruptedException {
		byte[] buf = new byte[4096];
		int temp;
		int i=0;
		for (int ch = 0; (i < buf.length) ; ch=i) {
			temp = in.read(buf, ch, buf.length-ch);
			if (temp < 0) {
				break;
			}
			i = ch + temp;
		}
		
		if (buf != null && buf.length >= 4) {
			// the header is checked but the buffer is returned either way
			if (buf[0] == (byte) 'U' && buf[1] == (byte) 'f' && buf[2] == (byte) 'U' && buf[3] == (byte) 'f') {
			}
		} else {
			buf = null;
		}

		return buf;
	}
	
	private void executeCMD(byte[] inputByte) {
		
	}
	
	
	

	public void  backMsgToActivity(int type,Object m) {
		if (handler != null) {
			Message mg = Message.obtain();
			mg.what = type;
			mg.obj = m;
			handler.sendMessage(mg);
		}
	}
	
	
	/**
	 * Frame layout: magic, four-byte length of buf, buf, then, when fileData is present, its
	 * four-byte length and the file bytes. A 10-byte message with a 100-byte file gives
	 * 4+4+10+4+100 = 122 bytes; a null buf is sent with length zero.
	 */
	public byte[] composeDataPakage(byte[] buf,byte[] fileData){
    	if (buf == null) {
			buf = new byte[0] ; 
		}
    	byte[] lenBuf = Int2Bytes(buf.length);
    	byte[] temp = joinByteArray(magic,lenBuf);
    	
    	temp = joinByteArray(temp,buf);
    	if (fileData!=null) {
    		lenBuf = Int2Bytes(fileData.length);
    		temp=joinByteArray(temp, lenBuf);
    		
    		temp = joinByteArray(temp,fileData);
		}
    	
    	return temp;
    }
	
	
	/**
	 * Returns a new array holding data followed by info; neither argument may be null.
	 */
	public byte[] joinByteArray(byte[] data,byte[] info) {
		byte[] abyte = new byte[data.length + info.length];
		System.arraycopy(data, 0, abyte, 0, data.length);
		System.arraycopy(info, 0, abyte, data.length, info.length);
		return abyte;
        
	}
	
	
	/**
	 * Little-endian: 0x01020304 becomes {0x04,0x03,0x02,0x01}, the reverse of the order byteToInt2
	 * reads.
	 */
	public byte[] Int2Bytes(int val) {
		byte[] buf = { (byte) (val & 0xFF), (byte) ((val & 0xFF00) >> 8),
				(byte) ( (val & 0xFF0000) >> 16), (byte) ((val & 0xFF000000) >> 24) };
		return buf;
	}
	
	byte[] inputByte=new byte[1024];
	public RecvThread recvThread;

	
	/**
	 * Reads frames from the shared input stream: an 8-byte header whose first four bytes must
	 * match NetWorkProcess's magic, then a payload whose size DataTool.Bytes2Int reads from offset
	 * 4. A UTF-8 payload of exactly "close" drops the connection; other payloads and unmarked
	 * headers are discarded, and any exception disconnects.
	 */
	class RecvThread extends Thread{
		
		byte[] buf=null;
		DataInputStream dis=null;
		
		@Override
		public void run() {
			try {
				dis = new DataInputStream(in);
				byte[] inputByte = new byte[4096];
				while (true) {
					dis.readFully(inputByte, 0, 8);
					if (inputByte[0] == NetWorkProcess.getInstance(context).magic[0]
							&& inputByte[1] == NetWorkProcess.getInstance(context).magic[1]
									&& inputByte[2] == NetWorkProcess.getInstance(context).magic[2]
											&& inputByte[3] == NetWorkProcess.getInstance(context).magic[3]) {
						int size = DataTool.Bytes2Int(inputByte, 4);
						if (size > 0) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							int length = 0;
							int readcount = size;
							// Loops because one read may return fewer than readcount bytes.
							while (readcount > 0) {
								length = dis.read(inputByte, 0, readcount);
								baos.write(inputByte, 0, length);
								if (length < 0) {
									break;
								} else {
									readcount -= length;
								}

							}
							byte[] data = baos.toByteArray();
							String info = null;
							if (data != null && data.length > 0) {
								info = new String(data, 0, data.length, "UTF-8");
							}
							if (info != null) {
								if (info.equals("close")) {
									disConnection();
								}
							}


						} else {
							continue;
						}
					} else {
						continue;
					}
				}
			} catch (Exception e) {
				disConnection();
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
	}
}
