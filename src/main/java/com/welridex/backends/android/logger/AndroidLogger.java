/*
 * Forwards each level to android.util.Log only when that level's flag, fixed at construction, is
 * set. Exception entries are turned into text by StringCompat and use the error flag.
 */
package com.welridex.backends.android.logger;

import android.util.Log;

import com.welridex.core.logger.Logger;
import com.calvetro.compat.StringCompat;

public class AndroidLogger implements Logger {
	private boolean out_v;
	private boolean out_d;
	private boolean out_e;
	private boolean out_i;


	/**
	 * The arguments come in the order d, i, e, v, not the field order, so new AndroidLogger(true,
	 * false, true, false) enables only debug and error.
	 */
	public AndroidLogger(boolean d, boolean i, boolean e, boolean v) {
		this.out_v = v;
		this.out_i = i;
		this.out_d = d;
		this.out_e = e;

	}

	@Override
	public  void d(final String tag, final String msg) {
		if(out_d){
			Log.d(tag, msg);
		}
		
	}

	@Override
	public  void e(final String tag, final String msg) {
		if(out_e){
			Log.e(tag, msg);
		}
		
	}

	@Override
	public  void e(final String tag, final Exception ex) {
		if(out_e){
			Log.e(tag, StringCompat.getErrorInfoFromException(ex));
		}
		
		
	}

	@Override
	public  void i(final String tag, final String msg) {
		if(out_i){
			Log.i(tag, msg);
		}
		
		
	}

	@Override
	public  void v(final String tag, final String msg) {
		if(out_v){
			Log.v(tag, msg);
		}
		
		
	}
}
