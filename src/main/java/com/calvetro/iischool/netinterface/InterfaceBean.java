/*
 * Base class for the network implementations. It holds paging counters, and the logged-in user and
 * platform item read when an instance is created. It also offers image and file upload helpers,
 * string caching by key, and URL trimming. Both upload helpers parse the server's JSON reply and
 * return the url or pic_src field of data, or an empty string.
 */
package com.calvetro.iischool.netinterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.uris.UriValue;

import java.io.File;

/**
 * 基类
 */
public abstract class InterfaceBean {
	String TAG = "InterfaceBean";

	public int dataPageIndex = 1, totalPage = 0, totalRecord = 0, pagesize = 20;

	public LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
    public PlatfromItem _item = PlatfromCompat.data();

	public void initDta() {
		dataPageIndex = 1;
		totalPage = 0;
		totalRecord = 0;
	}

	/**
	 * True while the current page does not exceed the total, e.g. page 3 of 3 is true and page 4
	 * of 3 is false; after initDta (1 of 0) it is false.
	 */
	public boolean isHaveNestPage() {
		boolean have = false;
		if (dataPageIndex <= totalPage) {
			have = true;
		} else if (dataPageIndex > totalPage) {
			have = false;
		}
		return have;
	}

	public String uploadfilePic(String imgSrc){


		String imageHttp = "";
		String _http = _item.getRes_upload();
		try {
			String result = UriValue.uploadfileImage(_http, imgSrc);
			JSONObject _json = JSON.parseObject(result);
			Lite.logger.v(TAG, "图片返回json：" + _json);
			if(_json.getIntValue("code")==1){
				JSONObject _data = _json.getJSONObject("data");
				if(_data != null){
					if(_data.containsKey("url")){
						imageHttp = _data.getString("url");
					}
					else if(_data.containsKey("pic_src")){
						imageHttp = _data.getString("pic_src");
					}
				}
			}
			else{
	 			// A non-success code or an exception retries by recursion while the shared counter
	 			// stays at 3 or below, so there are at most three retries before the empty string
	 			// comes back.
	 			sendPicNubs++;
				if(sendPicNubs <=3){
					imageHttp = uploadfilePic(imgSrc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendPicNubs++;
			if(sendPicNubs <=3){
				imageHttp = uploadfilePic(imgSrc);
			}
		}
		if(imageHttp !=null){
			Lite.logger.d("UploadIMG", imageHttp);
		}

		// Cleared on the way out of every call, including each nested retry, so the next upload
		// starts from zero.
		sendPicNubs =0;
		return imageHttp;
	}

	public String uploadfile(String fileSrc){

		String imageHttp = "";
        // Unlike uploadfilePic, this posts to a fixed path on the upload host and makes a single
        // attempt.
        String _http = StringCompat.formatURL(_item.getRes_upload(), "/Home/Interface/uploadfile");

		try {
 			String result = Lite.http.postFile(_http,new File(fileSrc));

			JSONObject _json = JSON.parseObject(result);
			Lite.logger.v(TAG, "文件返回json：" + _json);
			if(_json.getIntValue("code")==1){
				JSONObject _data = _json.getJSONObject("data");
				if(_data != null){
					if(_data.containsKey("url")){
						imageHttp = _data.getString("url");
					}
					else if(_data.containsKey("pic_src")){
						imageHttp = _data.getString("pic_src");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		if(imageHttp !=null){
			Lite.logger.d("Uploadfile", imageHttp);
		}
		return imageHttp;
	}

	public void saveData(String key ,String data){
		Lite.tableCache.saveString(key, data);
	}


	public String redDataString(String key ){
		return Lite.tableCache.readString(key);
	}


	public String removeHttp(String path){
		String newHttp = path.replace("http://","");
		int fIndex = newHttp.indexOf("/");
		if(fIndex>0 &&fIndex<newHttp.length()){
			newHttp = newHttp.substring(fIndex);
		}
		return newHttp;
	}
	
	
	int sendPicNubs = 0 ;
}
