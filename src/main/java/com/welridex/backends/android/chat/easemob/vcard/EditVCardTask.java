/*
 * Runnable that posts the field map as JSON to the account platform's editperson endpoint and
 * reports back through the callback. On a result code of 1 it force-reloads the card for the
 * session id and passes on the new card. Otherwise it passes the card held before the edit, with
 * the server's error message. Any exception ends in an error callback with a null card and an
 * empty message.
 */
package com.welridex.backends.android.chat.easemob.vcard;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.welridex.backends.android.HttpUtil;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.EditVCardCallBack;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.platform.Platform;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.StringCompat;

import java.util.HashMap;

public class EditVCardTask implements Runnable {
	String TAG="EditVCardTask";
	HashMap<String, Object> mMap;
	VCardManger<VCard> mVCardManager;
	EditVCardCallBack mVCardCallBack;
	public EditVCardTask(VCardManger _vcardManager, HashMap<String, Object> _map, EditVCardCallBack _call){
		this.mMap = _map;
		this.mVCardCallBack = _call;
		this.mVCardManager = _vcardManager;
	}

	@Override
	public void run() {
		Lite.logger.d(TAG, "running...START..");
		try {
			// The pre-edit card is read first so that an error callback can return it unchanged.
			VCard _userVCard = mVCardManager.getUserVCard();
			String _sid = LiteChat.chatclient.getConfig("_user_sid");
			String _request = JSON.toJSONString(mMap);
			// String.valueOf turns a null sid into the text "null" rather than null.
			final String copySid =String.valueOf(_sid);
			Platform<PlatfromItem, Context> platformManager = Platform.getInstance();
			PlatfromItem platfromItem = platformManager.getAccountPlatform();
			// A null account platform throws here and ends in the catch below.
			byte[] bytes = HttpUtil.sendHttpPost(StringCompat.formatURL(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER/validate/editperson"), _request);
			EditVCardResult _result = JSON.parseObject(bytes, EditVCardResult.class);
			if(!(_request == null) && _result.getCode() == 1) {
				if(mVCardCallBack != null) {
					// The reload happens only when a callback exists.
					VCard _newVCard = mVCardManager.loadVCardForced(copySid, null);
					mVCardCallBack.onEditVCardSuccess(_newVCard);
				}
			} else if (mVCardCallBack != null) {
				if (_request != null){
					mVCardCallBack.onEditVCardError(_userVCard, _result.getError_message());
				} else{
					mVCardCallBack.onEditVCardError(_userVCard, "");
				}
				
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			if(mVCardCallBack != null) {
				mVCardCallBack.onEditVCardError(null,"");
			}
		}
		Lite.logger.d(TAG, "running...EXIT..");
	}

}
