/*
 * Writes messages to logcat and appends timestamped network and send-data lines to daily text
 * files under external storage. Each save starts its own thread, which builds the file path with
 * getLogFile and appends through saveToFile.
 */
package com.calvetro.traceclass.tool;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具类
 * 
 *
 */
public class LogUtils {

	/**
	 * Constant switch; when false, both save methods return at once.
	 */
	private static final  boolean isSaveLog = true;
	public static void i(String tag, String msg) {

		Log.i(tag, msg);
	}

	/**
	 * 创建一个日志文件夹并生成一个当前日期的日志文件
	 * @param tag
	 * @param filename
     * @return
     */
	private static String getLogFile(String tag,String filename){
		// The folder is tag under the storage root, created one level deep with mkdir, and the
		// file is filename plus ".txt".
		String filepath = Environment.getExternalStorageDirectory() + File.separator + tag;
		File file = new File(filepath);
		if(!file.exists()){
			file.mkdir();
		}
		filepath += File.separator + filename +".txt";
		return filepath;
	}

	/**
	 * 保存网络访问log
	 * @param msg
     */
	public static synchronized void saveNetWorkLogs(final String msg){
		if(!isSaveLog){
			return;
		}
		// synchronized covers only starting the thread, so writes from several threads are not
		// ordered and lines may land out of sequence.
		new Thread(){
			@Override
			public void run() {
				Date date = new Date();
				// SimpleDateFormat is created per thread because it isn't thread-safe; the day
				// names the file and a millisecond time prefixes each line.
				SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
				String filename = getLogFile("traceclass_networklog",sdfDay.format(date));
				SimpleDateFormat sdfTime = new SimpleDateFormat("HH-mm-ss.SSS");
				StringBuffer logSB = new StringBuffer();
				logSB.append(sdfTime.format(date)).append(" ").append(msg).append("\n");
				saveToFile(filename,logSB.toString());
			}
		}.start();
	}

	/**
	 * 保存发送数据的log
	 * @param msg
     */
	public static synchronized void saveSendDataLogs(final String msg){
		if(!isSaveLog){
			return;
		}
		new Thread(){
			@Override
			public void run() {
				Date date = new Date();
				SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
				String filename = getLogFile("traceclass_sendlog",sdfDay.format(date));
				SimpleDateFormat sdfTime = new SimpleDateFormat("HH-mm-ss.SSS");
				StringBuffer logSB = new StringBuffer();
				logSB.append(sdfTime.format(date)).append(" ").append(msg).append("\n");
				saveToFile(filename,logSB.toString());
			}
		}.start();
	}

	private static void saveToFile(String filename,String content){
		FileWriter out = null;
		try {
			File file = new File(filename);
			if(!file.exists()){
				file.createNewFile();
			}
			// Opens in append mode; any exception is printed and swallowed, and the writer is
			// closed in finally.
			out = new FileWriter(file,true);
			char[] data = content.toCharArray();
			out.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
