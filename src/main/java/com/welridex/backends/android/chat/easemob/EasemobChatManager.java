/*
 * Connects the app's chat layer to the EMClient messaging SDK in both directions. Outgoing
 * ChatMessage objects become EMMessage objects. They are saved to the per-user MessageTable with
 * state 0 (or 2 when offline) and sent, and a status callback then sets state 1 or 2, updates the
 * row, informs the caller and, when asked, the registered MessageListeners. Incoming SDK messages
 * enter through the EMMessageListener methods and become ChatMessage rows, through onEventList for
 * ordinary messages and onEvent for command messages, before going to the session manager,
 * notifications and listeners. Image and voice downloads are polled by small background tasks that
 * fire onMessageChanged when done, and mTable is created by setCurrentUser, which must come first
 * because the send and receive paths use the table without checks.
 */
package com.welridex.backends.android.chat.easemob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.redpacketsdk.bean.RPUserBean;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.callback.GroupMemberCallback;
import com.easemob.redpacketui.callback.NotifyGroupMemberCallback;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.activity.RPRedPacketActivity;
import com.easemob.redpacketui.ui.activity.RPTransferActivity;
import com.easemob.redpacketui.ui.activity.RPTransferDetailActivity;
import com.easemob.redpacketui.utils.EaseUser;
import com.easemob.redpacketui.utils.EaseUserUtils;
import com.easemob.redpacketui.utils.RPGroupMemberUtil;
import com.easemob.redpacketui.utils.RPOpenPacketUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.MessageCallBack;
import com.welridex.core.chat.listener.MessageListener;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.GroupContactManager;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.core.util.IDUtil;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.GroupContact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.RedBeanMessage;
import com.welridex.model.chat.entity.RedBeanMessageUtli;
import com.welridex.model.chat.entity.SessionItem;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.chat.entity.VideoEntity;
import com.welridex.model.chat.entity.VideoFileEntityUtile;
import com.welridex.model.db.MessageTable;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the app's ChatManager and as the SDK's EMMessageListener, so one instance owns the
 * message table, the open-chat id and the listener list that both directions share.
 */
class EasemobChatManager implements ChatManager<ChatMessage>,EMMessageListener {
	/**
	 * Attribute key for the sender's clock corrected by EasemobChatClient.IM_SERVER_TIME_VALUE,
	 * written as a decimal string by each send method.
	 */
	public static final String KEY_MESSAGE_TIME="time";
	public static final String RES_SERVER_MESSAGE="res_service";
	/**
	 * Listeners registered through addMessageListener; notifications iterate a copy, so a listener
	 * may add or remove itself from inside its callback.
	 */
	private List<MessageListener> mMessageListeners=new ArrayList<MessageListener>();
	/**
	 * Per-user message store; null until setCurrentUser builds it, and replaced each time the user
	 * changes.
	 */
	DataBaseTable<ChatMessage> mTable;
	private String VERSION="1.3.4";
	private String TAG="EasemobChatManager";
	/**
	 * Id of the chat the UI has open, or "" when none is bound. A message whose chat id equals it
	 * counts 0 toward unread; any other message counts 1.
	 */
	private String mChatUserId="";
	private boolean init=false;
	DbUtils dbUtils;
	private Context mContext;
	/**
	 * Only stores its arguments; the table waits for setCurrentUser because it is scoped to a user
	 * id.
	 */
	public EasemobChatManager(Context _context,DbUtils _dbutils) {
		Lite.logger.i(TAG,"Version--> "+VERSION);
		dbUtils=_dbutils;
		mContext=_context;

	}
	
	/**
	 * Empty; all setup happens in setCurrentUser.
	 */
	@Override
	public void init() {
	}

	/**
	 * Builds the table for the given user and at once imports unread messages the SDK already
	 * holds; the order matters because readOfflineMessage does nothing while mTable is null.
	 */
	@Override
	public void setCurrentUser(String _user) {
		mTable=new MessageTable(dbUtils,_user);
		readOfflineMessage();
	  
	}
	/** 登录成功与连接成功时都会调用(不同线程)：同一时间只读一次，一条消息不会算两次未读 */
	@Override
	public synchronized void readOfflineMessage(){
		 // The SDK's unread count is only logged; the pass below decides what to import by
		 // checking each message itself.
		 int noreadCount = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		 Lite.logger.i(TAG,"readOfflineMessage---->Count-->"+noreadCount);
		 if (mTable!=null ) {
			 Map<String,EMConversation> _map=EMClient.getInstance().chatManager().getAllConversations();
			 if(_map!=null){
				 List<EMMessage> _messageList=new ArrayList<EMMessage>();
				 Set<String> _set= _map.keySet();
				 // Each conversation's messages are copied first because removeMessage changes the
				 // conversation while the loop walks it.
				 for (String _key:_set) {
					 EMConversation _emcn=_map.get(_key);
					 List<EMMessage>_list=_emcn.getAllMessages();
					 List<EMMessage> _messages=new ArrayList<EMMessage>();
					 if(_list!=null)
					     _messages.addAll(_list);
					 for (int i=0;i<_messages.size();i++) {
						 EMMessage _msg=_messages.get(i);
						 // An unread message is imported only when no row with its msgId exists
						 // yet, so running this pass twice neither stores nor counts a message
						 // twice. It is removed from the SDK conversation either way.
						 if(_msg.isUnread()){
							 String _msgId= _msg.getMsgId();
							 ChatMessage chatMessage=mTable.query(new WhereBean("msgId", "=", _msgId));
							 if(chatMessage==null){
								 _messageList.add(_msg);
							 }
							  _emcn.removeMessage(_msg.getMsgId());
						 }
						 Lite.logger.i(TAG,"Message---->"+_msg.getBody()+",isUnread="+_msg.isUnread());
						 // Read messages are dropped from the conversation too, so after the pass
						 // every message seen here is gone from the SDK's in-memory conversations
						 // and only the table keeps them.
						 if(_msg.isUnread()==false&&_emcn!=null){
							 _emcn.removeMessage(_msg.getMsgId());
						 }
						 
					} 
				 }
				 // Feeds the collected messages through the normal receive path; with an empty
				 // list the listeners still get one call carrying an empty list.
				 onMessageReceived(_messageList);
			 }
			
		 }
			
	}
	/**
	 * Counts one-to-one rows of the current user (config key "_user") with the given peer. The
	 * send methods store the peer in fromId as well, so sent and received messages are both
	 * counted. Returns 0 when no table exists; the long count is narrowed to int.
	 */
	@Override
	public int getCacheMessaegCount(String chatUserID) {
    	 Lite.logger.d(TAG, "getCacheMessaegCount....");
    	 int i=0;
    	 if (mTable!=null) {
    		 String _user= LiteChat.chatclient.getConfig("_user");	
			 long _count= mTable.getCount(new WhereBean("selfId", "=", _user),new WhereBean("fromId", "=", String.valueOf(chatUserID)),new WhereBean("isRoom", "=", "0"));
			 i= (int)_count;
		 }
		return i;
	}
	/**
	 * With group true, rows are matched on roomId and isRoom 1 only, without selfId; otherwise the
	 * same filter as the one-argument overload is used.
	 */
	@Override
	public int getCacheMessaegCount(String chatUserID, boolean group) {
		 Lite.logger.d(TAG, "getCacheMessaegCount2....");
		 int i=0;
		 if (mTable!=null) {
			 if(group){
				 long _count=mTable.getCount(new WhereBean("roomId", "=", chatUserID),new WhereBean("isRoom", "=", "1"));
				 i=(int)_count;
			 }else{
				 String _user=LiteChat.chatclient.getConfig("_user");
				 long _count=mTable.getCount(new WhereBean("selfId", "=", _user),new WhereBean("fromId", "=", String.valueOf(chatUserID)),new WhereBean("isRoom", "=", "0"));
				 i=(int)_count;
			 }
		 }
		 return i;
	}

