package com.calvetro.iischool.ui;

import com.calvetro.im.service.HttpService;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.result.login.LoginUserDetail;
import com.calvetro.app.AndroidLiteFactory;

import org.robolectric.RuntimeEnvironment;

/**
 * The state a login leaves, for screens that are tested without going through the login screen: the platform
 * pointing at the stand-in server (base) and the account of school 5101, saved where the login saves them.
 */
public class LoginState {

	public static LoginResult loggedIn(String base, String sid, String iinum, String name) {
		AndroidLiteFactory.newLiteFactory(RuntimeEnvironment.getApplication());
		PlatfromItem platform = new PlatfromItem();
		platform.setInterfaceurl_java(base);
		platform.setRes_download(base);
		platform.setRes_upload(base);
		Lite.tableCache.saveObject("_user_platfrom", platform);
		HttpService.initUrl(platform);
		LoginResult login = new LoginResult();
		login.setSid(sid);
		login.setChatUserid(iinum);
		login.setName(name);
		LoginUserDetail detail = new LoginUserDetail();
		detail.setSlid("5101");
		login.setUserDetail(detail);
		Lite.tableCache.saveObject("_user_login", login);
		Lite.tableCache.saveString("_user_iinum", iinum);
		return login;
	}
}
