/*
 * Maps chat users' vCard image fields to full avatar URIs and uploads a new avatar for the
 * signed-in user. Relative image paths are joined onto the account platform's download base, while
 * values starting with "http" pass through unchanged. editAvator queues an EditAvatorTask on
 * Lite.tasks. The task uploads the file and, on success, forces a network vCard reload and stores
 * the new image in the cached "_user_login" result. It then tells the caller's callback and every
 * registered AvatorListener, and sends a command message.
 */
package com.welridex.backends.android.chat.easemob;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.listener.EditAvatorCallBack;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.platform.Platform;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.FileUploadResult;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.uris.UriValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class EasemobAvatorManager implements AvatarManager<VCard> {

	String TAG="EasemobAvatorManager";
	String VERSION="1.3.1";


	private Context mContext;

	public EasemobAvatorManager(Context context){
	this.mContext =context;

		Lite.logger.i(TAG,VERSION);

	}

	@Override
	public void init() {

	}

	@Override
	public String formatAvatorUri(VCard u) {
		String _uri=u.getUimg();
		String uriString="";
		// A null image, as judged by StringCompat.isNull, yields "". For example, uimg "a/b.png"
		// with a download base becomes StringCompat.formatURL(base, "a/b.png"). A value starting
		// with "http", which includes "https", is returned unchanged, as is any value when there
		// is no account platform.
		if(StringCompat.isNull(_uri)){
			uriString= "";
		}else{
			uriString=_uri;
			PlatfromItem _item=	(PlatfromItem) Platform.getInstance().getAccountPlatform();
			if(_item!=null){
				String _http=_item.getRes_download();
				if(!_uri.startsWith("http")&&_http!=null){
					uriString= StringCompat.formatURL(_item.getRes_download(),uriString);
				}
			}

		}
		return uriString;
	}




	@Override
	public HashMap<String, String> loadAvatorUriMap() {

		VCardManger<VCard> _vcardManager=	LiteChat.chatclient.getVCardManager();
		HashMap<String,String> _map=new HashMap<>();

		List<VCard> _vcards=_vcardManager.getVCards();
		VCard _userVCard =_vcardManager.getUserVCard();

		// The user's own card is put first, so a contact card with the same Iinum key replaces its
		// entry in the HashMap.
		if(_userVCard!=null){
			_map.put(_userVCard.getIinum(),formatAvatorUri(_userVCard));
		}

		if(_vcards!=null){
			for (VCard _card :_vcards){
				_map.put(_card.getIinum(),formatAvatorUri(_card));
			}
		}

		return _map;
	}

	@Override
	public HashMap<String, String> loadLocalCacheAvatorUriMap() {
		// Builds its map exactly as loadAvatorUriMap does, from the same VCardManger lists.
		VCardManger<VCard> _vcardManager=	LiteChat.chatclient.getVCardManager();
		HashMap<String,String> _map=new HashMap<>();
		List<VCard> _vcards=_vcardManager.getVCards();
		VCard _userVCard =_vcardManager.getUserVCard();


		if(_userVCard!=null){
			_map.put(_userVCard.getIinum(),formatAvatorUri(_userVCard));
		}

		if(_vcards!=null){
			for (VCard _card :_vcards){
				_map.put(_card.getIinum(),formatAvatorUri(_card));
			}
		}

		return _map;
	}

	@Override
	public void editAvator(File file, final EditAvatorCallBack _call) {
		// The upload and every callback run inside the posted task rather than inline in this
		// call.
		Lite.tasks.postRunnable(new EditAvatorTask(file.toString(),_call));

	}

	private class EditAvatorTask implements Runnable{
		private String mFile;
		private EditAvatorCallBack mCall;

		public EditAvatorTask(String file,EditAvatorCallBack _call){
			this.mFile=file;
			this.mCall=_call;
		}

		@Override
		public void run() {
			// Set only when the upload reply is empty, so the other error callbacks receive null
			// here.
			VCard mVcard=null;

			VCardManger<VCard> _vcardManager=	LiteChat.chatclient.getVCardManager();

			try{
				// The session id is passed both to the upload and to the forced vCard reload.
				String _sid=	LiteChat.chatclient.getConfig("_user_sid");
				String _userId=LiteChat.chatclient.getConfig("_user");

				PlatfromItem _item=	(PlatfromItem) Platform.getInstance().getAccountPlatform();
				String _http=_item.getRes_upload();

				String _mResult= UriValue.uploadfileAvator(mContext,_http,mFile,_sid);
				// An empty reply counts as failure, and the caller gets the locally cached card
				// for the user id.
				if(StringCompat.isNull(_mResult)){
					mVcard=_vcardManager.laodLocalCacheVCard(_userId);
					if(mCall!=null){
						mCall.onEditAvatorError(mVcard,"error");
					}
				}else{
					FileUploadResult _json = JSON.parseObject(_mResult, FileUploadResult.class);
					// Only a reply code of "1" counts as success.
					if(_json!=null&&_json.getCode().equals("1")){
						// Reloads from the network so the new card carries the image name the
						// server stored.
						VCard _newVCard = _vcardManager.loadNetVCardForced(_sid);
						LoginResult loginResult= (LoginResult) Lite.tableCache.readObject("_user_login");
						if (loginResult!=null){
							loginResult.setHeadicon(_newVCard.getUimg());
						}
						Lite.tableCache.saveObject("_user_login",loginResult);

						if(mCall!=null){
							mCall.onEditAvatorSuccess(_newVCard);
						}
						// Listeners hear of the change after the caller's own callback.
						notifyAvatorListeners(_newVCard);
						Util.sendAvatorChageCmdMessage(String.valueOf(2000));
					}else{
						if(mCall!=null){
							mCall.onEditAvatorError(mVcard,_json.getError_message());
						}
					}
				}
			}catch (Exception ex){
				// Any exception lands here and reports "ERROR-NO-FIND", including a null account
				// platform at _item.
				ex.printStackTrace();
				if(mCall!=null){
					mCall.onEditAvatorError(mVcard,"ERROR-NO-FIND");
				}
			}

		}
	}


	List<AvatorListener> mAvatorListeners =new ArrayList<AvatorListener>();

	void notifyAvatorListeners(VCard _avator){
		// Iterating a snapshot lets a listener add or remove listeners inside onChangeAvator
		// without a ConcurrentModificationException.
		List<AvatorListener> _copy=new ArrayList<AvatorListener>(mAvatorListeners);
		for(AvatorListener _call:_copy){
			_call.onChangeAvator(_avator);
		}
	}

	@Override
	public void addAvatorListener(AvatorListener _call){
		if(_call!=null){
			// Listeners already present by equals are skipped, so each is called once per change.
			if(mAvatorListeners.indexOf(_call)==-1){
				mAvatorListeners.add(_call);
			}
		}
	}

	@Override
	public void removeAvatorListener(AvatorListener _call){
		if(_call!=null){
			if(mAvatorListeners.indexOf(_call)!=-1){
				mAvatorListeners.remove(_call);
			}
		}
	}


}