	/**
	 * Returns rows of a one-to-one chat ordered by "id", passing startIndex and endIndex straight
	 * to queryListLimit. A query exception is printed and an empty list returned; the result is a
	 * fresh list the caller may change.
	 */
	@Override
	public List<ChatMessage> getCacheMessages(String chatUserID, int startIndex,int endIndex) {
		Lite.logger.d(TAG, "getCacheMessages....");
		List<ChatMessage> _list=new ArrayList<ChatMessage>();
		if(mTable!=null){
			String _user=LiteChat.chatclient.getConfig("_user");	
			try {
				List<ChatMessage> _copy = mTable.queryListLimit("id", startIndex, endIndex, new WhereBean("selfId", "=", _user),new WhereBean("fromId", "=", String.valueOf(chatUserID)),new WhereBean("isRoom", "=", "0"));
				if(_copy!=null){
					_list.addAll(_copy);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return _list;
	}

	/**
	 * Group variant of getCacheMessages, filtered on roomId like the group count; errors likewise
	 * give an empty list.
	 */
	@Override
	public List<ChatMessage> getCacheMessages(String chatUserID,int startIndex, int endIndex, boolean group) {
		Lite.logger.d(TAG, "getCacheMessages2....");
		List<ChatMessage> _list=new ArrayList<ChatMessage>();
		if (mTable!=null) {
			String _user=LiteChat.chatclient.getConfig("_user");
			List<ChatMessage> _copy;
			if(group){
				try {
					 _copy = mTable.queryListLimit("id", startIndex, endIndex, new WhereBean("roomId", "=", chatUserID),new WhereBean("isRoom", "=", "1"));
					if(_copy!=null){
						_list.addAll(_copy);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}else{
				try {
					 _copy = mTable.queryListLimit("id", startIndex, endIndex, new WhereBean("selfId", "=", _user),new WhereBean("fromId", "=", String.valueOf(chatUserID)),new WhereBean("isRoom", "=", "0"));
					if(_copy!=null){
						_list.addAll(_copy);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return _list;
	}
	/**
	 * Marks a chat as open: records its id, clears shown notifications and, on Lite.tasks, resets
	 * that session's unread count. The task reads mChatUserId when it runs, so a later bind made
	 * before it runs decides which session gets reset.
	 */
	@Override
	public void bindOpenChatId(final String chatId, final boolean group) {
		mChatUserId=chatId;
		if(LiteChat.chatclient.getNotifysManager()!=null&&StringCompat.isNotNull(chatId)&&StringCompat.isNotNull("0"))
			LiteChat.chatclient.getNotifysManager().clearNotification();
		Lite.tasks.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				boolean varGroup=group;
				if(StringCompat.isNotNull(mChatUserId)){
					SessionManager<SessionItem> _sessionManager=LiteChat.chatclient.getSessionManager();
					SessionItem _item=_sessionManager.getSession(String.valueOf(mChatUserId),varGroup);
					_sessionManager.resetSessionMessageCount(_item);
				}
			}
		});
	 }
	/**
	 * Exact, case-sensitive match with the bound chat id; a null argument gives false, and while
	 * nothing has been bound the field is "", so only "" matches.
	 */
	@Override
	public boolean isBindOpenChatId(String chatId) {
		 return mChatUserId.equals(chatId)?true:false;
	}
	/**
	 * Deletes one stored message and refreshes its session preview. The attached file is removed
	 * only when isdeleteFile is set and a path exists. A null message or missing table reports
	 * onError(msg) and changes nothing else.
	 */
	@Override
	public void deleteMessage(ChatMessage msg, boolean isdeleteFile,MessageCallBack _call) {
		Lite.logger.d(TAG, "deleteMessage....");
		if(msg!=null&&StringCompat.isNotNull(msg.getFile_path())&&isdeleteFile){
			File _file=new File(msg.getFile_path());
			if(_file.exists()){
				Lite.logger.d(TAG, "deleteMessage....del-file");
				_file.delete();
			}
		}
		// The row is matched by msgId; the callback hears of success before the session is
		// refreshed.
		if(msg!=null&&mTable!=null){
			mTable.delete(new WhereBean("msgId", "=", msg.getMsgId()));
			if(_call!=null)
				_call.onSuccess(msg);
			SessionManager _sessioinManager=LiteChat.chatclient.getSessionManager();
			// The newest remaining message becomes the session preview. Example: with 5 rows left,
			// getCacheMessages(id, 3, 5) is queried and its last element posted with unread 0.
			// With no rows left the session is not updated.
			if(msg.isRoom()){
				int _count=getCacheMessaegCount(msg.getRoomId(), true);
				if(_count>0){
					List<ChatMessage> cacheMsgs = getCacheMessages(msg.getRoomId(), _count-2, _count,true);
					if(cacheMsgs!=null&&cacheMsgs.size()>0){
						ChatMessage _curmsg=cacheMsgs.get(cacheMsgs.size()-1);
						_sessioinManager.postSession(SessionItem.toSessionItem(_curmsg), 0);
					}
				}
			}else{
				int _count=getCacheMessaegCount(msg.getFromId(),false);
				if(_count>0){
					 List<ChatMessage> cacheMsgs = getCacheMessages(msg.getFromId(), _count-2, _count,false);
					if(cacheMsgs!=null&&cacheMsgs.size()>0){
						ChatMessage _curmsg=cacheMsgs.get(cacheMsgs.size()-1);
						_sessioinManager.postSession(SessionItem.toSessionItem(_curmsg), 0);
					}
				}
			}
		}else{
			if(_call!=null)
				_call.onError(msg);
		}
	}
	
	/**
	 * Removes every stored message of a chat and then its session. Group chats match roomId only;
	 * one-to-one chats match the current user and fromId. Nothing happens without a table.
	 */
	@Override
	public void deleteAllMessage(String chatId, boolean _group) {
		if(mTable!=null){
			if(_group)
			     mTable.delete(new WhereBean("roomId", "=", chatId));
			else{
				 String _userId=LiteChat.chatclient.getConfig("_user");
				 mTable.delete(new WhereBean("selfId", "=", _userId),new WhereBean("fromId", "=", chatId));
			}
			
			if(LiteChat.chatclient.getSessionManager()!=null){
				SessionManager<SessionItem> _manager=LiteChat.chatclient.getSessionManager();
				SessionItem _session = _manager.getSession(chatId, _group);
			    if(_session!=null)
			       _manager.deleteSession(_session);
			}
		}
	}
	/**
	 * Overwrites the row with the same msgId; a null message or missing table reports onError
	 * instead.
	 */
	@Override
	public void updateMessageCache(ChatMessage msg,
			MessageCallBack _call) {
		if(msg!=null&&mTable!=null){
			mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
			if(_call!=null)
				_call.onSuccess(msg);
		}else{
			if(_call!=null)
				_call.onError(msg);
		}
	}

	/**
	 * Sends a text-based message. The ChatMessage takes the SDK-generated msgId so the status
	 * callback can later find the saved row by it. The caller's fromId is used as the recipient,
	 * and in group chats it also becomes roomId.
	 */
	@Override
	public void sendChatMessageText(final ChatMessage msg,List<String> atStringList,final MessageCallBack _call,boolean repeat,final boolean notify) {
		String _userId=LiteChat.chatclient.getConfig("_user");	
		msg.setSelfId(_userId);
		if(msg.getMsg_type()==0)
			msg.setMsg_type(0);
		final EMMessage message = EMMessage.createTxtSendMessage(msg.getMsg(), msg.getFromId());
		msg.setMsgId(message.getMsgId());
		// Type 100 carries a JSON resource card in msg. getInteger returns null for a missing
		// res_type and unboxing it then throws, so such a card is sent without any res_*
		// attribute; the catch only prints.
		if(msg.getMsg_type()==100){
			try {
				String res = msg.getMsg();
				JSONObject jsonObject = JSON.parseObject(res);
				int res_type=jsonObject.getInteger("res_type");
				String title=jsonObject.getString("title");
				String origin_type=jsonObject.getString("origin_type");
				message.setAttribute("res_title", title);
				message.setAttribute("res_type", res_type);
				message.setAttribute("origin_type", origin_type);
				message.setAttribute("res_text", msg.getRemoteMinUrl());
				message.setAttribute("res_icon", msg.getFile_path());
				message.setAttribute("res_url", msg.getRemoteUrl());
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// Type 10 is marked with is_yaoYiYao "1", which onEventList reads back to restore type 10
		// on the receiving side.
		if(msg.getMsg_type()==10)
		    message.setAttribute("is_yaoYiYao","1");

		// Mentioned user ids go out as a JSONArray under em_at_list; onEventList checks that list
		// for the current user.
		if(atStringList!=null&&atStringList.size()>0){
			org.json.JSONArray jsonArray=new org.json.JSONArray(atStringList);
			message.setAttribute("em_at_list", jsonArray);
		}
		// In a group chat the recipient id is the group, so it becomes roomId; the msgId attribute
		// repeats the SDK id in the message's extension.
		if(msg.isRoom()){
			message.setChatType(EMMessage.ChatType.GroupChat);
			msg.setRoomId(msg.getFromId());
			message.setAttribute("msgId", message.getMsgId());
		}
		// Example: a local clock of 1000 ms with an offset of 250 stores "1250" under
		// KEY_MESSAGE_TIME; the row itself is dated with the SDK's message time.
		long _msgTime=System.currentTimeMillis()+ EasemobChatClient.IM_SERVER_TIME_VALUE;
		Lite.logger.i(TAG,"IM-TIME-VALUE: "+EasemobChatClient.IM_SERVER_TIME_VALUE);
		Lite.logger.i(TAG,"IM-CLIENT-TIME: "+_msgTime);
		message.setAttribute(KEY_MESSAGE_TIME, String.valueOf(_msgTime));
		// Forces a notification on the receiving device and attaches a push extension whose title
		// and body are the fixed strings below.
		message.setAttribute("em_force_notification",true);
		com.alibaba.fastjson.JSONObject extObject=new com.alibaba.fastjson.JSONObject();
		extObject.put("em_push_name","离线推送标题");
		extObject.put("em_push_content","离线推送内容部分");
		message.setAttribute("em_apns_ext",extObject.toJSONString());
		// State 0 means sending; the callbacks later set 1 for sent or 2 for failed.
		msg.setState(0);
		msg.setDate(message.getMsgTime());
		Lite.logger.i(TAG,"msgId:"+msg.getMsgId()+"    message.getMsgId ()"+message.getMsgId()+"  message.getMsgTime ()"+message.getMsgTime());
		// Saving and sending run on the chat client's runnable queue, off the caller's thread.
		LiteChat.chatclient.postRunnable(new Runnable() {
			@Override
			public void run() {
				boolean _newWork=Lite.netWork.isNetworkAvailable();

				// Unlike the other send methods, an offline text message is still handed to the
				// SDK after being saved with state 2; TextCallBack then sets its final state.
				if(!_newWork)
					msg.setState(2);
				// The row must exist before sendMessage, because the status callback updates it by
				// msgId; the callback is attached before sending so no status event is missed.
				mTable.save(msg);
				message.setMessageStatusCallback(new TextCallBack(msg, message, _call, notify));
				EMClient.getInstance().chatManager().sendMessage(message);
				// Own messages are posted to the session with an unread count of 0.
				if(LiteChat.chatclient.getSessionManager()!=null){
					LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(msg), 0);
				}
			}
		}); 
	}

	/**
	 * Sends a voice message as type 3; fileLength is cast to int and passed as the voice length.
	 * The status callback is set before the send task is queued.
	 */
	@Override
	public void sendChatMessageVoice(final ChatMessage msg, final MessageCallBack _call,final boolean notify) {
		String _userId=LiteChat.chatclient.getConfig("_user");
		LiteChat.chatclient.getConfig("_user_name");
		msg.setSelfId(_userId);
		msg.setMsg_type(3);
		final EMMessage message = EMMessage.createVoiceSendMessage(msg.getFile_path(),(int) msg.getFileLength(),msg.getFromId());
		if(msg.isRoom()){
			message.setChatType(EMMessage.ChatType.GroupChat);
			msg.setRoomId(msg.getFromId());
		}
		long _msgTime=System.currentTimeMillis()+ EasemobChatClient.IM_SERVER_TIME_VALUE;
		Lite.logger.i(TAG,"IM-TIME-VALUE: "+EasemobChatClient.IM_SERVER_TIME_VALUE);
		Lite.logger.i(TAG,"IM-CLIENT-TIME: "+_msgTime);
		message.setAttribute(KEY_MESSAGE_TIME, String.valueOf(_msgTime));
		msg.setState(0);
		msg.setDate(message.getMsgTime());
		final EMMessage _message=message;
		message.setMessageStatusCallback(new EMCallBack(){

			@Override
			public void onSuccess() {
				// On success the remote URL of the uploaded voice file and the SDK id as server id
				// are stored on the row.
				EMVoiceMessageBody _voiceBody = (EMVoiceMessageBody)_message.getBody();
				_voiceBody.getLocalUrl();
				String _remoteUrl=_voiceBody.getRemoteUrl();
				msg.setState(1);
				msg.setRemoteUrl(_remoteUrl);
				msg.setSever_Id(message.getMsgId());
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(_call!=null){
					_call.onSuccess(msg);
				}
				if(notify){
					List<ChatMessage> _msgs=new ArrayList<ChatMessage>();
					_msgs.add(msg);
					notifyMessageListener(_msgs,null);
				}
			}
			@Override
			public void onProgress(int arg0, String arg1) {
				if(_call!=null){
					msg.setProgress(arg0);
					_call.onProgress(arg0, msg.getMsgId());
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				msg.setState(2);
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(_call!=null){
					_call.onError(msg);
				}
				if(notify){
					List<ChatMessage> _msgs=new ArrayList<ChatMessage>();
					_msgs.add(msg);
					notifyMessageListener(_msgs,null);
				}
			}
			
		});
		// Offline, the message is saved with state 2 and onError is called directly; the SDK never
		// sees it. The session preview is posted in both cases.
		LiteChat.chatclient.postRunnable(new Runnable() {
			@Override
			public void run() {
				boolean _newWork=Lite.netWork.isNetworkAvailable();
				if(!_newWork)
					msg.setState(2);
				mTable.save(msg);
				if(!_newWork){
					if(_call!=null)
						_call.onError(msg);
				}else{
					EMClient.getInstance().chatManager().sendMessage(_message);
				}
				if(LiteChat.chatclient.getSessionManager()!=null){
					LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(msg), 0);
				}
			}
		});
	}

	/**
	 * Sends an image as type 1. Unlike the other send methods, saving and sending happen on the
	 * calling thread rather than through postRunnable. The true argument asks the SDK to send the
	 * original image.
	 */
	@Override
	public void sendChatMessageImage(final ChatMessage msg,final MessageCallBack _call,final boolean notify) {
		String _userId=LiteChat.chatclient.getConfig("_user");
		msg.setSelfId(_userId);
		msg.setMsg_type(1);
		final EMMessage message = EMMessage.createImageSendMessage(msg.getFile_path(), true, msg.getFromId());
		if(msg.isRoom()){
			message.setChatType(EMMessage.ChatType.GroupChat);
			msg.setRoomId(msg.getFromId());
			message.setAttribute("msgId", message.getMsgId());
		}
		long _msgTime=System.currentTimeMillis()+ EasemobChatClient.IM_SERVER_TIME_VALUE;
		Lite.logger.i(TAG,"IM-TIME-VALUE: "+EasemobChatClient.IM_SERVER_TIME_VALUE);
		Lite.logger.i(TAG,"IM-CLIENT-TIME: "+_msgTime);
		message.setAttribute(KEY_MESSAGE_TIME, String.valueOf(_msgTime));
		msg.setDate(message.getMsgTime());
		msg.setState(0);
		// The network check comes before the callback is attached; an offline image is saved with
		// state 2, reported through onError and not sent.
		boolean _newWork=Lite.netWork.isNetworkAvailable();
		if(!_newWork)
			msg.setState(2);
		mTable.save(msg);
		message.setMessageStatusCallback(new EMCallBack(){
			@Override
			public void onSuccess() {
				Lite.logger.i("sendimg", "onSuccess: ");
				EMImageMessageBody emImageMessageBody = (EMImageMessageBody)message.getBody();
				msg.setState(1);
				// After upload the local path is replaced with the SDK body's local URL, and the
				// remote URL and server id are stored.
				msg.setFile_path(emImageMessageBody.getLocalUrl());
				msg.setRemoteUrl(emImageMessageBody.getRemoteUrl());
				msg.setSever_Id(message.getMsgId());
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(_call!=null)
					_call.onSuccess(msg);
				Lite.logger.i(TAG, "thumbnailLocalPath: "+ emImageMessageBody.thumbnailLocalPath());
				Lite.logger.i(TAG, "RemoteUrl: "+ emImageMessageBody.getRemoteUrl());
				Lite.logger.i(TAG, "LocalUrl: "+emImageMessageBody.getLocalUrl());
				if(notify){
					List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
					_msglist.add(msg);
					notifyMessageListener(_msglist,null);
				}
			}
			@Override
			public void onError(int i, String s) {
				Lite.logger.i("sendimg", "onError: ");
				msg.setState(2);
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(_call!=null)
					_call.onError(msg);
				if(notify){
					List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
					_msglist.add(msg);
					notifyMessageListener(_msglist,null);
				}
			}
			@Override
			public void onProgress(int i, String s) {
				Lite.logger.i("sendimgProgress", "onProgress: ");
				if(_call!=null){
				msg.setProgress(i);
				_call.onProgress(i, msg.getMsgId());}

			}
		});
		if(!_newWork){
			if(_call!=null)
				_call.onError(msg);
		}else{
			EMClient.getInstance().chatManager().sendMessage(message);
			
		}
		if(LiteChat.chatclient.getSessionManager()!=null){
			LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(msg), 0);
		}
		
	}

	/**
	 * Sends a red packet as type 7. data must be the Intent returned by the red packet screen,
	 * since createRPMessage reads its extras; any other object fails the cast.
	 */
	@Override
	public void sendChatMessageRed(final ChatMessage msg,Object data,final MessageCallBack _call,final boolean notify) {
		String _userId=LiteChat.chatclient.getConfig("_user");
		msg.setSelfId(_userId);
		msg.setMsg_type(7);
		final EMMessage message =EasemobChatManager.createRPMessage(mContext,(Intent)data,msg.getFromId());
		if(msg.isRoom()){
			message.setChatType(EMMessage.ChatType.GroupChat);
			msg.setRoomId(msg.getFromId());
			message.setAttribute("msgId", message.getMsgId());
		}
		long _msgTime=System.currentTimeMillis()+ EasemobChatClient.IM_SERVER_TIME_VALUE;
		Lite.logger.i(TAG,"IM-TIME-VALUE: "+EasemobChatClient.IM_SERVER_TIME_VALUE);
		Lite.logger.i(TAG,"IM-CLIENT-TIME: "+_msgTime);
		message.setAttribute(KEY_MESSAGE_TIME, String.valueOf(_msgTime));
		// msg first takes the greeting text from the body, then is overwritten below with the
		// RedBeanMessage JSON string, which is what gets stored.
		EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();
		msg.setMsg(textMessageBody.getMessage());
		msg.setDate(message.getMsgTime());
		msg.setState(0);

		//获得红包消息
		String red_greetings = message.getStringAttribute("money_greeting","");
		String red_moneyID = message.getStringAttribute("ID","");
		String red_specialReceiveId = message.getStringAttribute("special_money_receiver_id","");
		String red_redPacketType = message.getStringAttribute("money_type_special","");
		// Direction is recorded as SEND or RECEIVE so openRedPacket can later tell whose packet it
		// is.
		String messageDirect = null;
		if (message.direct() == EMMessage.Direct.SEND){
			messageDirect= "SEND";
		}else{
			messageDirect= "RECEIVE";
		}
		//执行红包JSON转换
		RedBeanMessage redBeanMessage = new RedBeanMessage();
		// The JSON packs the same five fields that onEventList builds for received packets, so
		// sent and received rows share one format for RedBeanMessageUtli.getRedBeanMessage.
		redBeanMessage.setRed_specialReceiveId(red_specialReceiveId);
		redBeanMessage.setRed_redPacketType(red_redPacketType);
		redBeanMessage.setRed_moneyID(red_moneyID);
		redBeanMessage.setRed_greetings(red_greetings);
		redBeanMessage.setRed_messageDirect(messageDirect);
		String redMsg = RedBeanMessageUtli.getRedBeanString(redBeanMessage);
		msg.setMsg(redMsg);
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				Lite.logger.v(TAG,"红包发送成功了，快点刷新界面，进行数据存储红包数据的id："+msg.getMsgId());
				EMTextMessageBody body = (EMTextMessageBody) message.getBody();
				msg.setState(1);
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(_call!=null)
					_call.onSuccess(msg);
				if(notify){
					List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
					_msglist.add(msg);
					notifyMessageListener(_msglist,null);
				}
			}

			@Override
			public void onError(int i, String s) {
				Lite.logger.v(TAG,"红包发送失败，快点刷新界面，进行数据存储");
				msg.setState(2);
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(_call!=null)
					_call.onError(msg);
				if(notify){
					List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
					_msglist.add(msg);
					notifyMessageListener(_msglist,null);
				}

			}

			@Override
			public void onProgress(int i, String s) {
				if(_call!=null){
					msg.setProgress(i);
					_call.onProgress(i, msg.getMsgId());}
			}
		});

		//发送消息
		LiteChat.chatclient.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Same offline rule as voice: the row is saved with state 2, onError is called and
				// nothing is sent.
				boolean _newWork=Lite.netWork.isNetworkAvailable();
				if(!_newWork)
					msg.setState(2);
				mTable.save(msg);
				if(!_newWork){
					if(_call!=null)
						_call.onError(msg);
				}else{
					EMClient.getInstance().chatManager().sendMessage(message);
				}
				if(LiteChat.chatclient.getSessionManager()!=null){
					LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(msg), 0);
				}
			}

	});
	}

	/**
	 * List.indexOf uses equals, so registering an equal listener twice keeps a single entry.
	 */
	@Override
	public void addMessageListener(MessageListener _call) {
		if(mMessageListeners.indexOf(_call)==-1)
			mMessageListeners.add(_call);
	}

	/**
	 * Removes the listener if present; removing one that was never added does nothing.
	 */
	@Override
	public void removeMessageListener(MessageListener _call) {
		if(mMessageListeners.indexOf(_call)!=-1)
			mMessageListeners.remove(_call);
	}

	/**
	 * Sends a video as type 9 with the given thumbnail path and length; the flow matches voice,
	 * and success stores the SDK's local and remote URLs.
	 */
	@Override
	public void sendChatMessageVideo(final ChatMessage msg, String thumbPath,int videoLength,final MessageCallBack _call,final boolean notify) {
		String _userId=LiteChat.chatclient.getConfig("_user");
		msg.setSelfId(_userId);
		msg.setMsg_type(9);
		final EMMessage message = EMMessage.createVideoSendMessage(msg.getFile_path(),thumbPath,videoLength, msg.getFromId());
		if(msg.isRoom()){
			message.setChatType(EMMessage.ChatType.GroupChat);
			msg.setRoomId(msg.getFromId());
			message.setAttribute("msgId", message.getMsgId());
		}
		long _msgTime=System.currentTimeMillis()+ EasemobChatClient.IM_SERVER_TIME_VALUE;
		Lite.logger.i(TAG,"IM-TIME-VALUE: "+EasemobChatClient.IM_SERVER_TIME_VALUE);
		Lite.logger.i(TAG,"IM-CLIENT-TIME: "+_msgTime);
		message.setAttribute(KEY_MESSAGE_TIME, String.valueOf(_msgTime));
		msg.setDate(message.getMsgTime());
		msg.setState(0);
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				Lite.logger.v(TAG,"视频发送成功");
				EMVideoMessageBody videoMessageBody = (EMVideoMessageBody) message.getBody();
				msg.setState(1);
				msg.setFile_path(videoMessageBody.getLocalUrl());
				msg.setRemoteUrl(videoMessageBody.getRemoteUrl());
				msg.setSever_Id(message.getMsgId());
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(_call!=null)
					_call.onSuccess(msg);
				Lite.logger.i(TAG, "describeContents: "+ videoMessageBody.describeContents());
				Lite.logger.i(TAG, "RemoteUrl: "+ videoMessageBody.getRemoteUrl());
				Lite.logger.i(TAG, "LocalUrl: "+ videoMessageBody.getLocalUrl());
				if(notify){
					List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
					_msglist.add(msg);
					notifyMessageListener(_msglist,null);
				}
			}

			@Override
			public void onError(int i, String s) {
				Lite.logger.v(TAG,"视频发送失败:code："+i+"   RrrorInfo:"+s);
				msg.setState(2);
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(_call!=null)
					_call.onError(msg);
				if(notify){
					List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
					_msglist.add(msg);
					notifyMessageListener(_msglist,null);
				}

			}

			@Override
			public void onProgress(int i, String s) {
				Lite.logger.v(TAG,"视频发送的进度:"+i);
				if(_call!=null){
					msg.setProgress(i);
					_call.onProgress(i, msg.getMsgId());}
			}
		});
		LiteChat.chatclient.postRunnable(new Runnable() {
			@Override
			public void run() {
				boolean _newWork=Lite.netWork.isNetworkAvailable();
				if(!_newWork)
					msg.setState(2);
				mTable.save(msg);
				if(!_newWork){
					if(_call!=null)
						_call.onError(msg);
				}else{
					EMClient.getInstance().chatManager().sendMessage(message);
				}
				if(LiteChat.chatclient.getSessionManager()!=null){
					LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(msg), 0);
				}
			}

		});
	}
	/**
	 * Result of converting one incoming message: the saved ChatMessage, the chat id it belongs to
	 * (roomId for groups, fromId otherwise), its unread count (0 or 1 here, summed per chat by
	 * onMessageReceived) and a notification title.
	 */
	private static class MsgItem{
		public ChatMessage message;
		public String chatId;
		public int noReadCount=0;
		public String title;
	}
	/**
	 * Converts one incoming message into a saved ChatMessage and returns its MsgItem. It returns
	 * null when nothing should be shown: command messages with a body, which are handled here by a
	 * vCard refresh or onPushSaveTask, and messages whose sender is "Modify_UserInfo". Saving
	 * assumes mTable is set.
	 */
	private MsgItem onEventList(EMMessage message){
		Lite.logger.d(TAG, "onEventList....");
		Lite.logger.i(TAG,"onEventList->msgId:"+message.getMsgId());
		String msg = "";
		String filePath = null;
		String remoteUrl = null;
		String remoteMinUrl = null;
		MsgItem msgItem=new MsgItem();
		int length = 0;
		int msg_type = -1;
		String sendRedName = "";
		String sendRedId = "";
		String sendRedACKName = "";
		int videoTime = 0;
		long videoLenth = 0;
		String videoImgPath = "";
		String isyaoyiyao="";
		String at_msg="";
		String _userId=LiteChat.chatclient.getConfig("_user");
		// Message type maps to msg_type: IMAGE 1, VOICE 3, VIDEO 9, TXT 0, 7, 8 or 10; a resource
		// card later overrides TXT to 100, and any other type keeps -1.
		switch (message.getType()) {
		case IMAGE:
			msg_type = 1;
			EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
			filePath=imageBody.getLocalUrl();
			remoteUrl=imageBody.getRemoteUrl();
			remoteMinUrl=imageBody.getThumbnailUrl();
			Lite.logger.i(TAG,"onEvent--->thumbnailDownloadStatus-->"+imageBody.thumbnailDownloadStatus());
			break;
		case VOICE:
			msg_type = 3;
			EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
			filePath=voiceBody.getLocalUrl();
			remoteUrl=voiceBody.getRemoteUrl();
			length=voiceBody.getLength();
			Lite.logger.i(TAG,"onEvent--VOICE->downloadStatus-->"+voiceBody.downloadStatus());
			break ;
		// For video, filePath takes the remote URL, not a local path; it ends up inside the
		// VideoEntity JSON built below.
		case VIDEO:
			msg_type = 9;
			EMVideoMessageBody emVideoMessageBody = (EMVideoMessageBody) message.getBody();
			filePath=emVideoMessageBody.getRemoteUrl();
			videoLenth=emVideoMessageBody.getVideoFileLength();
			videoTime=emVideoMessageBody.getDuration();
			videoImgPath=emVideoMessageBody.getThumbnailUrl();
			Lite.logger.i(TAG,"onEvent--video->path-->"+filePath);
			break ;
		// Each attribute read sits in its own try: the one-argument boolean getter throws when the
		// attribute is absent, which here just leaves the flag false.
		case TXT:
			boolean isRed = false;
			boolean isRedAck = false;
			try {
				isyaoyiyao=message.getStringAttribute("is_yaoYiYao","");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				isRed = message.getBooleanAttribute("is_money_msg");
				Lite.logger.v(TAG,msg+"   是否红包 "+isRed);
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			try {
				isRedAck = message.getBooleanAttribute("is_open_money_msg");
				Lite.logger.v(TAG,msg+"   是否拆红包 "+isRedAck);
			} catch (HyphenateException e) {
				e.printStackTrace();
			}

			msg_type = 0;
			// The sender check wins over the flags: this sender's text is parsed as JSON, with url
			// going to filePath, thumbUrl to remoteUrl and title to msg, and the message time is
			// reset to the local clock. A body that is not JSON leaves msg empty and the time
			// unchanged.
			if("000jpush".equals(message.getFrom())){
				String messages = ((EMTextMessageBody) message.getBody()).getMessage();
				try {
					if(messages!=null){
						org.json.JSONObject jsonObject =new org.json.JSONObject(messages);
						if(jsonObject.has("url")){
							String httpurl = jsonObject.getString("url");
							filePath=httpurl;
						}
						if(jsonObject.has("thumbUrl")){
							String imageurl = jsonObject.getString("thumbUrl");
							remoteUrl=imageurl;
						}
						if(jsonObject.has("title")){
							String title = jsonObject.getString("title");
							msg=title;
						}
					}
					long _date=System.currentTimeMillis();
					message.setMsgTime(_date);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (isRed) {
				// A red packet keeps its greeting text here; it is rewritten as RedBeanMessage
				// JSON after the switch.
				msg_type = 7;
				msg = ((EMTextMessageBody) message.getBody()).getMessage();
			} else if (isRedAck) {
				// A receipt keeps msg empty here; the names read now become the receipt text once
				// it is known who sent the packet.
				msg_type = 8;
				sendRedName = message.getStringAttribute("money_sender", "");
				sendRedId = message.getStringAttribute("money_sender_id", "");
				message.getStringAttribute("money_receiver_id", "");
				sendRedACKName = message.getStringAttribute("money_receiver", "");
			} else if ("1".equals(isyaoyiyao)) {
				// A shake message keeps an empty text; type 10 alone marks it.
				msg_type = 10;
			} else {
				msg = ((EMTextMessageBody) message.getBody()).getMessage();
			}
			// If any id in em_at_list equals the current user, at_msg gets the fixed marker
			// string; a missing list or a non-string entry ends in the empty catch and leaves
			// at_msg empty.
			try {
				 JSONArray jsonArray = message.getJSONArrayAttribute("em_at_list");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						String id = (String) jsonArray.get(i);
						Lite.logger.v(TAG, "有人@" + id);
						if (id.equals(_userId)) {
							at_msg = "[有人@我]";
						}
					}
				}
			} catch (Exception e) {

			}
			break ;
		// A command with a body never produces a ChatMessage here: action 2000 only refreshes the
		// sender's vCard, and every other action ends in onPushSaveTask; both return null. msgType
		// starts at 4 and name at the default title.
		case CMD:
			EMCmdMessageBody _cmdMsgBody = (EMCmdMessageBody) message.getBody();
			if (_cmdMsgBody != null) {
				String aciton=_cmdMsgBody.action();
				String msgstr="";
				try {
					msgstr = message.getStringAttribute("msgstr");
				} catch (HyphenateException e1) {
				}
				int msgType=4;
				String name="通知";
				// The vCard is reloaded from the network only when the sender is a known contact
				// and a vCard manager exists; nothing is saved.
				if(aciton.equals(String.valueOf(2000))){
					String _fromId=message.getFrom();
					if(LiteChat.chatclient.getContactManager()!=null){
						ContactManager _contactManager=LiteChat.chatclient.getContactManager();
						VCardManger _vcardManager=LiteChat.chatclient.getVCardManager();
						Contact _fromContact=(Contact)_contactManager.getContact(_fromId);
						if(_fromContact!=null&&_vcardManager!=null){
							_vcardManager.loadNetVCardForced(_fromContact.getSid());								
						}
					}
					return null;
				}else if(aciton.equals(String.valueOf(101))){
					msgType = 5;
					name="下课";
				}else if(aciton.equals(String.valueOf(102))){
					// Action 102 broadcasts "Message102" and then, like the others, is saved
					// through onPushSaveTask with the default title.
					msgType=4;
					Intent intent=new Intent();
					intent.setAction("Message102");
					mContext.sendBroadcast(intent);
				} else if(aciton.equals(String.valueOf(460))){
					// Actions 460, 461 and 462 build the text as a person's name, a fixed
					// separator and the work name, and broadcast "Message102" with extra work set;
					// a missing attribute leaves its name empty.
					String _workName="";					
					String _teacherName="";
					try {
						 _workName=message.getStringAttribute("workname");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						_teacherName=message.getStringAttribute("teachername");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					msgType=4;
					name="作业预习单通知";
					StringBuffer _strbuf=new StringBuffer();
					_strbuf.append(_teacherName).append("-下发-");
					_strbuf.append(_workName);
					msgstr=_strbuf.toString();
					Intent intent=new Intent();
					intent.setAction("Message102");
					intent.putExtra("work", "work");
					mContext.sendBroadcast(intent);
				}else if(aciton.equals(String.valueOf(461))){
					//461 stuworkGuide
					aciton="460";
					// The action was just rewritten to 460, so 461 and 462 notices are saved under
					// the same id as 460 and take the 460 branch of onPushSaveTask's notification.
					String _workName="";
					String _stuname="";
					try {
						_workName=message.getStringAttribute("workname");
						_stuname=message.getStringAttribute("stuname");
						message.getStringAttribute("teachername");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					msgType=4;
					name="作业预习单通知";
					StringBuffer _strbuf=new StringBuffer();
					_strbuf.append(_stuname).append("-已提交-");
					_strbuf.append(_workName);
					msgstr=_strbuf.toString();
					Intent intent=new Intent();
					intent.setAction("Message102");
					intent.putExtra("work", "work");
					mContext.sendBroadcast(intent);			
				}else if(String.valueOf(462).equals(aciton)){
					aciton="460";
					String _workName="";					
					String _teacherName = "";
					msgType=4;
					try {
						 _workName=message.getStringAttribute("workname");
						
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						_teacherName=message.getStringAttribute("teachername");
						
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					name="作业预习单通知";
					try {
						message.getStringAttribute("stuname");
						
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					StringBuffer _strbuf=new StringBuffer();
					_strbuf.append(_teacherName).append("-已批阅-");
					_strbuf.append(_workName);
					msgstr=_strbuf.toString();
					Intent intent=new Intent();
					intent.setAction("Message102");
					intent.putExtra("work", "work");
					mContext.sendBroadcast(intent);
				}else if(String.valueOf(777).equals(aciton)){
					// Action 777 joins the teacher and work names with no separator and sends no
					// broadcast.
					String _workName="";					
					String _teacherName="";	
					name="测验与训练";
					try {
						 _workName=message.getStringAttribute("workname");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						_teacherName=message.getStringAttribute("teachername");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					StringBuffer _strbuf=new StringBuffer();
					_strbuf.append(_teacherName);				
					_strbuf.append(_workName);
					msgstr=_strbuf.toString();					
				}else if(String.valueOf(701).equals(aciton)){
					// Action 701 uses the tip attribute as the notice text.
					try {
						msgstr=message.getStringAttribute("tip").toString();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						 message.getStringAttribute("code");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}
				else if(String.valueOf(102).equals(aciton)){
					String.valueOf(1000);
					String _contentNotice = "内容";
					try {
						 _contentNotice=message.getStringAttribute("title");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						_contentNotice=StringCompat.unicode2String(_contentNotice);
							    
					} catch (Exception e) {
					}
					String _content = _contentNotice.toString();
					return null;
				}
				// Saving happens later on Lite.tasks; nothing is stored on this thread for a
				// command.
				onPushSaveTask(aciton,name,msgType,msgstr);
				return null;
			}
			// Reached only when a command has no body, in which case a ChatMessage with type -1 is
			// built and saved below.
			break ;
		default:
			break;
		}
		
		// Fields shared by all types; msg is replaced below for red packets, videos, resource
		// cards and receipts.
		ChatMessage chatMessage=new ChatMessage();
		chatMessage.setFile_path(filePath);
		chatMessage.setDate(message.getMsgTime());
		chatMessage.setMsg_type(msg_type);
		chatMessage.setRemoteUrl(remoteUrl);
		chatMessage.setRemoteMinUrl(remoteMinUrl);
		chatMessage.setFileLength(length);
		chatMessage.setMsg(msg);

		chatMessage.setAt_my(at_msg);
		
		// Red packets are stored as the same RedBeanMessage JSON that sendChatMessageRed writes,
		// with the greeting as text and the packet attributes from the message.
		if(msg_type==7){
			RedBeanMessage redBeanMessage = new RedBeanMessage();
			String red_greetings = msg;
			String red_moneyID = message.getStringAttribute("ID","");
			String red_specialReceiveId = message.getStringAttribute("special_money_receiver_id","");
			String red_redPacketType = message.getStringAttribute("money_type_special","");

			String messageDirect = null;
			if (message.direct() == EMMessage.Direct.SEND){
				messageDirect= "SEND";
			}else{
				messageDirect= "RECEIVE";
			}
			//执行红包JSON转换
			redBeanMessage.setRed_specialReceiveId(red_specialReceiveId);
			redBeanMessage.setRed_redPacketType(red_redPacketType);
			redBeanMessage.setRed_moneyID(red_moneyID);
			redBeanMessage.setRed_greetings(red_greetings);
			redBeanMessage.setRed_messageDirect(messageDirect);
			String redMessageString = RedBeanMessageUtli.getRedBeanString(redBeanMessage);
			Lite.logger.v(TAG,"红包转化的JSon："+redMessageString);
			chatMessage.setMsg(redMessageString);
		}

		// Videos are stored as VideoEntity JSON holding size, duration, the remote URL and the
		// thumbnail URL.
		if(msg_type==9){
			VideoEntity videoEntity =new VideoEntity();
			videoEntity.setSize((int) videoLenth);
			videoEntity.setDuration(videoTime);
			videoEntity.setFilePath(filePath);
			videoEntity.setImgPath(videoImgPath);
			String videoString = VideoFileEntityUtile.getVideoEntityString(videoEntity);
			chatMessage.setMsg(videoString);
		}
		chatMessage.setIsMT(Boolean.TRUE);
		Lite.logger.v(TAG,"MSGid:"+message.getMsgId());
		chatMessage.setMsgId(message.getMsgId());
		// A text message with res_title becomes a resource card of type 100, whatever it was
		// classed as above. A plain text message has no res_title, so the one-argument getter
		// throws and the outer catch leaves it unchanged.
		if(message.getType()== EMMessage.Type.TXT){
			try{
				String res_title = message.getStringAttribute("res_title");
				if(res_title!=null){
					chatMessage.setMsg_type(100);
					//res_text 为小图url，res_url 为大图url
					String res_text = message.getStringAttribute("res_text");
					// If res_text, res_icon or res_url is missing, the type is already 100 but msg
					// keeps the original text and the URLs are not set. If only origin_type is
					// missing, msg falls back to the bare title; res_type defaults to 1.
					String res_icon = message.getStringAttribute("res_icon");
					String res_url = message.getStringAttribute("res_url");
					JSONObject jsonObject = new JSONObject();
					try {
						int res_type = message.getIntAttribute("res_type", 1);
						String origin_type = message.getStringAttribute("origin_type");
						jsonObject.put("title",res_title );
						jsonObject.put("res_type",res_type );
						jsonObject.put("origin_type",origin_type );
						chatMessage.setMsg(jsonObject.toJSONString());
					}catch (Exception e){
						e.printStackTrace();
						chatMessage.setMsg(res_title);
					}
					chatMessage.setRemoteUrl(res_url);
					chatMessage.setRemoteMinUrl(res_text);
					chatMessage.setFile_path(res_icon);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if(message.getChatType()==EMMessage.ChatType.GroupChat)
			chatMessage.setIsRoom(Boolean.TRUE);
		
	    LiteChat.chatclient.getVCardManager();
		ContactManager<Contact, NewFriend> _ctm =LiteChat.chatclient.getContactManager();
		
		chatMessage.setSelfId(_userId);		    
		chatMessage.setFromId(message.getFrom());
		Lite.logger.v(TAG, "onEventList 发送者ID："+message.getFrom());
		// For a receipt (type 8) the text depends on who sent the packet: if it was the current
		// user one template names only the receiver, otherwise another names receiver and sender.
		if(chatMessage.getMsg_type()==8){
			String redmsg = "";
			if(sendRedId.equals(_userId)){
				redmsg = sendRedACKName+"领取了你的红包";
			}
			if(!sendRedId.equals(_userId)){
				redmsg = sendRedACKName+"领取了"+sendRedName+"的红包";
			}
			chatMessage.setMsg(redmsg);
		}
		// In a group, roomId is the recipient (the group id) and fromId the sender. For a
		// one-to-one message from an unknown sender a contact sync is started.
		if(message.getChatType()==EMMessage.ChatType.GroupChat){
			chatMessage.setIsRoom(true);
			String _toId=message.getTo();
			String _fromId= message.getFrom();
			chatMessage.setRoomId(_toId);
			chatMessage.setFromId(_fromId);
		}else{
			   Contact _contact=_ctm.getContact(message.getFrom());
				if(_contact==null)
				    _ctm.syncContacts(new String[]{message.getFrom()} );
		}
		// Messages from "Modify_UserInfo" stop here without being saved, though a contact sync may
		// already have been started for them.
		String _fromId=chatMessage.getFromId();
		//如果是用户信息
		if(_fromId!=null&&_fromId.equals("Modify_UserInfo")){
			return null;	
		}
		// Saved without a duplicate check; readOfflineMessage filters known msgIds before calling
		// in, but live messages from the SDK are saved as they come.
		mTable.save(chatMessage);
		Lite.logger.d(TAG, "onEventList....保存完成消息");
		// Unread is 1 unless the message's chat is open. Example: with "u1" bound, a message from
		// "u2" gets 1 and one from "u1" gets 0.
		int count=0;
		
		if(chatMessage.isRoom()){
			msgItem.chatId=chatMessage.getRoomId();	
			if (!isBindOpenChatId(String.valueOf(chatMessage.getRoomId())))
				  count++;
		}else{
			msgItem.chatId=chatMessage.getFromId();		
			if (!isBindOpenChatId(String.valueOf(chatMessage.getFromId())))
			     count++;
			}
		// The title is the sender's contact name, or its raw id, in group and one-to-one chats
		// alike; it is only set when the message counts as unread.
		if (count > 0) {
			if(chatMessage.isRoom()){
				Contact _ct=_ctm.getContact(chatMessage.getFromId());
			    if(_ct!=null){
			    	msgItem.title=_ct.getName();
				}else{
					msgItem.title=chatMessage.getFromId();
				}
			}else{
				   Contact _ct=_ctm.getContact(chatMessage.getFromId());
				    if(_ct!=null){
				    	msgItem.title=_ct.getName();
					}else{
						msgItem.title=chatMessage.getFromId();
					}
				}
		}
		 msgItem.message=chatMessage;
		 msgItem.noReadCount=count;
		 
		 // Image and voice attachments may still be downloading, so a polling task is started that
		 // fires onMessageChanged once the file arrives.
		 if(message.getType()== EMMessage.Type.IMAGE){
			Runnable imgRun=new ImageTask(message);
		    Lite.tasks.postRunnable(imgRun);
		 }else if(message.getType()== EMMessage.Type.VOICE){
			Runnable voiceRun=new AudioTask(message);
		    Lite.tasks.postRunnable(voiceRun);
		 }
		 return msgItem; 
	}
	/**
	 * 消息的推送
	 * @param action
	 * @param name
	 * @param msgType
	 * @param msgstr
	 */
	private void onPushSaveTask(final String action,final String name,final int msgType, final String msgstr) {
		// Saves a command notice as a one-to-one message whose msgId and fromId are both the
		// action, so each action has its own session. The work runs on Lite.tasks after a 1300 ms
		// wait; run is synchronized because wait needs the monitor. Without a table the save is
		// skipped but session, notification and listeners are still updated.
		Lite.logger.i(TAG,"onPushSaveTask----->");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public synchronized void run() {
				try {
					wait(1300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					ChatMessage _msg=new ChatMessage();
					_msg.setMsgId(action);
					_msg.setFromId(action);
					String _userId=LiteChat.chatclient.getConfig("_user");
					_msg.setSelfId(_userId);
					_msg.setState(1);
					_msg.setDate(System.currentTimeMillis());
					_msg.setMsg(msgstr);
					_msg.setMsg_type(msgType);
					_msg.setIsMT(true);
					_msg.setIsRoom(false);
					if(mTable!=null)
					   mTable.save(_msg);
					   int count=0;
					if (!isBindOpenChatId(action))
					     count++;
					// The session is posted with unread 1 unless the action's id is the bound
					// chat.
					if (LiteChat.chatclient.getSessionManager() != null) {
						LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(_msg), count);
					}
					
				    // The notification style depends on the action: 102 and 460 pass -1 and -2
				    // with no subtitle, other type 4 notices pass the action, and anything else is
				    // shown with the flag false.
				    if (count > 0&&LiteChat.chatclient.getNotifysManager()!=null) {
					   if(action.equals("102"))
						 LiteChat.chatclient.getNotifysManager().playChatMessage(name, "", "",-1, true,SessionItem.toSessionItem(_msg));
					   else if(action.equals("460"))
						 LiteChat.chatclient.getNotifysManager().playChatMessage(name,"","", -2, true, SessionItem.toSessionItem(_msg));
					   else if(msgType==4)
						 LiteChat.chatclient.getNotifysManager().playChatMessage(name,action, "",-1, true, SessionItem.toSessionItem(_msg));
					   else
						 LiteChat.chatclient.getNotifysManager().playChatMessage(name,"", "", -1, false, SessionItem.toSessionItem(_msg));
				    }
					List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
					_msglist.add(_msg);
					notifyMessageListener(_msglist,null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 保存消息的撤回
	 */
	private void onPushUpTask(final String action, final  String msgSavaID,final String msgID ,final String SelfId,final String SelfName,final EMMessage message ){
		// Turns a revoke into a stored notice: after the same 1300 ms wait it looks up and deletes
		// the original row by msgID, saves a type 12 notice under msgSavaID with the revoker's
		// name, updates session and notification, and hands listeners both the notice and the
		// deleted original.
		Lite.logger.i(TAG,"onPushUpTask----->");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public synchronized void run() {
				try {
					wait(1300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ChatMessage chatMessagedelete = null;
				boolean isGroup = true;
				if (message.getChatType() == EMMessage.ChatType.GroupChat){
					isGroup = true;
				}
				try {
					if(mTable!=null){
						chatMessagedelete=mTable.query(new WhereBean("msgId", "=", msgID));
						mTable.delete(new WhereBean("msgId", "=", msgID));				  
					}
					ChatMessage _msg=new ChatMessage();
					_msg.setMsg_type(12);
					_msg.setMsgId(msgSavaID);

					String _userId=LiteChat.chatclient.getConfig("_user");

					_msg.setFromId(SelfId);
					_msg.setSelfId(_userId);
					_msg.setState(1);
					_msg.setDate(System.currentTimeMillis());
					_msg.setMsg(SelfName+"撤回一条消息");
					_msg.setIsMT(true);
					// The notice is stored as a room message whose roomId is the command's
					// recipient.
					_msg.setIsRoom(isGroup);
					if(isGroup){
						_msg.setRoomId(message.getTo());
					}

					if(mTable!=null)
						mTable.save(_msg);
					int count=0;
					if(_msg.isRoom()){
						if (!isBindOpenChatId(String.valueOf(_msg.getRoomId())))
							count++;
					}else {
						if (!isBindOpenChatId(String.valueOf(_msg.getFromId())))
							count++;
					}

					if (LiteChat.chatclient.getSessionManager() != null) {
						LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(_msg), count);
					}
					ContactManager<Contact, NewFriend> _ctm =LiteChat.chatclient.getContactManager();
					if (count > 0&&LiteChat.chatclient.getNotifysManager()!=null) {
						if(_msg.isRoom()){
							Contact _ct=_ctm.getContact(_msg.getFromId());
							if(_ct!=null){
								LiteChat.chatclient.getNotifysManager().playGroupChatMessage(_ct.getName(), _msg.getRoomId(), _msg.getFromId(),"0");
							}else{
								LiteChat.chatclient.getNotifysManager().playGroupChatMessage(_msg.getFromId(), _msg.getRoomId(), _msg.getFromId(),"0");
							}
						}else{
							Contact _ct=_ctm.getContact(_msg.getFromId());
							if(_ct!=null){
								LiteChat.chatclient.getNotifysManager().playChatMessage(_ct.getName(), _msg.getFromId(), _ct.getChatUserid(), -1, false, SessionItem.toSessionItem(_msg));
							}else{
								LiteChat.chatclient.getNotifysManager().playChatMessage( _msg.getFromId(), _msg.getFromId(), _msg.getFromId(), -1, false, SessionItem.toSessionItem(_msg));
							}

						}
					}
					List<ChatMessage> _msgs=new ArrayList<ChatMessage>();
					_msgs.add(_msg);
					notifyMessageListener(_msgs,chatMessagedelete);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Calls each listener with a batch and, for revokes, the deleted original (null otherwise).
	 * Iterating a copy lets listeners change the list during dispatch. Listeners run on whichever
	 * thread calls this method.
	 */
	void notifyMessageListener(List<ChatMessage> _msg,ChatMessage chatMessage){
	    Lite.logger.d(TAG, "notifyMessageListener size:"+mMessageListeners.size());
	    List<MessageListener> _copy=new ArrayList<MessageListener>(mMessageListeners);
		for (MessageListener _call:_copy) {
			_call.onReceiveMessge(_msg,chatMessage);
		}
	}
	/**
	 * Tells listeners that stored messages changed without passing them; the download tasks call
	 * this once a file arrives.
	 */
	void notifyMessageChageListener(){
	    Lite.logger.d(TAG, "notifyMessageChageListener size:"+mMessageListeners.size());
	    List<MessageListener> _copy=new ArrayList<MessageListener>(mMessageListeners);
		for (MessageListener _call:_copy) {
			_call.onMessageChanged();
		}
	}
	/**
	 * Deprecated
	 * @param message
	 * @param callMessage
	 * @param callSession
	 */
	@Deprecated	
	public void onEvent(EMMessage message,boolean callMessage,boolean callSession) {
		// Handles one command message from onCmdMessageReceived; callMessage decides whether
		// listeners are told and callSession whether the session is posted. Most actions only
		// broadcast, refresh data or go to onPushSaveTask and return. Of command messages, only a
		// revoke (type 12) and action 102 (type 4) build a ChatMessage below; other message types
		// are handled as well if passed in.
		Lite.logger.d(TAG, "onEvent....");
		Lite.logger.i(TAG,"onEvent->msgId:"+message.getMsgId());
		String msg = null;
		String filePath = null;
		String remoteUrl = null;
		String remoteMinUrl = null;
		int length = 0;
		int msg_type = -1;
		String noticemsgstr = "";
		boolean isRedAck = false;
		String _userId=LiteChat.chatclient.getConfig("_user");
		switch (message.getType()) {
		case IMAGE:
			msg_type = 1;
			EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
			filePath=imageBody.getLocalUrl();
			remoteUrl=imageBody.getRemoteUrl();
			remoteMinUrl=imageBody.getThumbnailUrl();
			Lite.logger.i(TAG,"onEvent--->thumbnailDownloadStatus-->"+imageBody.thumbnailDownloadStatus());
			break;
		case VOICE:
			msg_type = 3;
			EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
			filePath=voiceBody.getLocalUrl();
			remoteUrl=voiceBody.getRemoteUrl();
			length=voiceBody.getLength();
			Lite.logger.i(TAG,"onEvent--VOICE->downloadStatus-->"+voiceBody.downloadStatus());
			break ;
		case TXT:
		     msg_type = 0;
		     msg = ((EMTextMessageBody) message.getBody()).getMessage();
		     break ;
		case CMD:
			EMCmdMessageBody _cmdMsgBody = (EMCmdMessageBody) message.getBody();
			String acitonNotice=_cmdMsgBody.action();
			try {
                isRedAck = message.getBooleanAttribute("is_open_money_msg");
				Lite.logger.v(TAG,msg+"   是否拆红包 "+isRedAck);
            } catch (HyphenateException e1) {
                e1.printStackTrace();
            }
			if (_cmdMsgBody != null) {
				String aciton=_cmdMsgBody.action();
				// A revoke skips all action handling and goes straight to the revoke step below
				// with type 12.
				if("REVOKE_FLAG".equals(aciton)){
					msg_type=12;
					break;
				}
			}
			// The receipt flag sets type 8, but the action checks below still run; since every
			// path through them sets type 4 or returns, a receipt command ends in onPushSaveTask
			// like any other action except 102.
			if(isRedAck){
				msg_type = 8;
			}else {
				if (msg_type==12) {
					Lite.logger.v(TAG,msg+"   撤回通知 ");
					break;
				}
			}
			// For action 102 the title joins noticetype, tip and sender with fixed text; it is
			// assigned only after all three reads succeed, so one missing attribute keeps the
			// default title.
			if (acitonNotice.equals(String.valueOf(102))) {

				String name = "通知发送一条新消息";

				try {

					String noticetype=message.getStringAttribute("noticetype");
					String sender=message.getStringAttribute("sender");

					String tip=message.getStringAttribute("tip");
					name = noticetype + " " + tip + " 发信人:" + sender;

				} catch (HyphenateException e1) {
					e1.printStackTrace();
				}

				if (StringCompat.isNull(name)) {
					name = "通知发送一条新消息";
				}


				// Action 102 becomes a type 4 row whose fromId is set to "1000" below, so these
				// notices share one session.
				msg_type = 4;
				noticemsgstr = name;
				Intent intent = new Intent();
				intent.setAction("Message102");
				mContext.sendBroadcast(intent);
				break;

			}else if (_cmdMsgBody != null) {
				// Every other action reads msgstr, defaults the type to 4 and, after its branch,
				// hands the result to onPushSaveTask unless the branch returns first.
				String aciton = _cmdMsgBody.action();
				String msgstr = "";
				String name = "通知发送一条新消息";
				try {
					msgstr = message.getStringAttribute("msgstr");
				} catch (HyphenateException e1) {
				}
				int msgType = 4;
				// Action 2000 only refreshes the sender's vCard and saves nothing.
				if (aciton.equals(String.valueOf(2000))) {
					String _fromId = message.getFrom();
					if (LiteChat.chatclient.getContactManager() != null) {
						ContactManager _contactManager = LiteChat.chatclient.getContactManager();
						VCardManger _vcardManager = LiteChat.chatclient.getVCardManager();
						Contact _fromContact = (Contact) _contactManager.getContact(_fromId);
						if (_fromContact != null && _vcardManager != null) {
							_vcardManager.loadNetVCardForced(_fromContact.getSid());
							return;
						}
					}
					return;
				}
				else if (aciton.equals(String.valueOf(102))) {


					try {
						String noticetype = message.getStringAttribute("noticetype");
						String sender = message.getStringAttribute("sender");
						String tip = message.getStringAttribute("tip");
						name = noticetype + " " + tip + " 发信人:" + sender;
					} catch (HyphenateException e1) {
						e1.printStackTrace();
					}
					if (StringCompat.isNull(name)) {
						name = "通知发送一条新消息";
					}
					msgType = 4;
					msgstr = name;
					Intent intent = new Intent();
					intent.setAction("Message102");
					mContext.sendBroadcast(intent);
				} else if (aciton.equals(String.valueOf(101))) {
					// Action 101 reads msgstr and returns without saving anything.
					try {
						String _str = message.getStringAttribute("msgstr");
						if (_str != null) {
							String str = new String(_str.getBytes("UTF-8"), "UTF-8");
						}
					} catch (HyphenateException e1) {
						return;
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					return;
				} else if (aciton.equals(String.valueOf(460))) {
					// Unlike onEventList, action 460 here uses the work name as the notification
					// title and adds worktype 460 to the broadcast.
					String _workName = "";
					String _teacherName = "";
					try {
						_workName = message.getStringAttribute("workname");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						_teacherName = message.getStringAttribute("teachername");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					msgType = 4;
					name = _workName;
					StringBuffer _strbuf = new StringBuffer();
					_strbuf.append(_teacherName).append("-下发-");
					_strbuf.append(_workName);
					msgstr = _strbuf.toString();
					Intent intent = new Intent();
					intent.setAction("Message102");
					intent.putExtra("work", "work");
					intent.putExtra("worktype", "460");
					mContext.sendBroadcast(intent);
				} else if (aciton.equals(String.valueOf(461))) {
					//461 stuworkGuide
					aciton = "460";
					String _workName = "";
					String _stuname = "";
					try {
						_workName = message.getStringAttribute("workname");
						_stuname = message.getStringAttribute("stuname");
						message.getStringAttribute("teachername");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					msgType = 4;
					name = "作业预习单通知";
					StringBuffer _strbuf = new StringBuffer();
					_strbuf.append(_stuname).append("-已提交-");
					_strbuf.append(_workName);
					msgstr = _strbuf.toString();
					Intent intent = new Intent();
					intent.setAction("Message102");
					intent.putExtra("work", "work");
					mContext.sendBroadcast(intent);
				} else if (String.valueOf(462).equals(aciton)) {
					aciton = "460";
					String _workName = "";
					String _teacherName = "";
					try {
						_workName = message.getStringAttribute("workname");

					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						_teacherName = message.getStringAttribute("teachername");

					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					msgType = 4;
					name = "作业预习单通知";
					try {
						message.getStringAttribute("stuname");

					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					StringBuffer _strbuf = new StringBuffer();
					_strbuf.append(_teacherName).append("-已批阅-");
					_strbuf.append(_workName);
					msgstr = _strbuf.toString();
					Intent intent = new Intent();
					intent.setAction("Message102");
					intent.putExtra("work", "work");
					mContext.sendBroadcast(intent);

				} else if (String.valueOf(777).equals(aciton)) {
					String _workName = "";
					String _teacherName = "";
					name = "测验与训练";
					try {
						_workName = message.getStringAttribute("workname");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						_teacherName = message.getStringAttribute("teachername");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					StringBuffer _strbuf = new StringBuffer();
					_strbuf.append(_teacherName);
					_strbuf.append(_workName);
					msgstr = _strbuf.toString();
				} else if (String.valueOf(701).equals(aciton)) {
					try {
						msgstr = message.getStringAttribute("tip").toString();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						message.getStringAttribute("code");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				} else if (String.valueOf(102).equals(aciton)) {

					aciton = String.valueOf(1000);
					msgType = 4;

					String _content = "内容";
					try {
						_content = message.getStringAttribute("title");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						_content = StringCompat.unicode2String(_content);

					} catch (Exception e) {

					}
					msgstr = _content.toString();
				} else if (String.valueOf(2017).equals(aciton)) {
					// Action 2017 forwards the application fields in a broadcast with action
					// "1070" and saves nothing; tips and applaymsg share one try, so a missing
					// tips also leaves applaymsg empty.
					String tips = "";
					String iinum = "";
					String occupations = "";
					String applystatus = "";
					String applytype = "";
					String applaymsg = "";

					try {
						tips = message.getStringAttribute("tips");
						applaymsg = message.getStringAttribute("applaymsg");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						iinum = message.getStringAttribute("iinum");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						occupations = message.getStringAttribute("occupations");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						applystatus = message.getStringAttribute("applystatus");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					try {
						applytype = message.getStringAttribute("applytype");
					} catch (HyphenateException e) {
						e.printStackTrace();
					}

					Intent intent = new Intent();
					intent.setAction("1070");
					intent.putExtra("applystatus", applystatus);
					intent.putExtra("applytype", applytype);
					intent.putExtra("tips", tips + ",拒绝原因为:" + applaymsg);
					intent.putExtra("iinum", iinum);
					intent.putExtra("occupations", occupations);

					mContext.sendBroadcast(intent);


					return;
				} else if (String.valueOf(201703).equals(aciton)) {
					//收到了检测的信息，进行通知
					Intent intent = new Intent();
					// Action 201703 only broadcasts "101703" and saves nothing.
					intent.setAction("101703");
					mContext.sendBroadcast(intent);
					return;
				} else if (String.valueOf(888).equals(aciton)) {
					// Action 888 is saved with msgType 888 and the commercemsg text.
					aciton = String.valueOf(888);
					msgType = 888;
					try {
						msgstr = message.getStringAttribute("commercemsg").toString();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}
				Lite.logger.v(TAG, "onEvent onPushSaveTask 发送者ID：" + message.getFrom());
				// Remaining actions, unknown ones included, are saved with msgType 4 unless a
				// branch changed it.
				onPushSaveTask(aciton, name, msgType, msgstr);
				return;
			}
		    break ;
		default:
			break;
		}
		
		ChatMessage chatMessage=new ChatMessage();
		chatMessage.setFile_path(filePath);
		chatMessage.setDate(message.getMsgTime());
		chatMessage.setMsg_type(msg_type);
		chatMessage.setRemoteUrl(remoteUrl);
		chatMessage.setRemoteMinUrl(remoteMinUrl);
		chatMessage.setFileLength(length);
		chatMessage.setMsg(msg);
		chatMessage.setIsMT(Boolean.TRUE);
		chatMessage.setMsgId(message.getMsgId());
		if(message.getChatType()== EMMessage.ChatType.GroupChat){
			chatMessage.setIsRoom(Boolean.TRUE);
		}
		// With the receipt flag set, the row is filed under the group from money_from_group_id;
		// the receipt text is built only for a type 8 message in one-to-one chat.
		if(isRedAck){
			chatMessage.setIsRoom(Boolean.TRUE);
			String groupID = message.getStringAttribute("money_from_group_id","");
			chatMessage.setRoomId(groupID);
			String sendRedName = message.getStringAttribute("money_sender","");
			String sendRedId = message.getStringAttribute("money_sender_id","");
			message.getStringAttribute("money_receiver_id","");
			String sendRedACKName = message.getStringAttribute("money_receiver","");
			if (chatMessage.getMsg_type()==8&&message.getChatType()== EMMessage.ChatType.Chat){
				String redmsg = "";
				if(sendRedId.equals(_userId)){
					redmsg = sendRedACKName+"领取了你的红包";
				}
				if(!sendRedId.equals(_userId)){
					redmsg = sendRedACKName+"领取了"+sendRedName+"的红包";
				}
				chatMessage.setMsg(redmsg);
			}
		}
		final VCardManger<VCard> _vcardManager=LiteChat.chatclient.getVCardManager();
		ContactManager<Contact, NewFriend> _ctm =LiteChat.chatclient.getContactManager();
		Lite.logger.v(TAG, "onEvent 发送者ID："+message.getFrom());
		chatMessage.setSelfId(_userId);
		chatMessage.setFromId(message.getFrom());
		// Type 4 notices all use fromId "1000" and the composed notice text as msg.
		if(chatMessage.getMsg_type()==4){
			chatMessage.setFromId("1000");
			chatMessage.setMsg(noticemsgstr);
		}
		if(message.getChatType()==EMMessage.ChatType.GroupChat){
			chatMessage.setIsRoom(true);
			String _toId=message.getTo();
			String _fromId= message.getFrom();
			chatMessage.setRoomId(_toId);
			chatMessage.setFromId(_fromId);
			// Before saving a group message, missing sender and group data are loaded. With no
			// cached vCard, a known contact's vCard is fetched on Lite.tasks, otherwise groups and
			// members are loaded if the group is unknown; with a cached vCard the group info is
			// reloaded and its members fetched when that finishes.
			if(_fromId!=null&&_fromId.length()>0&&_vcardManager!=null){
				VCard  _queryVCard=_vcardManager.laodLocalCacheVCard(_fromId);
				if(_queryVCard==null){
					final Contact _groupContact=_ctm.getContact(_fromId);
					if(_groupContact!=null){
						Runnable _run=new Runnable() {

							
							@Override
							public void run() {
								_vcardManager.loadNetVCard(_groupContact.getSid());
							}
						};
						Lite.tasks.postRunnable(_run);
					}else{
						GroupContactManager _groupContactManger=LiteChat.chatclient.getGroupContactManager();
						try {
						    if((GroupContact) _groupContactManger.getGroupContact(_toId)==null){
						    	_groupContactManger.loadGroupContact(null);
						    	_groupContactManger.getGroupMemberContacts(_toId, true);
						    }
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}else{
					final String _toId2=_toId;
					final GroupContactManager _groupContactManger=LiteChat.chatclient.getGroupContactManager();
					try {
					    _groupContactManger.loadGroupInfo(_toId, new OnLoadListener() {
							
							@Override
							public void onLoadEnd(Class _class) {
								if(_groupContactManger!=null)
									_groupContactManger.getGroupMemberContacts(_toId2, true);
							}
						}, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Apart from the vCard path, an unknown group triggers a load of the group list and of
			// this group's members.
			final String _toId2=_toId;
			final GroupContactManager _groupContactManger=LiteChat.chatclient.getGroupContactManager();
			if(_groupContactManger!=null)
				try {
					GroupContact _groupContact=(GroupContact) _groupContactManger.getGroupContact(_toId);
				    if(_groupContact==null){
				    	_groupContactManger.loadGroupContact(null);
				    	_groupContactManger.getGroupMemberContacts(_toId2, true);
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
		
		}else{
			   Contact _contact=_ctm.getContact(message.getFrom());
				if(_contact==null)
				    _ctm.syncContacts(new String[]{message.getFrom()} );
		}
		// Same rule as onEventList: messages from "Modify_UserInfo" stop here without being saved.
		String _fromId=chatMessage.getFromId();
		//如果是用户信息
		if(_fromId!=null&&_fromId.equals("Modify_UserInfo")){
			return;	
		}
		ChatMessage chatMessagedelete = null;
		// A revoke names its target by the msgId attribute. The target row is deleted, and removed
		// from the SDK conversation, only when it has the same sender and, in groups, the same
		// room. Example: a target from "u1" and a revoke from "u2" keep the original, but the
		// notice is still saved. Errors are swallowed.
		if (chatMessage.getMsg_type()== 12){
			try {
				String sendName = message.getStringAttribute("sendName", "");
				String msgid = message.getStringAttribute("msgId", "");
				chatMessage.setMsg(sendName+"撤回一条消息");


				if(mTable!=null){
					ChatMessage _target=mTable.query(new WhereBean("msgId", "=", msgid));
					boolean _sameSender=_target!=null&&_fromId!=null&&_fromId.equals(_target.getFromId())
							&&(!chatMessage.isRoom()||String.valueOf(chatMessage.getRoomId()).equals(_target.getRoomId()));
					if(_sameSender){
						chatMessagedelete=_target;
						mTable.delete(new WhereBean("msgId", "=", msgid));
						EMConversation conversation;
						if(chatMessage.isRoom()){
							conversation= EMClient.getInstance().chatManager().getConversation(chatMessage.getRoomId());
						}else {
							conversation= EMClient.getInstance().chatManager().getConversation(_fromId);
						}
						if(conversation!=null){
							conversation.removeMessage(msgid);
						}
					}
				}
			}catch (Exception e){
			}
		}

		// The row is saved even when the revoke target was not found or not deleted.
		mTable.save(chatMessage);
		Lite.logger.d(TAG, "onEvent....保存完成消息");
		int count=0;
		if(chatMessage.isRoom()){			
			if (!isBindOpenChatId(String.valueOf(chatMessage.getRoomId())))
				  count++;
		}else if (!isBindOpenChatId(String.valueOf(chatMessage.getFromId())))
			     count++;

		// Unread counting matches onEventList; the session is posted only when callSession is set.
		if (LiteChat.chatclient.getSessionManager() != null&&callSession) {
			LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(chatMessage), count);
		}
		// Group messages use the group notification, type 4 notices use their text as title, and
		// other messages use the sender's contact name, sid and user type when the sender is a
		// known contact.
		if (count > 0&&LiteChat.chatclient.getNotifysManager()!=null) {
			if(chatMessage.isRoom()){
				Contact _ct=_ctm.getContact(chatMessage.getFromId());
				if(_ct!=null){
					LiteChat.chatclient.getNotifysManager().playGroupChatMessage(_ct.getName(), _ct.getChatUserid(), _ct.getChatUserid(),"0");
				}else{
					LiteChat.chatclient.getNotifysManager().playGroupChatMessage(chatMessage.getFromId(), chatMessage.getRoomId(), chatMessage.getRoomId(),"0");
				}
			}
			else if(chatMessage.getMsg_type()==4){
				LiteChat.chatclient.getNotifysManager().playChatMessage(chatMessage.getMsg(),"","", -1, true, SessionItem.toSessionItem(chatMessage));
			}else{
				Contact _ct=_ctm.getContact(chatMessage.getFromId());
				if(_ct!=null){
					LiteChat.chatclient.getNotifysManager().playChatMessage(_ct.getName(), chatMessage.getFromId(), _ct.getSid(), _ct.getUserType(), false, SessionItem.toSessionItem(chatMessage));
				}else{
					LiteChat.chatclient.getNotifysManager().playChatMessage( chatMessage.getFromId(), chatMessage.getFromId(), chatMessage.getFromId(), -1, false, SessionItem.toSessionItem(chatMessage));
				}
			}
		}
		// Listeners receive the saved row and, for a revoke that removed its target, the deleted
		// original.
		if(callMessage){
			List<ChatMessage> _msgs=new ArrayList<ChatMessage>();
			_msgs.add(chatMessage);
			notifyMessageListener(_msgs,chatMessagedelete);
		}
				
		if(message.getType()== EMMessage.Type.IMAGE){
	        Runnable imgRun=new ImageTask(message);
	         Lite.tasks.postRunnable(imgRun);
		}else if(message.getType()== EMMessage.Type.VOICE){
	        Runnable voiceRun=new AudioTask(message);
	        Lite.tasks.postRunnable(voiceRun);
		}
	}
	
	/**
	 * 缓存图片
	 */
	public static boolean saveImage(Bitmap _bitmap,String imagePath) {
		// Writes the bitmap as JPEG at quality 100 to imagePath, replacing any existing contents,
		// and recycles the bitmap after success. Returns false for a null bitmap or when writing
		// throws; in that case the bitmap is not recycled.
		boolean isSaveBool=false;
		if(_bitmap!=null){	
				File _imgFile = new File(imagePath);
				try {
					_imgFile.createNewFile();
					FileOutputStream _out = new FileOutputStream(_imgFile);
					Lite.logger.v("filePath: ", "ImagfilePath:" + _imgFile.getAbsolutePath());
					_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, _out);
					IOUtils.closeQuietly(_out);
					if (!_bitmap.isRecycled())
						_bitmap.recycle();
					isSaveBool=true;
				} catch (Exception ex) {
					Lite.logger.v("filePath: ", "ImagfilePath:" + _imgFile.getAbsolutePath() + "   保存失败");
				}
		}
		return isSaveBool;
	}

	/**
	 * Polls once a second for a received voice file to finish downloading, then tells listeners
	 * the message changed. run is synchronized because wait(1000) needs the task's monitor; an
	 * interrupt only restarts the loop.
	 */
	class AudioTask implements Runnable {
		boolean running = false;
		final EMMessage message;
		
		public AudioTask(EMMessage _message) {
			message = _message;
	    }
		
		@Override
		public synchronized void run() {
			Lite.logger.i("AudioTask","running...");
			running = true;
			long _startTime = System.currentTimeMillis();
			long _curTime;
			while (running) {
				try {
					wait(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				if (message.getType() == EMMessage.Type.VOICE) {
					EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
					Lite.logger.i(TAG,"onEvent--VOICE->downloadStatus-->"+voiceBody.downloadStatus());
					if(voiceBody.downloadStatus()==EMFileMessageBody.EMDownloadStatus.SUCCESSED){
						running = false;
						Lite.logger.i("AudioTask","VOICE-->"+ voiceBody.getLocalUrl());
						notifyMessageChageListener();
						return;
					}else{
					  _curTime = System.currentTimeMillis();
					  // The task gives up once more than 60000 ms have passed since it started,
					  // after about 60 polls, and exits without notifying.
					  if(_curTime-_startTime>60000){
						Lite.logger.i("AudioTask","running...VOICETimeOut...");
						running = false;
					   }
					}
				}
		    }
			Lite.logger.i("AudioTask","running...exit");
		}
	}
	
	
	
	/**
	 * Same polling as AudioTask, but for an image thumbnail; success is judged by the thumbnail's
	 * status, not the full image's.
	 */
	class ImageTask implements Runnable {
		boolean running = false;
		final EMMessage message;
		
		public ImageTask(EMMessage _message) {
			message = _message;
	    }
		
		@Override
		public synchronized void run() {
			Lite.logger.i("ImageTask","running...");
			running = true;
			long _startTime = System.currentTimeMillis();
			long _curTime;
			while (running) {
				try {
					wait(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				if (message.getType() == EMMessage.Type.IMAGE) {
					EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
					Lite.logger.i("ImageTask","thumbnailDownloadStatus-->"+imageBody.thumbnailDownloadStatus());
					if(imageBody.thumbnailDownloadStatus() ==EMFileMessageBody.EMDownloadStatus.SUCCESSED){
						running = false;
						Lite.logger.i("ImageTask","thumbnailFile-->"+imageBody.thumbnailLocalPath());
						// A bitmap built from the thumbnail is written over the file at the
						// image's local URL, so that path then holds the thumbnail-derived JPEG,
						// and listeners are told.
						Bitmap bitmap=ImageUtils.createImageThumbnail(imageBody.thumbnailLocalPath());
						Lite.logger.i("ImageTask","LocalUrlFile -->"+imageBody.getLocalUrl());

						saveImage(bitmap,imageBody.getLocalUrl());
						notifyMessageChageListener();
						return;
					}else {
						_curTime = System.currentTimeMillis();
						// On timeout the thumbnail download is requested once if its file is
						// missing, and the task exits without waiting for the result.
						if (_curTime - _startTime > 60000) {
						       File _file=new File(imageBody.thumbnailLocalPath());
						        if(!_file.exists())
						           EMClient.getInstance().chatManager().downloadThumbnail(message);
						        Lite.logger.i("ImageTask","running...loadImageTimeOut...");
							    running = false;
						}
					}
				}
		    }
			Lite.logger.i("ImageTask","running...exit");
		}
	}
	/**
	 * Handles a batch of ordinary incoming messages. Each goes through onEventList, and results
	 * are keyed by chat id so each chat gets one session update, with the newest message as
	 * preview and unread counts summed. Example: three messages from "u2" while "u1" is open give
	 * one postSession with the third message and count 3.
	 */
	@Override
	public void onMessageReceived(List<EMMessage> list) {
		Lite.logger.i(TAG,"onMessageReceived..szie="+list.size());
		Map<String,MsgItem> msgMap=new HashMap<String,MsgItem>();
		List<ChatMessage> chatMessages=new ArrayList<ChatMessage>();
		for (EMMessage _msg:list) {
			
			MsgItem _newItem=onEventList(_msg);
			if(_newItem!=null){
				chatMessages.add(_newItem.message);
				MsgItem _msgItem=_newItem;
				// The newest item replaces the cached one but takes over its count, so the sum
				// carries forward through the batch.
				if(msgMap.containsKey(_newItem.chatId)){
					MsgItem _cacheItem=msgMap.get(_newItem.chatId);
					Lite.logger.i("noreadcontunt", "_msgItem.noReadCount:" + _msgItem.noReadCount + "  _cacheItem.noReadCount: " + _cacheItem.noReadCount);
					_msgItem.noReadCount=_msgItem.noReadCount+_cacheItem.noReadCount;
				}
				Lite.logger.i("noreadcontunt"," _msgItem.noReadCount " + _msgItem.noReadCount);
				msgMap.put(_msgItem.chatId, _msgItem);
			}
			
		}
		Collection<MsgItem> messages=msgMap.values();
		for (MsgItem _item:messages) {
			if(_item.message!=null&&LiteChat.chatclient.getSessionManager()!=null){
				LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(_item.message),_item.noReadCount);
			}
			// Each chat with unread messages gets one notification; the "000jpush" chat gets none
			// in one-to-one form.
			if(_item.noReadCount>0){
				if(_item.message.isRoom()){
					LiteChat.chatclient.getNotifysManager().playGroupChatMessage(_item.title,_item.message.getRoomId(),_item.message.getRoomId(),"0");
				}else if(!"000jpush".equals(_item.chatId)){
					LiteChat.chatclient.getNotifysManager().playChatMessage(_item.title, _item.message.getFromId(), _item.message.getFromId(), -1, false,"");
				}
			}
			if(StringCompat.isNotNull(_item.chatId)){
				ContactManager<Contact, NewFriend> contactManger= LiteChat.chatclient.getContactManager();
				VCardManger<VCard>  _vcardManger=LiteChat.chatclient.getVCardManager();
				// For a one-to-one chat id longer than 9 characters with no cached vCard, a
				// contact sync is started.
				if(_item.message!=null&&!_item.message.isRoom()&&_item.chatId.length()>9){
					VCard  _vcard=_vcardManger.laodLocalCacheVCard(_item.chatId);
					if(_vcard==null)
						contactManger.syncContacts(new String[]{_item.chatId});
				}
			}
		}
		// All converted messages go to listeners in one call, in arrival order, with no deleted
		// original.
		notifyMessageListener(chatMessages,null);
	}
	/**
	 * Routes each command message to onEvent, then marks it read and removes it from the sender's
	 * SDK conversation so a later readOfflineMessage pass does not see it.
	 */
	@Override
	public void onCmdMessageReceived(List<EMMessage> list) {
		Lite.logger.i(TAG,"onCmdMessageReceived.. 收到消息...");
		for (EMMessage _msg:list) {
			try {
				// getStringAttribute throws when stuname is missing, so the action filter is
				// repeated in the catch; either way actions 461, VideoRequst, VieoClear and
				// OfflineFile are skipped and never reach onEvent.
				String name = _msg.getStringAttribute("stuname");
				Lite.printter.println(name);
				EMCmdMessageBody _cmdMsgBody = (EMCmdMessageBody) _msg.getBody();
				if (_cmdMsgBody != null) {
					String aciton = _cmdMsgBody.action();
					if(aciton.equals("461")||aciton.equals("VideoRequst")||aciton.equals("VieoClear")){
						continue;
					}else if(aciton.equals("OfflineFile")){
						continue;
					}
				}
			} catch (HyphenateException e) {
				EMCmdMessageBody _cmdMsgBody = (EMCmdMessageBody) _msg.getBody();
				if (_cmdMsgBody != null) {
					String aciton = _cmdMsgBody.action();
					if(aciton.equals("461")||aciton.equals("VideoRequst")||aciton.equals("VieoClear")||aciton.equals("OfflineFile")){
						continue;
					}
				}
				e.printStackTrace();
			}
			// The conversation is fetched before onEvent runs; a null conversation is left alone.
			EMConversation _fromConversation= EMClient.getInstance().chatManager().getConversation(_msg.getFrom());
			onEvent(_msg,true,true);
			if(_fromConversation!=null){
				_fromConversation.markMessageAsRead(_msg.getMsgId());
				_fromConversation.removeMessage(_msg.getMsgId());
			}
			
		}
	}
	@Override
	public void onMessageRead(List<EMMessage> list) {
	}
	@Override
	public void onMessageDelivered(List<EMMessage> list) {
	}
	@Override
	public void onMessageRecalled(List<EMMessage> list) {
	}
	/**
	 * Only logs; the stored row is not updated.
	 */
	@Override
	public void onMessageChanged(EMMessage message, Object o) {
		Lite.logger.i(TAG,"onMessageChanged..");
	}

	/**
	 * Opens the transfer screen for a result. Both users' avatar and nickname come from
	 * EaseUserUtils, with "none" for a missing avatar and the username for a missing nick; an
	 * unknown sender keeps the SDK user id as name, an unknown recipient an empty name.
	 */
	public static void startTransferActivityForResult(Fragment fragment, String toChatUsername, int requestCode) {

		String fromAvatarUrl = "none";
		String fromNickname = EMClient.getInstance().getCurrentUser();

		EaseUser easeUser = EaseUserUtils.getUserInfo(fromNickname);
		if (easeUser != null) {

			if (TextUtils.isEmpty(easeUser.getAvatar())) {
				fromAvatarUrl = "none";
			} else {
				fromAvatarUrl = easeUser.getAvatar();
			}

			if (TextUtils.isEmpty(easeUser.getNick())) {
				fromNickname = easeUser.getUsername();
			} else {
				fromNickname = easeUser.getNick();
			}
		}

		String toAvatarUrl = "none";
		String toUserName = "";
		EaseUser easeToUser = EaseUserUtils.getUserInfo(toChatUsername);
		if (easeToUser != null) {

			if (TextUtils.isEmpty(easeToUser.getAvatar())) {
				toAvatarUrl = "none";
			} else {
				toAvatarUrl = easeToUser.getAvatar();
			}

			if (TextUtils.isEmpty(easeToUser.getNick())) {
				toUserName = easeToUser.getUsername();
			} else {
				toUserName = easeToUser.getNick();
			}
		}

		RedPacketInfo redPacketInfo = new RedPacketInfo();
		redPacketInfo.fromAvatarUrl = fromAvatarUrl;
		redPacketInfo.fromNickName = fromNickname;
		redPacketInfo.toUserId = toChatUsername;
		redPacketInfo.toNickName = toUserName;
		redPacketInfo.toAvatarUrl = toAvatarUrl;
		Intent intent = new Intent(fragment.getContext(), RPTransferActivity.class);
		intent.putExtra("red_packet_info", redPacketInfo);
		intent.putExtra("token_data", getTokenData());
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds the text message for a completed transfer: the body is the library's format string
	 * filled with the amount, and amount and time travel as attributes that openTransferPacket
	 * reads back.
	 */
	public static EMMessage createTRMessage(Context context,Intent data, String toChatUsername) {

		String transferAmount = data.getStringExtra("money_transfer_amount");
		String transferTime = data.getStringExtra("money_transfer_time");

		EMMessage message = EMMessage.createTxtSendMessage(String.format(context.getResources().getString(com.easemob.redpacketui.R.string.easemob_transfer_packet), transferAmount), toChatUsername);
		message.setAttribute("money_is_transfer_message",true);
		message.setAttribute("money_transfer_amount", transferAmount);
		message.setAttribute("money_transfer_time", transferTime);
		return message;
	}

	/**
	 * Opens the transfer detail screen for a transfer message, passing amount, time, direction and
	 * the current user's profile.
	 */
	public static void openTransferPacket(Context context,EMMessage message) {
		String fromNickname = EMClient.getInstance().getCurrentUser();
		String fromAvatarUrl = "none";
		EaseUser easeUser = EaseUserUtils.getUserInfo(EMClient.getInstance().getCurrentUser());
		if(easeUser!=null){
			if(TextUtils.isEmpty(easeUser.getAvatar())){
				fromAvatarUrl="none";
			}else{
				fromAvatarUrl = easeUser.getAvatar();
			}
			if(TextUtils.isEmpty(easeUser.getNick())){
				fromNickname=easeUser.getUsername();
			}else {
				fromNickname=easeUser.getNick();
			}
		}

		String transferAmount = message.getStringAttribute("money_transfer_amount","");
		String time = message.getStringAttribute("money_transfer_time","");
		String messageDirect = null;
		if (message.direct() == EMMessage.Direct.SEND){
			messageDirect= "SEND";
		}else{
			messageDirect= "RECEIVE";
		}

		RedPacketInfo redPacketInfo = new RedPacketInfo();
		redPacketInfo.moneyMsgDirect = messageDirect;
		redPacketInfo.redPacketAmount = transferAmount;
		redPacketInfo.fromNickName = fromNickname;
		redPacketInfo.fromAvatarUrl = fromAvatarUrl;
		redPacketInfo.transferTime = time;
		Intent intent = new Intent(context, RPTransferDetailActivity.class);
		intent.putExtra("red_packet_info", redPacketInfo);
		intent.putExtra("token_data", getTokenData());
		context.startActivity(intent);
	}

	/**
	 * The IM user id and app user id are both the current SDK user; the token is the SDK's access
	 * token.
	 */
	@NonNull
	private static TokenData getTokenData() {
		TokenData tokenData = new TokenData();
		tokenData.imUserId = EMClient.getInstance().getCurrentUser();
		tokenData.appUserId = EMClient.getInstance().getCurrentUser();
		tokenData.imToken = EMClient.getInstance().getAccessToken();
		return tokenData;
	}
	/**
	 * 创建红包消息
	 */
	public static EMMessage createRPMessage(Context context,Intent data, String toChatUsername) {
		// Builds a red packet text message from the red packet screen's result extras. The
		// greeting is the body, is_money_msg marks it for onEventList, and two extras are renamed:
		// money_receiver_id becomes special_money_receiver_id and red_packet_type becomes
		// money_type_special.
		String greetings = data.getStringExtra("money_greeting");
		String moneyID = data.getStringExtra("ID");
		String specialReceiveId = data.getStringExtra("money_receiver_id");
		String redPacketType = data.getStringExtra("red_packet_type");
		EMMessage message = EMMessage.createTxtSendMessage(greetings, toChatUsername);
		message.setAttribute("is_money_msg", true);
		message.setAttribute("money_sponsor_name",
				context.getString(R.string.iiSchool_easemob_app_name));
		message.setAttribute("money_greeting", greetings);
		message.setAttribute("ID", moneyID);
		message.setAttribute("money_type_special", redPacketType);
		message.setAttribute("special_money_receiver_id", specialReceiveId);
		return message;
	}

	/**
	 * 零钱红包
	 * @param context
	 */
	public static void startChangeActivity(Context context) {

		// Opens the change screen with the current user's profile, using the same fallbacks as
		// startTransferActivityForResult.
		String fromAvatarUrl = "none";
		String  fromNickname = EMClient.getInstance().getCurrentUser();

		EaseUser easeUser = EaseUserUtils.getUserInfo(fromNickname);
		if (easeUser != null) {

			if (TextUtils.isEmpty(easeUser.getAvatar())) {
				fromAvatarUrl = "none";
			} else {
				fromAvatarUrl = easeUser.getAvatar();
			}

			if (TextUtils.isEmpty(easeUser.getNick())) {
				fromNickname = easeUser.getUsername();
			} else {
				fromNickname = easeUser.getNick();
			}
		}
		RedPacketInfo redPacketInfo = new RedPacketInfo();
		redPacketInfo.fromNickName = fromNickname;
		redPacketInfo.fromAvatarUrl = fromAvatarUrl;

		Intent intent = new Intent(context, RPChangeActivity.class);
		intent.putExtra("red_packet_info", redPacketInfo);
		intent.putExtra("token_data", getTokenData());
		context.startActivity(intent);
	}

	/**
	 * Sends a one-to-one command to the packet's sender saying who took it, with the group id
	 * attached. callBack.onSuccess runs only on success, so callBack must not be null; errors are
	 * only logged.
	 */
	private void sendRedPacketAckMessage(final String groupID, final String senderId, final String senderNickname,
										 final String receiverId, final String receiverNickname,final EMCallBack callBack) {

		//透传消息的发送
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		cmdMsg.setChatType(EMMessage.ChatType.Chat);

		EMCmdMessageBody cmdBody = new EMCmdMessageBody("refresh_group_money_action");
		cmdMsg.addBody(cmdBody);
		//发送给发红包的人
		cmdMsg.setTo(senderId);
		cmdMsg.setAttribute("is_open_money_msg", true);
		//发送红包的人名字
		cmdMsg.setAttribute("money_sender", senderNickname);
		//领取红包的人名字
		cmdMsg.setAttribute("money_receiver", receiverNickname);
		//发送红包的人ID
		cmdMsg.setAttribute("money_sender_id", senderId);
		//领取红包的人ID
		cmdMsg.setAttribute("money_receiver_id", receiverId);
		cmdMsg.setAttribute("money_from_group_id",groupID);

		cmdMsg.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				Lite.logger.v(TAG,"红包领取成功的消息发送成功");
				callBack.onSuccess();
			}

			@Override
			public void onError(int i, String s) {
				Lite.logger.v(TAG,"红包领取成功的消息发送失败");
			}

			@Override
			public void onProgress(int i, String s) {
			}
		});


		EMClient.getInstance().chatManager().sendMessage(cmdMsg);
	}



	/**
	 * 打开红包
	 */
	@Override
	public void openRedPacket(final Object context, final int chatType,
							  final ChatMessage message, final String mChatUserId, String mAvatarUrl,
							  String mNickname, final String currentUserId, final MessageCallBack _call) {
		// Opens a received red packet. context must be an Activity and, for the library call, a
		// FragmentActivity. Packet details come from the RedBeanMessage JSON in message.getMsg();
		// the current user's profile, when known, replaces the given avatar and nickname. An
		// exception before the library call is logged and reported as onError(null).
		final Activity activity = (Activity) context;
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		try {
			RedBeanMessage redBeanMessage = RedBeanMessageUtli.getRedBeanMessage(message.getMsg());
			if (redBeanMessage==null){
				Lite.logger.v(TAG,"红包的信息为空，创建一个对象");
				redBeanMessage = new RedBeanMessage();
			}
			String moneyId = redBeanMessage.getRed_moneyID();
			String messageDirect = redBeanMessage.getRed_messageDirect();
			String packetType = redBeanMessage.getRed_redPacketType();
			String specialReceiveId = redBeanMessage.getRed_specialReceiveId();
			EaseUser easeUser = EaseUserUtils.getUserInfo(EMClient.getInstance().getCurrentUser());
			if (easeUser != null) {
                if (TextUtils.isEmpty(easeUser.getAvatar())) {
                    mAvatarUrl = "none";
                } else {
                    mAvatarUrl = easeUser.getAvatar();
                }

                if (TextUtils.isEmpty(easeUser.getNick())) {
                    mNickname = easeUser.getUsername();
                } else {
                    mNickname = easeUser.getNick();
                }
            }

			String specialAvatarUrl = "none";
			String specialNickname = "";
			// For a packet of type "member", the named receiver's avatar and nickname are looked
			// up, falling back to "none" and the raw id.
			if (!TextUtils.isEmpty(packetType)) {
				if (packetType.equals("member")){
					EaseUser userInfo = EaseUserUtils.getUserInfo(specialReceiveId);
					if (userInfo != null) {
						if (TextUtils.isEmpty(userInfo.getAvatar())){
							specialAvatarUrl = "none";
						}else {
							specialAvatarUrl = userInfo.getAvatar();
						}
						if (TextUtils.isEmpty(userInfo.getNick())){
							specialNickname = userInfo.getUsername();
						}else {
							specialNickname = userInfo.getNick();
						}
					}else {
						specialNickname = specialReceiveId;
					}

				}
			}

			RedPacketInfo redPacketInfo = new RedPacketInfo();
			redPacketInfo.redPacketId = moneyId;
			redPacketInfo.toAvatarUrl = mAvatarUrl;
			redPacketInfo.toNickName = mNickname;
			redPacketInfo.moneyMsgDirect = messageDirect;
			redPacketInfo.toUserId = currentUserId;
			redPacketInfo.chatType = chatType;
			// A null packet type throws here and ends in the catch with onError(null).
			if (packetType.equals("member")){
				redPacketInfo.specialAvatarUrl = specialAvatarUrl;
				redPacketInfo.specialNickname = specialNickname;
			}

			final String finalToNickname = mNickname;
			RPOpenPacketUtil.getInstance().openRedPacket(redPacketInfo, getTokenData(), (FragmentActivity) activity, new RPOpenPacketUtil.RPOpenPacketCallBack() {
						
						@Override
						public void onSuccess(String senderId,
								String senderNickname, String myAmount) {

							String receiverId = EMClient.getInstance()
									.getCurrentUser();
							EaseUserUtils.getUserInfo(receiverId);
							// chatType 1 is one-to-one: a receipt text message with the ack
							// attributes goes to the peer, and a type 8 notice with a new IDUtil
							// id is saved locally, reported and posted with unread 0.
							if (chatType == 1) {

								EMMessage msg = EMMessage.createTxtSendMessage(
										String.format(
												activity.getString(R.string.msg_someone_take_red_packet),
												finalToNickname), mChatUserId);
								msg.setAttribute(
										"is_open_money_msg",
										true);
								msg.setAttribute(
										"money_receiver",
										finalToNickname);
								msg.setAttribute(
										"money_sender",
										senderNickname);
								msg.setAttribute(
										"money_receiver_id",
										currentUserId);
								msg.setAttribute(
										"money_sender_id",
										senderId);
								EMClient.getInstance().chatManager().sendMessage(msg);

								//发送给自己的系统通知
								String msgString = "你领取了"+senderNickname+"的红包";
								//执行插入逻辑
								ChatMessage chatMessage = new ChatMessage();
								String msgid = IDUtil.nextID();
								chatMessage.setMsgId(msgid);
								chatMessage.setIsRoom(false);
								chatMessage.setSelfId(currentUserId);
								chatMessage.setMsg_type(8);
								chatMessage.setMsg(msgString);
								chatMessage.setFromId(mChatUserId);
								chatMessage.setState(1);

								mTable.save(chatMessage);
								if(_call!=null){
									_call.onSuccess(chatMessage);
								}
								List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
								_msglist.add(chatMessage);
								notifyMessageListener(_msglist,null);

								if(LiteChat.chatclient.getSessionManager()!=null)
									LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(chatMessage), 0);

							} else {

								//判断系统通知信息的内容
								ChatMessage chatMessage = new ChatMessage();
								// Otherwise the chat is a group: when someone else's packet was
								// taken its sender gets a receipt command, and a type 8 room
								// notice is saved under the group id either way, its text
								// depending on whose packet it was.
								String msgString = null;
								if (senderId.equals(currentUserId)) {
									msgString = String.format("%1$s领取了你的红包", "你");
								} else {
									msgString = String.format("%1$s领取了你的红包", finalToNickname);
									// 领取的不是自己的红包时，给发红包的人发一条透传消息
									sendRedPacketAckMessage(mChatUserId, senderId, senderNickname,
											currentUserId, finalToNickname, new EMCallBack() {
												@Override
												public void onSuccess() {
												}

												@Override
												public void onError(int i, String s) {

												}

												@Override
												public void onProgress(int i, String s) {

												}
											});
								}
								if (senderId.equals(currentUserId)){
									String msgid = IDUtil.nextID();
									chatMessage.setMsgId(msgid);
									chatMessage.setIsRoom(true);
									chatMessage.setSelfId(currentUserId);
									chatMessage.setMsg_type(8);
									chatMessage.setMsg(msgString);
									chatMessage.setFromId(mChatUserId);
									chatMessage.setRoomId(mChatUserId);
									chatMessage.setState(1);

									mTable.save(chatMessage);
									if(_call!=null){
										_call.onSuccess(chatMessage);
									}
									List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
									_msglist.add(chatMessage);
									notifyMessageListener(_msglist,null);

									if(LiteChat.chatclient.getSessionManager()!=null)
										LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(chatMessage), 0);
								}else {
									//群聊的系统通知
									String sendRedACKName =senderNickname;

									// The text set above is replaced here with one naming the
									// packet's sender.
									msgString = "你领取了"+sendRedACKName+"的红包";
									//执行插入逻辑
									String msgid = IDUtil.nextID();
									chatMessage.setMsgId(msgid);
									chatMessage.setIsRoom(true);
									chatMessage.setSelfId(currentUserId);
									chatMessage.setMsg_type(8);
									chatMessage.setMsg(msgString);
									chatMessage.setFromId(mChatUserId);
									chatMessage.setRoomId(mChatUserId);
									chatMessage.setState(1);
									mTable.save(chatMessage);
									if(_call!=null){
										_call.onSuccess(chatMessage);
									}
									List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
									_msglist.add(chatMessage);
									notifyMessageListener(_msglist,null);

									if(LiteChat.chatclient.getSessionManager()!=null)
										LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(chatMessage), 0);
								}
							}

						}

						// The library shows and hides the dialog around its own work.
						@Override
						public void showLoading() {
							progressDialog.show();
						}

						@Override
						public void hideLoading() {
							progressDialog.dismiss();
						}

						// Library errors are only shown as a toast; _call is not told.
						@Override
						public void onError(String code, String message) {
							Toast.makeText(activity, message, Toast.LENGTH_SHORT)
									.show();
						}
					});

		} catch (Exception e) {
			LogUtils.e(TAG+": "+e.toString());

			if(_call!=null)
				_call.onError(null);

		}
	}

	@Override
	public void startRedPacketActivityForResult(Object context, final int chatType, final String toChatUsername,
												int requestCode, String icoUrl, String name) {

		// context must be a FragmentActivity. chatType 1 targets the bound chat id mChatUserId
		// rather than toChatUsername; chatType 2 targets the group toChatUsername, and any other
		// value opens the screen with no target.
		FragmentActivity fragment = (FragmentActivity) context;
		String fromAvatarUrl = icoUrl;
		String fromNickname = name;

		RedPacketInfo redPacketInfo = new RedPacketInfo();
		redPacketInfo.fromAvatarUrl = fromAvatarUrl;
		redPacketInfo.fromNickName = fromNickname;

		if (chatType == 1) {


			redPacketInfo.toUserId = mChatUserId;
			redPacketInfo.chatType = 1;

		} else if (chatType == 2) {
			//从服务器获取群组信息
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Refreshes the bound group from the server on a new thread; the code
						// below reads the locally cached group and does not wait for it.
						EMClient.getInstance().groupManager().getGroupFromServer( mChatUserId);
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}
			}).start();
			//为红包界面提供群成员列表
			RPGroupMemberUtil.getInstance().setGroupMemberListener(new NotifyGroupMemberCallback() {
				@Override
				public void getGroupMember(String groupID, GroupMemberCallback mCallBack) {
					// Supplies the member list the screen asks for: every member except the
					// current user, with avatar "none" and the id as nickname when no profile is
					// known.
					EMGroup group = EMClient.getInstance().groupManager().getGroup(groupID);
					List<String> members = group.getMembers();
					List<RPUserBean> userBeanList = new ArrayList<RPUserBean>();
					for (int i = 0; i < members.size(); i++) {
						RPUserBean userBean = new RPUserBean();
						userBean.userId = members.get(i);
						if (!userBean.userId.equals(EMClient.getInstance().getCurrentUser())) {
							EaseUser user = EaseUserUtils.getUserInfo(userBean.userId);
							if (user != null) {
								userBean.userAvatar = TextUtils.isEmpty(user.getAvatar()) ? "none" : user.getAvatar();
								userBean.userNickname = TextUtils.isEmpty(user.getNick()) ? user.getUsername()
										: user.getNick();
							} else {
								userBean.userNickname = userBean.userId;
								userBean.userAvatar = "none";
							}
							userBeanList.add(userBean);
						}
					}
					//通过回调给群成员的列表
					mCallBack.setGroupMember(userBeanList);
				}
			});


			// Group id and member count come from the local group cache.
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			redPacketInfo.toGroupId = group.getGroupId();
			redPacketInfo.groupMemberCount = group.getAffiliationsCount();
			redPacketInfo.chatType = 2;
		}
		Intent intent = new Intent(fragment, RPRedPacketActivity.class);
		intent.putExtra("red_packet_info", redPacketInfo);
		intent.putExtra("token_data", getTokenData());
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Sends a revoke for message msgiD. msg is the local type 12 notice, stored under the msgId
	 * the caller set; the command carries REVOKE_FLAG with withrawID as msgId and the sender's
	 * name, or the user id when no name is set, which onEvent reads on the other side.
	 */
	@Override
	public void sendWithdrawChatMessage(final ChatMessage msg, final String withrawID, final String msgiD, final MessageCallBack _call, final boolean notify) {
		String _userId=LiteChat.chatclient.getConfig("_user");
		String _userName=LiteChat.chatclient.getConfig("_user_name");
		msg.setSelfId(_userId);
		msg.setMsg_type(12);
		final EMMessage message =EMMessage.createSendMessage(EMMessage.Type.CMD);//创建一条透传消息

		String action = "REVOKE_FLAG"; //自定义的cmd消息字段，用于通知对方撤回消息
		EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
		message.setAttribute("msgId",withrawID);
		if(StringCompat.isNull(_userName)){
			_userName=_userId;
		}
		message.setAttribute("sendName", _userName);
		// The recipient is the chat id from msg.getFromId(); in groups it also becomes roomId.
		message.setTo(msg.getFromId());
		message.addBody(cmdBody);

		if(msg.isRoom()){
			message.setChatType(EMMessage.ChatType.GroupChat);
			msg.setRoomId(msg.getFromId());
			message.setAttribute("msgId", withrawID);
		}

		long _msgTime=System.currentTimeMillis()+ EasemobChatClient.IM_SERVER_TIME_VALUE;
		Lite.logger.i(TAG,"IM-TIME-VALUE: "+EasemobChatClient.IM_SERVER_TIME_VALUE);
		Lite.logger.i(TAG,"IM-CLIENT-TIME: "+_msgTime);
		message.setAttribute(KEY_MESSAGE_TIME, String.valueOf(_msgTime));
		msg.setDate(message.getMsgTime());
		msg.setState(0);
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				msg.setState(1);

				// Only after the command is sent is the original row deleted and the notice marked
				// sent.
				mTable.delete(new WhereBean("msgId", "=", msgiD));
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(_call!=null)
					_call.onSuccess(msg);
				if(notify){
					List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
					_msglist.add(msg);
					notifyMessageListener(_msglist,null);
				}

			}

			@Override
			public void onError(int i, String s) {
				msg.setState(2);
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(_call!=null)
					_call.onError(msg);
				if(notify){
					List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
					_msglist.add(msg);
					notifyMessageListener(_msglist,null);
				}
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});
		LiteChat.chatclient.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Offline, the notice is saved with state 2, onError is called and no command is
				// sent, so the original row stays.
				boolean _newWork=Lite.netWork.isNetworkAvailable();

				if(!_newWork)
					msg.setState(2);
				mTable.save(msg);
				if(!_newWork){
					if(_call!=null)
						_call.onError(msg);
				}else{
					EMClient.getInstance().chatManager().sendMessage(message);//发送消息
				}
				if(LiteChat.chatclient.getSessionManager()!=null){
					LiteChat.chatclient.getSessionManager().postSession(SessionItem.toSessionItem(msg), 0);
				}
			}

		});
	}

	/**
	 * 红包领取成功收到的透传消息
	 * @param cmdMsg
	 */
	public static void receiveRedPacketAckMessage(EMMessage cmdMsg) {

		// Handles a receipt command on the packet sender's side. When the current user sent the
		// packet and someone else took it, a synthetic received group message is saved into the
		// SDK's local store only, never sent; a receipt for taking one's own packet adds nothing.
		String senderNickname = cmdMsg
				.getStringAttribute("money_sender", "");
		String receiverNickname = cmdMsg
				.getStringAttribute("money_receiver", "");
		String senderId = cmdMsg
				.getStringAttribute("money_sender_id", "");
		String receiverId = cmdMsg
				.getStringAttribute("money_receiver_id", "");
		String groupId = cmdMsg
				.getStringAttribute("money_from_group_id", "");

        // 若当前ID是消息发送方且不是领取红包方，则插入一条指定格式的消息
        String currentUserId = EMClient.getInstance().getCurrentUser();
        if (currentUserId.equals(senderId) && !receiverId.equals(senderId)) {
            EMMessage msg = EMMessage.createTxtSendMessage("content", groupId);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(cmdMsg.getFrom());
            if (TextUtils.isEmpty(groupId)) {
                msg.setTo(cmdMsg.getTo());
            } else {
                msg.setTo(groupId);
            }
            // The message gets a fresh UUID id and the command's time, is marked read, and carries
            // the ack attributes so it reads as a receipt; its recipient is the group id, or the
            // command's recipient when that id is empty.
            msg.setMsgId(UUID.randomUUID().toString());
            msg.setMsgTime(cmdMsg.getMsgTime());
            msg.setDirection(EMMessage.Direct.RECEIVE);
            msg.setUnread(false);
            msg.setAttribute("is_open_money_msg", true);
            msg.setAttribute("money_sender",  senderNickname);
            msg.setAttribute("money_receiver", receiverNickname);
            msg.setAttribute("money_sender_id",senderId);
            EMClient.getInstance().chatManager().saveMessage(msg);
        }
    }

	/**
	 * Status callback for text sends, made per message: success stores state 1 and the server id,
	 * failure state 2, each updating the row by msgId and then informing the caller and, if notify
	 * is set, the listeners.
	 */
	private class TextCallBack implements EMCallBack {
		private final ChatMessage msg;
		final MessageCallBack call;
		final boolean notify;
		EMMessage message;

		public TextCallBack(ChatMessage _msg,EMMessage _message,MessageCallBack _call,boolean _notify) {
			msg=_msg;
			call=_call;
			notify=_notify;
			message=_message;
		}

		@Override
		public void onSuccess() {
			Lite.logger.i(TAG," onSuccess  msgId:"+message.getMsgId());
			msg.setState(1);
			msg.setSever_Id(message.getMsgId());
			mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
			if(call!=null)
				call.onSuccess(msg);
			if(notify){
				List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
				_msglist.add(msg);
				notifyMessageListener(_msglist,null);
			}
		}

		@Override
		public void onProgress(int arg0, String arg1) {
			if(call!=null){
				msg.setProgress(arg0);
				call.onProgress(arg0, msg.getMsgId());
			}
		}

		@Override
		public void onError(int arg0, String arg1) {
			// The whole error path is wrapped so an exception from the table or a listener is
			// printed instead of escaping into the SDK's callback.
			try {
				EMLog.e("Message error", "Message error："+arg0+"  第二个参数"+arg1);
				Lite.logger.i(TAG," onError  msgId:"+message.getMsgId());
				msg.setState(2);
				mTable.update(msg, new WhereBean("msgId", "=", msg.getMsgId()));
				if(call!=null)
					call.onError(msg);
				if(notify){
					List<ChatMessage> _msglist=new ArrayList<ChatMessage>();
					_msglist.add(msg);
					notifyMessageListener(_msglist,null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
