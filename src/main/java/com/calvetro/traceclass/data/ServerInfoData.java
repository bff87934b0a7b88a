/*
 * Stores server information in the SharedPreferences file "serverinfo_data" through one lazily
 * created instance, using only the inherited accessors and mapping no int keys.
 */
package com.calvetro.traceclass.data;

/**
 * 服务器信息存储
 */
public class ServerInfoData extends SharedPreferencesTool {

	private static final String SHAREPREFERENCES_NAME = "serverinfo_data";

	private static ServerInfoData singleton;
	
	public static ServerInfoData getInstance(){
		if(singleton == null){
			singleton = new ServerInfoData();
		}
		return singleton;
	}

	protected ServerInfoData() {
		super(SHAREPREFERENCES_NAME);
	}
	@Override
	public ValueType getValueType(int type) {
		return null;

	}

}
