/*
 * Parcelable model for a network response. It holds a version, pid, key, return code, two pairs of
 * error code and message, and a free-form params map. writeToParcel and createFromParcel must
 * handle the fields in exactly the same order; adding a field means inserting it at the same
 * position in both methods. Values stored in params must be types that Parcel.writeMap can
 * serialize, or writing throws a RuntimeException.
 */
package com.calvetro.traceclass.network;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 传输数据模型
 */
public class NetWorkDataBean implements Parcelable {
	private String ver;
	private int pid;
	private String key;
	private int ret;
	private int pbserrcode;
	private String pbserrmsg;
	private String perrorcode;
	private String perrormessage;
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
		// A null pbserrmsg is replaced on the bean itself, so after parceling, the sender's object
		// holds "" and the copy reads "". The other strings are written as they are, and a null
		// stays null.
		if (pbserrmsg == null) {
			pbserrmsg = "";
		}
		dest.writeString(pbserrmsg);
		dest.writeString(perrorcode);
		dest.writeString(perrormessage);
		dest.writeMap(params);
	}

	public static final Creator<NetWorkDataBean> CREATOR = new Creator<NetWorkDataBean>() {
		@Override
		public NetWorkDataBean createFromParcel(Parcel source) {
			NetWorkDataBean p = new NetWorkDataBean();
			p.ver = source.readString();
			p.pid = source.readInt();
			p.key = source.readString();
			p.ret = source.readInt();
			p.pbserrcode = source.readInt();
			p.pbserrmsg = source.readString();
			p.perrorcode = source.readString();
			p.perrormessage = source.readString();
			// Reads the map written by writeMap above, using HashMap's class loader for its
			// values.
			p.params = source.readHashMap(HashMap.class.getClassLoader());
			return p;
		}

		@Override
		public NetWorkDataBean[] newArray(int size) {
			return new NetWorkDataBean[size];
		}
	};
}
