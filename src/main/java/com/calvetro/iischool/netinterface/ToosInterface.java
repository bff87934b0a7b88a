package com.calvetro.iischool.netinterface;

import com.welridex.core.call.OKCall;

/**
 * The status values listed below arrive from the backend in getactone's result.
 */
public abstract class ToosInterface extends InterfaceBean{

	//后台返回的活动状态  0-报名即将开始    1-报名中    2-活动进行中   3-完成
	public abstract void getactone(String id, final OKCall okCall);
	
}
