package com.calvetro.iischool.digschoolmenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字校园菜单的一组按钮(assets/DLSchoolJson.txt 中的一项)
 */
public class MenuGroup {

	private List<MenuItem> _menuList = new ArrayList<MenuItem>();

	public List<MenuItem> get_menuList() {
		return _menuList;
	}

	public void set_menuList(List<MenuItem> _menuList) {
		this._menuList = _menuList;
	}
}
