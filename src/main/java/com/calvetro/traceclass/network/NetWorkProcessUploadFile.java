/*
 * Uploads a local file to a server over TCP port 10001 and reports the outcome to an Android
 * Handler. sendCMD builds the text body through NetWorkProcess and starts a SendThread. That
 * thread holds UPLOAD_LOCK, connects lazily, writes a framed header and then the gzip-compressed
 * file, and always tears the connection down afterwards. The socket and its two streams are shared
 * through the singleton, so each upload reconnects. The server address is read from
 * Lite.tableCache under "app_server_ip". Little-endian int helpers build the header fields.
 */
package com.calvetro.traceclass.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.welridex.core.Lite;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.tool.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

public class NetWorkProcessUploadFile {

	/**
	 * Result codes posted as Message.what by backMsgToActivity; the SendThread error path may also
	 * carry a message string in obj.
	 */
	public final static int RECEIVE_TYPE_ERROR = -1;
	public final static int RECEIVE_TYPE_SUCCESS = 1;

	/**
	 * Four bytes placed first in every header built by composeDataPakage.
	 */
	public final static byte[] magic = new byte[]{85, -86, 85, -86};

	public static final int SERVER_PORT = 10001;
	public static final int SERVER_PORT_UPDATA = 10002;
	/**
	 * Shared connection; disConnection sets it back to null, so the next connection() call opens a
	 * fresh socket.
	 */
	private static Socket socket;
	/**
	 * Serializes SendThread bodies so that the bytes of two concurrent uploads never interleave on
	 * the shared stream, and one upload's disConnection cannot close another's socket mid-write.
	 */
	private static final Object UPLOAD_LOCK = new Object();
	private static NetWorkProcessUploadFile instance = null;
	private OutputStream out;
	private InputStream in;
	private String sendCMDMSG;
	private Handler handler;
	private String filepath;
	private boolean isReadBitmap;
	private static final int SEND_NEXTTIME = 500;
	private static final int SEND_COUNT = 20;
	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so only one instance is created; every call replaces the stored context, so the
	 * latest caller's context supplies later error strings.
	 */
	public synchronized static NetWorkProcessUploadFile getInstance(
			Context context) {
		if (instance == null) {
			instance = new NetWorkProcessUploadFile();
		}
		instance.setContext(context);
		return instance;
	}

	/**
	 * Fills socket, out and in only where they are null; connect failures are printed and
	 * swallowed, leaving fields null, which SendThread checks before writing.
	 */
	private void connection() {
		try {
			if (socket == null) {
				String serverip = Lite.tableCache.readString("app_server_ip");
				socket = new Socket(serverip, SERVER_PORT);
			}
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
		}
	}

