/*
 * Broadcasts a command message carrying the given action to every friend contact through the chat
 * SDK client, one message per contact. It sends only when the client is connected and the network
 * reports wifi, 3G or 4G. Exceptions are swallowed, so contacts after a failing send are skipped.
 */
package com.welridex.backends.android.chat.easemob;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.model.chat.entity.Contact;

import java.util.List;

class Util {
	public final static void sendAvatorChageCmdMessage(String action){
		if(EMClient.getInstance().isConnected() && Lite.netWork != null && (Lite.netWork.isWifi() || Lite.netWork.is3G() || Lite.netWork.is4G())){
			try {
				if(LiteChat.chatclient.getContactManager() != null){
					ContactManager _cm = LiteChat.chatclient.getContactManager();
					List<Contact> _contacts = _cm.getFriendContacts();
					if(_contacts != null){
						for(Contact _item : _contacts){
							// A new message is built per contact because each carries its own
							// recipient.
							EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
							EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
							String toUsername = _item.getChatUserid();// 发送给某个人
							cmdMsg.setTo(toUsername);
							cmdMsg.addBody(cmdBody);
							EMClient.getInstance().chatManager().sendMessage(cmdMsg);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
