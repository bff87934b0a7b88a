/*
 * Holds one file attached to a posted item, with its name, type, size, paths and grade and course
 * codes. Most String getters return an empty string whenever StringCompat.isNull reports the
 * stored value, while the setters store whatever they receive. Two helpers translate between a
 * plain file name and its _s variant, and getNewWorkPath joins a domain with the stored path
 * fields into an address.
 */
package com.calvetro.im.model.bean;

import com.welridex.core.Lite;
import com.calvetro.compat.StringCompat;

import java.io.Serializable;

/**
 * 文件信息 s2c
 */
public class S2CAppContentFileBean implements Serializable {

	private String ftype;// :"文件类型"

	private String fname;// :"文件名"

	private String remotefilepath;// :远程服务器文件路径

	private double fsize;// :"文件大小"

	private String fpath;// :"文件游览路径"

	private String fuid;// :"文件唯一标识"

	private String fsix;// :"密码"

	private String fdesc;// :"文件描述"

	private long gradecode;// :"年级"

	private long coursecode;// :"学科"

	/**
	 * The pattern for the String getters: the field itself keeps the value that was set, and only
	 * the returned value is replaced by an empty string.
	 */
	public String getRemotefilepath() {
		return StringCompat.isNull(remotefilepath) ? "" : remotefilepath;
	}

	public void setRemotefilepath(String remotefilepath) {
		this.remotefilepath = remotefilepath;
	}

	public String getFtype() {
		return StringCompat.isNull(ftype) ? "" : ftype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public String getFname() {
		return StringCompat.isNull(fname) ? "" : fname;
	}

	/**
	 * 根据服务器提供的 _s 图片名转图片扩张名
	 */
	public String getFname(String name_s) {
		// Works only on the argument and ignores the fname field. Example: in photo_s.jpg the
		// marker _s. starts at index 5, and replacing indices 5 to 7 with a dot gives photo.jpg. A
		// name without _s. returns the empty string, not the input.
		String filename = "";
		if (StringCompat.isNull(name_s)) {
			return filename;
		}
		StringBuffer sbuffer = new StringBuffer(name_s);
		int location = sbuffer.lastIndexOf("_s.");
		if (location != -1) {
			filename = sbuffer.replace(location, location + 3, ".").toString();
		} else {
			Lite.printter.println("Hello not found");
		}
		return filename;
	}

	public String getFname_s() {
		// Reverse of getFname(String): the last dot of fname becomes _s., so photo.jpg (dot at
		// index 5) turns into photo_s.jpg. A name with no dot yields the empty string.
		String filename = "";
		StringBuffer sbuffer = new StringBuffer(fname);
		int location = sbuffer.lastIndexOf(".");
		if (location != -1) {
			sbuffer.replace(location, location + 1, "_s.");
			filename = sbuffer.toString();
			Lite.printter.println(sbuffer.toString() + location);
		} else {
			Lite.printter.println("img filepath  null");
		}
		return filename;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public double getFsize() {
		return fsize;
	}

	public void setFsize(double fsize) {
		this.fsize = fsize;
	}

	public String getFpath() {
		return StringCompat.isNull(fpath) ? "" : fpath;
	}

	public void setFpath(String fpath) {
		this.fpath = fpath;
	}

	public String getFuid() {
		return StringCompat.isNull(fuid) ? "" : fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public String getFsix() {
		return StringCompat.isNull(fsix) ? "" : fsix;
	}

	public void setFsix(String fsix) {
		this.fsix = fsix;
	}

	public String getFdesc() {
		return StringCompat.isNull(fdesc) ? "" : fdesc;
	}

	public void setFdesc(String fdesc) {
		this.fdesc = fdesc;
	}

	public long getGradecode() {
		return gradecode;
	}

	public void setGradecode(long gradecode) {
		this.gradecode = gradecode;
	}

	public long getCoursecode() {
		return coursecode;
	}

	public void setCoursecode(long coursecode) {
		this.coursecode = coursecode;
	}

	// 取得新课件Url
	public String getNewWorkPath(String netdomain, boolean isnamepath) {
		// Reads fpath and fname directly instead of through their getters, so the empty-string
		// substitution does not apply here; with isnamepath false the file name is left off.
		if (isnamepath)
			return netdomain + "/" + fpath + "/" + fname;
		else
			return netdomain + "/" + fpath;
	}

	@Override
	public String toString() {
		return "C2SAppContentFileBean [ftype=" + ftype + ", fname=" + fname
				+ ", fsize=" + fsize + ", fpath=" + fpath + ", fuid=" + fuid
				+ ", fsix=" + fsix + ", fdesc=" + fdesc + ", gradecode="
				+ gradecode + ", coursecode=" + coursecode + "]";
	}

}