	/**
	 * Each stream is nulled after closing so connection() rebuilds it instead of reusing a closed
	 * one.
	 */
	public void disConnection() {
		LogUtils.i("NetWorkProcess", "close");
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

	private void sendExitCMD(byte[] cmd) {
		try {
			send(cmd);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler is stored on the shared instance and read by backMsgToActivity when the thread
	 * finishes; each call starts its own thread.
	 */
	public void sendCMD(Handler handler, HashMap params, String key, int pid, String filepath) {
		this.handler = handler;
		String sendCMDMSG = NetWorkProcess.getInstance(context).getSendData(params,key,pid);
		Thread thread = new Thread(new SendThread(sendCMDMSG,filepath));
		
		thread.start();
	}

	class SendThread implements Runnable{

		private String sendCMDMSG;
		private String filepath;
		
		public SendThread(String msg , String filepath){
			this.sendCMDMSG=msg;
			this.filepath=filepath;
		}
		@Override
		public void run() {
			// A null body sends nothing and posts no result.
			if (sendCMDMSG != null) {
				LogUtils.i("sendCMD",socket+" "+sendCMDMSG);
				synchronized (UPLOAD_LOCK) {
				if (socket == null || !socket.isConnected() || socket.isClosed()) {
					connection();
				}
				// Reached with a null field only when connection() failed, which yields the
				// network-error message instead of an upload.
				if (socket != null && out != null && in != null) {
					boolean isSend = false;
					FileInputStream fis = null;
					GZIPOutputStream gos = null;
					try {
						File file=new File(filepath);
						fis = new FileInputStream(file);
						// For a local file, available() gives the bytes left to read, here the
						// whole uncompressed size that is written into the header.
						int filesize = fis.available();
						// Example: a 10-byte body and a 1000-byte file give a 22-byte header: 4
						// magic, 4 for length 10, the 10 body bytes, 4 for 1000.
						byte[] data=composeDataPakage(sendCMDMSG.getBytes("UTF-8"), filesize);
						out.write(data, 0, data.length);
						// Only bytes written after the raw header are compressed. Closing gos in
						// finally writes the gzip trailer and also closes the socket stream
						// beneath it.
						gos = new GZIPOutputStream(out);
						byte[] temp = new byte[1024];
						int size;
						while (true) {
							if ((size = fis.read(temp)) == -1) {
								break;
							}
							gos.write(temp, 0, size);
							gos.flush();
						}
						// Set only after the whole file has been read, so any exception leads to
						// RECEIVE_TYPE_ERROR.
						isSend = true;
						LogUtils.i("NetWorkProcessUploadFile", "tbk上传完毕");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (fis != null)
								fis.close();
							if (gos != null)
								gos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Runs whether or not the upload succeeded, so no socket outlives a single
						// upload.
						disConnection();
					}
					if (isSend)
						backMsgToActivity(NetWorkProcessUploadFile.RECEIVE_TYPE_SUCCESS, "");
					else
						backMsgToActivity(NetWorkProcessUploadFile.RECEIVE_TYPE_ERROR, "");
				} else {
					backMsgToActivity(NetWorkProcessUploadFile.RECEIVE_TYPE_ERROR, getContext().getString(R.string.networkerror_receive_msg));
				}
				}
			}
			
		}
	
	}

	private void upLoadFile(final byte[] data, final String path) {
		new Thread() {
			public void run() {
				Socket socket = null;
				DataOutputStream out = null;
				DataInputStream dis = null;
				try {
					String serverip = Lite.tableCache.readString("app_server_ip");
					socket = new Socket(serverip, SERVER_PORT_UPDATA);
					// 建立连接后就可以往服务器写数据了
					// 读文件
					dis = new DataInputStream(new BufferedInputStream(
							new FileInputStream(path)));
					out = new DataOutputStream(socket.getOutputStream());
					out.write(data);
					byte fileByte[] = new byte[2 * 1024];
					int length = 0;
					while ((length = dis.read(fileByte)) != -1) {
						out.write(fileByte, 0, length);
					}

					backMsgToActivity(RECEIVE_TYPE_SUCCESS, "");
				} catch (Exception e1) {
					backMsgToActivity(RECEIVE_TYPE_ERROR, "");
				} finally {
					try {
						if (out != null) {
							out.close();
						}
						if (dis != null) {
							dis.close();
						}
						if (socket != null) {
							socket.close();
						}
					} catch (Exception e) {

					}
				}
			};
		}.start();
	}

	private byte[] receiveImage(Socket sk) {
		byte[] sizeByte = new byte[8];
		byte[] inputByte = new byte[1024 * 4];
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();

			DataInputStream dis = new DataInputStream(in);
			dis.read(sizeByte, 0, 8);
			String str = new String(sizeByte);
			int size = Integer.parseInt(str.trim().trim());
			int len = inputByte.length;
			int length = 0;
			while ((length = dis.read(inputByte, 0, len)) > 0) {
				size -= length;
				out.write(inputByte, 0, length);
				if (size <= 0) {
					break;
				}
				if (size < len) {
					len = size;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (null != out) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		return out.toByteArray();
	}

	/**
	 * Big-endian: {0,0,1,2} gives 1*256 + 2 = 258. Needs at least four bytes.
	 */
	public int byteToInt2(byte[] b) {

		int n = 0;
		for (int i = 0; i < 4; i++) {
			n <<= 8;
			int temp = b[i] & 0xff;

			n |= temp;
		}
		return n;
	}

	/**
	 * Returns true or throws; it never returns false.
	 */
	private boolean send(byte[] cmd) throws IOException {
		out.write(cmd);
		out.flush();
		return true;
	}

	public byte[] readBackMsg() throws IOException, InterruptedException {
		byte[] buf = new byte[4096];
		int count = 0;
		int i = count + 1;
		int ch = 0;
		// Blocks until 4096 bytes arrive or the stream ends.
		while (ch < buf.length) {
			int temp = in.read(buf, ch, buf.length - ch);
			if (temp < 0) {
				break;
			}
			ch += temp;
		}
		if (buf != null && buf.length >= 4) { // 判断开始标记
			if (buf[0] == 85 && buf[1] == 102 && buf[2] == 85 && buf[3] == 102) {
			}
		} else {
			buf = null;
		}
		// The array is always 4096 long; bytes past the last one read stay zero.
		return buf;

	}

	private void executeCMD(byte[] inputByte) {
	}

	/**
	 * Without a handler the result is dropped; Message.obtain reuses pooled messages.
	 */
	public void backMsgToActivity(int receiveCode, Object object) {
		if (handler != null) {
			Message m = Message.obtain();
			m.what = receiveCode;
			m.obj = object;
			handler.sendMessage(m);
		}
	}

	// Packet: magic, body length, body, file size (lengths as little-endian ints)
	public byte[] composeDataPakage(byte[] buf, int filesize) {
		// A null body is sent as an empty one with length field 0.
		if (buf == null) {
			buf = new byte[0];
		}
		byte[] lenBuf = Int2Bytes(buf.length);

		byte[] temp = joinByteArray(magic, lenBuf);
		temp = joinByteArray(temp, buf);
		lenBuf = Int2Bytes(filesize);
		temp = joinByteArray(temp, lenBuf);
		return temp;
	}

	/**
	 * Returns a new array holding a then b; neither argument may be null.
	 */
	public byte[] joinByteArray(byte a[], byte b[]) {

		byte[] abyte1 = new byte[a.length + b.length];

		System.arraycopy(a, 0, abyte1, 0, a.length);

		System.arraycopy(b, 0, abyte1, a.length, b.length);

		return abyte1;

	}

	/**
	 * Little-endian, low byte first: 258 becomes {2,1,0,0}. The cast keeps only the low eight
	 * bits, so the sign shift of the top mask does not matter.
	 */
	public byte[] Int2Bytes(int caclen) {
		byte r1 = (byte) (caclen & 0xff);
		byte r2 = (byte) ((caclen & 0xff00) >> 8);
		byte r3 = (byte) ((caclen & 0xff0000) >> 16);
		byte r4 = (byte) ((caclen & 0xff000000) >> 24);

		byte[] src = { r1, r2, r3, r4 };

		return src;
	}

	/**
	 * Each byte is first turned into its unsigned value 0..255, then combined low byte first, the
	 * inverse of Int2Bytes: {2,1,0,0} gives 2 + 1*256 = 258. A top byte of 128 or more makes the
	 * result negative, restoring the original sign.
	 */
	public int Bytes2Int(byte[] temp, int offset) {
		int a1 = ((temp[offset] & 0x80) > 0 ? 128 : 0) + (temp[offset] & 0x7f);
		int a2 = ((temp[offset + 1] & 0x80) > 0 ? 128 : 0) + (temp[offset + 1] & 0x7f);
		int a3 = ((temp[offset + 2] & 0x80) > 0 ? 128 : 0) + (temp[offset + 2] & 0x7f);
		int a4 = ((temp[offset + 3] & 0x80) > 0 ? 128 : 0) + (temp[offset + 3] & 0x7f);

		a2 = (a2 << 8);
		a3 = (a3 << 16);
		a4 = (a4 << 24);

		a1 = a1 + a2 + a3 + a4;
		return a1;
	}

	/**
	 * May open the socket as a side effect; returns null if connecting failed.
	 */
	public InputStream getInputStream() {
		connection();
		return in;
	}
	
	/**
	 * Shows a cancelable dialog whose OK button only dismisses it.
	 */
	public void msgbox(Context context , String strTitle,String strMessage)
	{
		android.app.AlertDialog.Builder dlgAlert  = new android.app.AlertDialog.Builder(context);
		dlgAlert.setTitle(strTitle);
		dlgAlert.setMessage(strMessage);
		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		          
		           }
		});
		dlgAlert.setCancelable(true);
		dlgAlert.show();
	}

}
