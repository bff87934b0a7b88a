package com.welridex.model.platform;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 平台信息(iinumber/getIinumberlist返回的一项)
 * iiprefix为爱号前缀,其余为该平台各服务的地址
 */
@Table(name = "platfrom_item")
public class PlatfromItem {

	private int id;

	/**
	 * 爱号前缀
	 */
	@Column(column = "iiprefix")
	private String iiprefix;

	/**
	 * 平台版本
	 */
	@Column(column = "version")
	private String version;

	/**
	 * java接口地址
	 */
	@Column(column = "interfaceurl_java")
	private String interfaceurl_java;

	/**
	 * 资源下载地址
	 */
	@Column(column = "res_download")
	private String res_download;

	/**
	 * 资源上传地址
	 */
	@Column(column = "res_upload")
	private String res_upload;

	/**
	 * 资源库地址
	 */
	@Column(column = "resource_addr")
	private String resource_addr;

	/**
	 * 单点登录地址
	 */
	@Column(column = "cas_login")
	private String cas_login;

	/**
	 * 即时通讯服务器
	 */
	@Column(column = "im")
	private String im;

	/**
	 * 即时通讯http接口地址
	 */
	@Column(column = "im_http")
	private String im_http;

	/**
	 * 课堂地址
	 */
	@Column(column = "classroom_addr")
	private String classroom_addr;

	/**
	 * 新闻频道id
	 */
	@Column(column = "channelid")
	private String channelid;

	/**
	 * 安卓客户端最新版本
	 */
	@Column(column = "ver_android")
	private String ver_android;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIiprefix() {
		return iiprefix;
	}

	public void setIiprefix(String iiprefix) {
		this.iiprefix = iiprefix;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getInterfaceurl_java() {
		return interfaceurl_java;
	}

	public void setInterfaceurl_java(String interfaceurl_java) {
		this.interfaceurl_java = interfaceurl_java;
	}

	public String getRes_download() {
		return res_download;
	}

	public void setRes_download(String res_download) {
		this.res_download = res_download;
	}

	public String getRes_upload() {
		return res_upload;
	}

	public void setRes_upload(String res_upload) {
		this.res_upload = res_upload;
	}

	public String getResource_addr() {
		return resource_addr;
	}

	public void setResource_addr(String resource_addr) {
		this.resource_addr = resource_addr;
	}

	public String getCas_login() {
		return cas_login;
	}

	public void setCas_login(String cas_login) {
		this.cas_login = cas_login;
	}

	public String getIm() {
		return im;
	}

	public void setIm(String im) {
		this.im = im;
	}

	public String getIm_http() {
		return im_http;
	}

	public void setIm_http(String im_http) {
		this.im_http = im_http;
	}

	public String getClassroom_addr() {
		return classroom_addr;
	}

	public void setClassroom_addr(String classroom_addr) {
		this.classroom_addr = classroom_addr;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getVer_android() {
		return ver_android;
	}

	public void setVer_android(String ver_android) {
		this.ver_android = ver_android;
	}
}
