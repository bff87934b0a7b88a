/*
 * Downloads the attachments of file-type messages to their local paths when they are missing. The
 * constructor copies the given messages into a list of its own, so later changes to the caller's
 * list do not affect a run. run skips any message whose file already exists or whose remote URL
 * fails StringCompat.isNotNull. For the rest it creates missing parent folders and writes the
 * fetched bytes.
 */
package com.calvetro.iischool.ui.chat;

import com.welridex.core.Lite;
import com.welridex.model.chat.entity.ChatMessage;
import com.calvetro.compat.StringCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MessageFileTask implements Runnable{
	
	List<ChatMessage> messages = new ArrayList<ChatMessage>();
	
	String TAG = "MessageFileTask";
	
	public MessageFileTask(List<ChatMessage> _msgs){
		messages.addAll(_msgs);
	}

	@Override
	public void run() {
		Lite.logger.i(TAG, "running...");
		// Each message has its own try: an exception on one message is printed and the later
		// messages are still attempted.
		for(ChatMessage _msg : messages){
			try {
				// 3: file message
				if(_msg.getMsg_type() == 3){
					File _localFile = new File(_msg.getFile_path());
					if(!_localFile.exists()){
						File _parentFile = _localFile.getParentFile();
						if(!_parentFile.exists()){
							_parentFile.mkdirs();
						}
						if(StringCompat.isNotNull(_msg.getRemoteUrl())){
							// The bytes are fetched before createNewFile, so an exception during
							// the fetch leaves no file behind for this message.
							byte[] bytes = Lite.http.getAsBytes(_msg.getRemoteUrl());
							_localFile.createNewFile();
							FileOutputStream _out =  new FileOutputStream(_localFile);
							IOUtils.write(bytes, _out);
							IOUtils.closeQuietly(_out);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
