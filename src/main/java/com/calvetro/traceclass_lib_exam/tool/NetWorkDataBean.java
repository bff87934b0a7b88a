/*
 * Carries a server response through an Android Parcel: version, ids, result and error codes,
 * messages, and a map of parsed parameters. writeToParcel and CREATOR.createFromParcel handle the
 * fields in the same fixed order. Adding, removing or reordering a field therefore needs the same
 * change in both, or later reads pick up the wrong values.
 */
package com.calvetro.traceclass_lib_exam.tool;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class NetWorkDataBean implements Parcelable {
	
	private String ver;// 接口版本号
	private int pid;
	private String key;
	private int ret;// 返回结果
	private int pbserrcode;
	private String pbserrmsg;// 返回结果信息
	private String perrorcode;// 用户操作错误码
	private String perrormessage;// 用户操作错误信息
	/**
	 * Filled by JsonTools.jsonExamData with HashMaps, ArrayLists of HashMaps or plain JSON values.
	 * It stays null when parsing fails.
	 */
	private HashMap<String, Object> params;
	
	public String getPerrorcode() {
		return perrorcode;
	}

	public void setPerrorcode(String perrorcode) {
		this.perrorcode = perrorcode;
	}

	public String getPerrormessage() {
		return perrormessage;
	}

	public void setPerrormessage(String perrormessage) {
		this.perrormessage = perrormessage;
	}

	public int getPbserrcode() {
		return pbserrcode;
	}

	public void setPbserrcode(int pbserrcode) {
		this.pbserrcode = pbserrcode;
	}

	public String getPbserrmsg() {
		return pbserrmsg;
	}

	public void setPbserrmsg(String pbserrmsg) {
		this.pbserrmsg = pbserrmsg;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ver);
		dest.writeInt(pid);
		dest.writeString(key);
		dest.writeInt(ret);
		dest.writeInt(pbserrcode);
		// A null message is replaced by an empty string before writing. This also changes this
		// object's own field, so both sides then hold "" rather than null.
		if(pbserrmsg == null){
			pbserrmsg = "";
		}
		dest.writeString(pbserrmsg);
		dest.writeString(perrorcode);
		dest.writeString(perrormessage);
		// Written last, so it must also be read last in createFromParcel.
		dest.writeMap(params);
	}
	
	public static final Parcelable.Creator<NetWorkDataBean> CREATOR = new Creator<NetWorkDataBean>() {

		@Override
		public NetWorkDataBean createFromParcel(Parcel source) {
			NetWorkDataBean parcelableObj = new NetWorkDataBean();
			
			parcelableObj.ver = source.readString();
			parcelableObj.pid = source.readInt();
			parcelableObj.key = source.readString();
			parcelableObj.ret = source.readInt();
			parcelableObj.pbserrcode = source.readInt();
			parcelableObj.pbserrmsg = source.readString();
			parcelableObj.perrorcode = source.readString();
			parcelableObj.perrormessage = source.readString();
			// Reads back the map that writeToParcel wrote last, so this read must stay at the end.
			parcelableObj.params = source.readHashMap(HashMap.class.getClassLoader());
			return parcelableObj;
		}

		@Override
		public NetWorkDataBean[] newArray(int size) {
			return new NetWorkDataBean[size];
		}
	};
	
}
