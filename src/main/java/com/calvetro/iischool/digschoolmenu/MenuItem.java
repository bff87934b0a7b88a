package com.calvetro.iischool.digschoolmenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字校园菜单按钮：名称、图标、跳转方式(linkType 1 按link中的action跳转)及跳转时带的参数
 */
public class MenuItem {

	private String name;
	private String icon;
	private int linkType;
	private String link = "";
	private List<ExtValue> extValues = new ArrayList<ExtValue>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public List<ExtValue> getExtValues() {
		return extValues;
	}

	public void setExtValues(List<ExtValue> extValues) {
		this.extValues = extValues;
	}
}
