/*
 * Loads assets/config.properties once into a Properties object and serves its keys through a
 * singleton. install must run before getInstance, which returns null until then. If loading
 * failed, getVar returns null instead of the default.
 */
package com.calvetro.app;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class Config {
	/**应用版本号*/
	public static final String VAR_VERSION = "version";
	public static final String VAR_SHOW_SEX = "showSex";
	
	public static final String VAR_UPDATE_VERSION_TAG = "updateVersionTag";
	
	public static final String VAR_PLATFROM = "platform";
	/**欢迎页面跳转窗口*/
	public static final String VAR_HOME_ACTIVITY = "home_activity";
	/**友盟统计key*/
	public static final String VAR_U_APPKEY = "U_APPKEY";
	/**友盟统计渠道*/
	public static final String VAR_U_CHANNEL = "U_CHANNEL";
	
	private Properties mProperties;
	private static Config config = null;
	
	public static final void install(Context context) {
		if(config == null) {
			config = new Config(context.getApplicationContext());
		}
	}
	
	public static final Config getInstance() {
		return config;
	}
	
	/**
	 * Any failure to open or parse the file is printed and leaves mProperties null.
	 */
	private Config(Context ctx) {
		Properties pr = new Properties();
		try {
			InputStream is = ctx.getAssets().open("config.properties");
			pr.load(is);
			if(pr != null) {
				init(pr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init(Properties _load) {
		mProperties = _load;
	}
	
	public String getVar(String key, String defaultValue) {
		// Example: getVar("version", "1") gives the file's value, "1" when the key is absent, or
		// null when nothing was loaded.
		return (mProperties != null) ? mProperties.getProperty(key, defaultValue) : null;
	}
}
