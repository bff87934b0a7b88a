/*
 * Maps one row of the "screen" table: an int main-screen marker, a display flag, an index and a
 * name. None of these columns is marked @Unique, so several rows may share an index or a name.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 屏幕
 *
 */
@Table(name = "screen")
public class Screen extends EntityBase {

	/**
	 * This is an int rather than a boolean, so the values that mark a main screen are agreed by
	 * callers.
	 */
	@Column(column = "isMainScreen")
	public int isMainScreen;// 主屏
	@Column(column = "isShow")
	public boolean isShow;// 是否显示在桌面
	@Column(column = "screenIndex")
	public int screenIndex;
	@Column(column = "name")
	public String name;

	public int getIsMainScreen() {
		return isMainScreen;
	}

	public void setIsMainScreen(int isMainScreen) {
		this.isMainScreen = isMainScreen;
	}

	public boolean isShow() {
		return isShow;
	}

	/**
	 * The setter is named setShow but writes the isShow field, which is read back through
	 * isShow().
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public int getScreenIndex() {
		return screenIndex;
	}

	public void setScreenIndex(int screenIndex) {
		this.screenIndex = screenIndex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
