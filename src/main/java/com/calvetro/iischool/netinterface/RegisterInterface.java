package com.calvetro.iischool.netinterface;

import com.welridex.core.call.OKCall;

import org.json.JSONArray;

/**
 * Registration and audit of temp members. audittempmemberoccupation also returns a boolean.
 * isLianChuangSchool answers directly, without a callback.
 */
public abstract class RegisterInterface  extends InterfaceBean {


	/**
	 * 接受
	 * 审核
	 * @param arrayObj
	 * @param data
	 * @param stype   1：执行 2：审核 3：关闭
     * @param mtype   1：同意  2：拒绝
     * @param okCall
     * @return
     */
	public abstract boolean audittempmemberoccupation(JSONArray arrayObj, String data, int stype, int mtype, final OKCall okCall);

    /**
     *  未注册用户注册
     * @param add
     * @param tuserid
     * @param tusername
     * @param tsex
     * @param tphone
     * @param temail
     * @param taddress
     * @param tremark
     * @param okCall
     */
	public abstract void addtempmemberoccupation(boolean add, String tuserid, String tusername, int tsex, String tphone, String temail,
			String taddress, String tremark, final OKCall okCall);

	/**
	 * 判断学校属性
	 * @param schid   schoolid
	 */
	public abstract boolean isLianChuangSchool(String schid);
}
