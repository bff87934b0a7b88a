/*
 * Declares contact-list operations for classes, groups and subjects; all report through OKCall
 * except one getnogroupusers overload, which returns its entity directly.
 */
package com.calvetro.iischool.netinterface;

import com.welridex.core.call.OKCall;
import com.calvetro.enty.ClassGroupEnty;

public abstract class ContactsInterface extends InterfaceBean {
	String Tag = "ContactsInterface";
	// 获得受管制班级
	public abstract void getClassUsers(final OKCall okCall);

	// 未分组成员
	public abstract ClassGroupEnty getnogroupusers(String classid);

	public abstract void getnogroupusers(String classid, final OKCall okCall);


	public abstract void getclassgroupuserstree(final OKCall okCall);

	public abstract void getsubjects(final OKCall okCall);

}
