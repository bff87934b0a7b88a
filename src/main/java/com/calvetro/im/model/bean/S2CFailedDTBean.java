package com.calvetro.im.model.bean;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 发送失败的动态，存入 FailedDTDB 以便重发；图片、文件列表序列化成 Base64 字符串保存
 */
public class S2CFailedDTBean implements Serializable {

	private String sid;
	private int scope;
	private int type;
	private String clubid;
	private String uuid;
	private String content;
	private String sndList;
	private String imgList;
	private String filesUploaded;
	private String filesUploaded_Local;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getClubid() {
		return clubid;
	}

	public void setClubid(String clubid) {
		this.clubid = clubid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSndList() {
		return sndList;
	}

	public void setSndList(String sndList) {
		this.sndList = sndList;
	}

	public String getImgList() {
		return imgList;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	public String getFilesUploaded() {
		return filesUploaded;
	}

	public void setFilesUploaded(String filesUploaded) {
		this.filesUploaded = filesUploaded;
	}

	public String getFilesUploaded_Local() {
		return filesUploaded_Local;
	}

	public void setFilesUploaded_Local(String filesUploaded_Local) {
		this.filesUploaded_Local = filesUploaded_Local;
	}

	/**
	 * 把列表序列化成 Base64 字符串，列表为空时返回 null
	 */
	public static String ArrayToString(List<String> list) {
		if (list == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(list);
			oos.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把 ArrayToString 的结果还原成对象，失败返回 null
	 */
	public static Object readObjectByDefault(String base64) {
		if (base64 == null || base64.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
