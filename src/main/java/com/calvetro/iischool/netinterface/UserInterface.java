/*
 * Declares one callback-style operation for editing a personal profile field.
 */
package com.calvetro.iischool.netinterface;

import com.welridex.core.call.OKCall;

public abstract class UserInterface extends InterfaceBean{
	//设置个人信息
	public abstract void editperson(String type, String value, final OKCall okCall);
}
