/*
 * Gives one shared IM instance, created when the nested holder class is first loaded, and holds
 * init and login flags.
 */
package com.calvetro.im.service;

@Deprecated
public class IM extends HttpService {
	private IM() {}
	/**
	 * 是否初始化OK
	 */
	private boolean mInited = false;
	private boolean mLoged = false;
	
	private static class SingletonHoledr{
		private static IM im = new IM();
	}
	public static IM getInstance(){
		return SingletonHoledr.im;
	}
}
