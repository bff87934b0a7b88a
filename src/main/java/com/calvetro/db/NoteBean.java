/*
 * Note record stored in the NoteBean table through xUtils database annotations, with each field
 * mapped to a column. name is marked unique, so no two rows may share a name. attachtype holds one
 * of the TYPE_ constants, and the path fields and AudioLength describe the note's attachment.
 */
package com.calvetro.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

@Table(name = "NoteBean")
public class NoteBean extends EntityBase implements Serializable
{

	// 数据类型：4.图片    2.声音     3.文本
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_TEXT = 3;
	public static final int TYPE_IMAGE = 4;
	@Column(column = "name")
	@Unique
	private String name;
	@Column(column = "time")
	private String time;
	@Column(column = "attachpath")
	private String attachpath;
	@Column(column = "attachtype")
	private int attachtype;	//数据类型：4.图片    2.声音     3.文本
	@Column(column = "localrespath")
	private String localrespath;
	@Column(column = "attachrespath")
	private String attachrespath;

	/**
	 * The column name keeps the capital A, matching the field name.
	 */
	@Column(column = "AudioLength")
	private long AudioLength;

	public long getAudioLength() {
		return AudioLength;
	}

	/**
	 * The parameter differs from the field only in case, so the assignment reaches the field
	 * without this.
	 */
	public void setAudioLength(long audioLength) {
		AudioLength = audioLength;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAttachtype() {
		return attachtype;
	}

	/**
	 * No check that the value is TYPE_AUDIO, TYPE_TEXT or TYPE_IMAGE.
	 */
	public void setAttachtype(int attachtype) {
		this.attachtype = attachtype;
	}

	public String getAttachpath() {
		return attachpath;
	}

	public void setAttachpath(String attachpath) {
		this.attachpath = attachpath;
	}

	public String getAttachrespath() {
		return attachrespath;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setAttachrespath(String attachrespath) {
		this.attachrespath = attachrespath;
	}
	

	public String getLocalrespath() {
		return localrespath;
	}

	public void setLocalrespath(String localrespath) {
		this.localrespath = localrespath;
	}
}
