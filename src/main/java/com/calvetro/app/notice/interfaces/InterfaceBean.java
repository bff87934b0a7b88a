/*
 * Base class holding paging state and shared helpers for network classes. It keeps page counters,
 * plus a login result and platform item read once at construction. It uploads images and files to
 * the platform's upload address, stores strings in Lite.tableCache, and strips scheme and host
 * from URLs. Subclasses such as WorkNetInterface inherit all of this. initDta resets the counters
 * before a fresh load, and isHaveNestPage compares them. uploadfilePic keeps its retry count in an
 * instance field, so its recursive retries share it.
 */
package com.calvetro.app.notice.interfaces;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.uris.UriValue;

import java.io.File;

public abstract class InterfaceBean {
	String TAG = "InterfaceBean";
	//当前在第几页
	public int dataPageIndex = 1;
	//总的页面数量
	public int totalPage = 0;
	//总的数据量
	public int totalRecord = 0;
	//每页的数量
	public int pagesize = 20;
	/**
	 * Read from the cache once when the object is built; a later login or logout does not change
	 * this field.
	 */
	public LoginResult loginResult = (LoginResult)Lite.tableCache.readObject("_user_login");
	public PlatfromItem _item = PlatfromCompat.data();
	/**
	 * Counts failed attempts of the current uploadfilePic chain; it is set back to 0 when each
	 * call returns.
	 */
	int sendPicNubs = 0;
	/**
	 * 初始化基本数据
	 */
	public void initDta() {
		// Returns paging to its starting state; pagesize also goes back to 20, undoing any earlier
		// setPagesize call.
		dataPageIndex = 1;
		totalPage = 0;
		totalRecord = 0;
		pagesize = 20;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	/**
	 *判断是否还有下一页数据
	 *
	 * @return
	 */
	public boolean isHaveNestPage() {

		boolean flag = false;

	// True while the page index is within the reported total; with the initial values (page 1,
	// total 0) this stays false until totalPage is set.
	if (dataPageIndex <= totalPage) {
		flag = true;
	} else if (dataPageIndex > totalPage) {
		flag = false;
		}
		return flag;
	}

	/**
	 * 上传图片
	 * 
	 * @param filesrc
	 * @return
	 */
	public String uploadfilePic(String filesrc) {
		String mediaurl = "";
		// Posts straight to the platform's upload address, unlike uploadfile, which appends a
		// fixed path.
		String http_url = _item.getRes_upload();

		try {
			 String reslut = UriValue.uploadfileImage(http_url, filesrc);
			  JSONObject json = JSON.parseObject(reslut);
			  
			  Lite.logger.v(TAG, "图片返回json："+json);
			// Only code 1 counts as success; the URL comes from data.url, else data.pic_src, else
			// stays empty without any retry.
			if (json.getIntValue("code") == 1) {
				JSONObject _json = json.getJSONObject("data");
				if (_json != null) {
					if (_json.containsKey("url")) {
						mediaurl = _json.getString("url");
					} else if (_json.containsKey("pic_src")) { // 兼容一下旧上传
						mediaurl = _json.getString("pic_src");
					}
				}
			} else {
				// Any other code, and any exception below, retries by recursion while the shared
				// counter is at most 3: failures at counts 1, 2 and 3 recurse and the fourth
				// stops, so there are at most four attempts before an empty string is returned.
				sendPicNubs++;
				if (sendPicNubs <= 3) {
					mediaurl = uploadfilePic(filesrc);
				}
			}
		} catch (Exception e) {
			    e.printStackTrace();
				sendPicNubs++;
				if (sendPicNubs <= 3) {
					mediaurl = uploadfilePic(filesrc);
				}
		}
		if (mediaurl != null) Lite.logger.d("UploadIMG", mediaurl);
		// Runs on every return so the next upload starts from 0; inner calls reach this only after
		// the retry chain has stopped growing.
		sendPicNubs = 0;
		return mediaurl;
	}

	public String uploadfile(String filesrc) {
		String mediaurl = "";
		String http_url = _item.getRes_upload();
		http_url = StringCompat.formatURL(http_url,
				"/Home/Interface/uploadfile");

		try {
			// Single attempt with no retry; any failure leaves mediaurl as the empty string.
			String reslut = Lite.http.postFile(http_url, new File(filesrc));
			JSONObject json = JSON.parseObject(reslut);
			Lite.logger.v(TAG, "文件返回json：" + json);
			if (json.getIntValue("code") == 1) {
				JSONObject _json = json.getJSONObject("data");
				if (_json != null) {
					if (_json.containsKey("url")) {
						mediaurl = _json.getString("url");
					} else if (_json.containsKey("pic_src")) { // 兼容一下旧上传
						mediaurl = _json.getString("pic_src");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mediaurl != null)
			Lite.logger.d("Uploadfile", mediaurl);
		return mediaurl;
	}

	/**
	 *
	 * 保存数据到本地
	 *
	 * @param : saveKey 保存数据的数据库表名和sp key值
	 */
	public void saveData(String saveKey, String savedateStr) {
		Lite.tableCache.saveString(saveKey, savedateStr);
	}

	public String redDataString(String saveKey) {
		return Lite.tableCache.readString(saveKey);
	}

	/**
	 * 去掉http头部信息
	 * @param str
	 * @return
	 */
	public String removeHttp(String str){
		String videoImagPathhttp = str;
		if(str.indexOf("http")==0){
			int Indexx=str.indexOf("//");
			if(Indexx>0){
				String s = str.substring(Indexx+2);
				Indexx=s.indexOf("/");
				if(Indexx>0){
					videoImagPathhttp=s.substring(Indexx);
				}
			}
		}
		return videoImagPathhttp;
	}
}
