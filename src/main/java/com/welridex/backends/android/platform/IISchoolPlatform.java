/*
 * Keeps the platform list in a local PlatformTable, refreshes it from the server through Retrofit,
 * and resolves which entry the account uses. setContext must come before initServer, which builds
 * the table from the context, and initServer must come before synPlatform, which needs the server
 * address. synPlatform sends nothing while the in-flight flag is set, or when the last request
 * began under five minutes ago and a platform is already chosen. onResponse saves the returned
 * items and notifies the platform listeners, and both callbacks clear the flag.
 */
package com.welridex.backends.android.platform;

import android.content.Context;

import com.welridex.core.Lite;
import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.core.platform.Platform;
import com.welridex.core.platform.PlatformListener;
import com.welridex.model.api.platform.PlatformRestlet;
import com.welridex.model.api.platform.PlatformResult;
import com.welridex.model.db.PlatformTable;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.retrofit.converter.FastJsonConverterFactory;
import com.calvetro.compat.StringCompat;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class IISchoolPlatform extends Platform<PlatfromItem,Context> implements Callback<PlatformResult>{
	 /**
	  * Static, so the in-flight flag is shared by every instance of this class.
	  */
	 private static boolean mSyned=Boolean.FALSE;
 String VERSION = "2.0.0";
 private DataBaseTable<PlatfromItem> mTable;
 String TAG =IISchoolPlatform.class.getSimpleName();
 private PlatfromItem mUserPlatfromItem;
 private String mServerAddress;
 private Context mContext;
 List<PlatformListener> mPlatformListeners = new ArrayList<PlatformListener>();
	public IISchoolPlatform() {
		 Lite.logger.i(TAG, "Versioin--> " + VERSION);
	}
	long time;
	private int MIN_TIME = 5 * 60 * 1000; // 5分钟
	@Override
	public void setContext(Context _mContext) {
		mContext=_mContext;
	}
	@Override
	public void initServer(String server) {
		mServerAddress = server;
		mTable = new PlatformTable(this.mContext);
	}
	@Override
	public void synPlatform() {
		if(mSyned){
			Lite.logger.d(TAG, "synPlatform running--");
		}else{
			// Despite its name, _curTime is the number of milliseconds since the last request.
			// time starts at 0, so the first call is never held back by the timer. A call two
			// minutes after a request, with a platform set, gives 120000 < 300000 and sends
			// nothing.
			long _curTime = System.currentTimeMillis() - time;
			if(_curTime < MIN_TIME && mUserPlatfromItem != null ) {
				Lite.logger.d(TAG, "distance time =" + _curTime);
			} else {
				// The flag and the timestamp are set before enqueue, so a repeat call during the
				// request returns early.
				mSyned=Boolean.TRUE;
				time = System.currentTimeMillis();
				Retrofit retrofit = new Retrofit.Builder().baseUrl(mServerAddress)
				 .addConverterFactory(FastJsonConverterFactory.create())
				.build();
				PlatformRestlet github = retrofit.create(PlatformRestlet.class);
				Call<PlatformResult> call = github.getIinumberlist();
				// The result arrives asynchronously in onResponse or onFailure on this object.
				call.enqueue(this);
			}
		}
	}
	@Override
	public void initDefaultPlatform(PlatfromItem platfromItem) {
		mUserPlatfromItem = platfromItem;
	}
	@Override
	public PlatfromItem matchingPlatform(String matching, String version) {
		// Before initServer, mTable is null and the current platform is returned unchanged.
		if(mTable!=null){
			// IDs longer than 7 characters are looked up under prefix "3"
			if (matching != null && matching.length() > 7 ) matching = "3";
			if(matching == null) matching = "";
			// With a version, lookup is by version first and then by prefix, and the result, even
			// null, replaces the current platform. For example, "12345678" becomes "3", and if
			// version "v2" is not in the table, the row with iiprefix "3" is used.
			if(StringCompat.isNotNull(version)){
				PlatfromItem mPm = mTable.query(new WhereBean("version","=",version));
				if(mPm == null) {
					mPm = mTable.query(new WhereBean("iiprefix","=",matching));
				}
				mUserPlatfromItem = mPm;
			}else{
				// Without a version, only a prefix hit replaces the current platform; a miss keeps
				// the previous one.
				PlatfromItem mPm = mTable.query(new WhereBean("iiprefix","=",matching));
				if(mPm != null) {
					mUserPlatfromItem = mPm;
					if(StringCompat.isNotNull(version)){
						PlatfromItem mpU = mTable.query(new WhereBean("version","=",version));
						mUserPlatfromItem = mpU;
					}
				} else if(StringCompat.isNotNull(version)){
					PlatfromItem mpU = mTable.query(new WhereBean("version","=",version));
					mUserPlatfromItem = mpU;
				}
			}
		}
		return mUserPlatfromItem;
	}

	@Override
	public PlatfromItem getAccountPlatform() {
		return mUserPlatfromItem;
	}
	void notifyPlatformListeners(){
		// Iterating a copy lets a listener add or remove listeners inside onPlatformChange.
		List<PlatformListener> _copy=new ArrayList<PlatformListener>(mPlatformListeners);
		for (PlatformListener _call: _copy) {
			_call.onPlatformChange();
		}
	}
	@Override
	public void addPlatformListener(PlatformListener _call){
		if(_call!=null){
			if(mPlatformListeners.indexOf(_call)==-1){
				mPlatformListeners.add(_call);
			}
		}
	}
	@Override
	public void removePlatformListener(PlatformListener _call){
		if(_call!=null){
			if(mPlatformListeners.indexOf(_call)!=-1){
				mPlatformListeners.remove(_call);
			}
		}
	}
	@Override
	public void onResponse(Call<PlatformResult> call, Response<PlatformResult> response) {
		 PlatformResult _result=response.body();
		 if(_result!=null){
			Lite.logger.i(TAG,"Result-Code: "+_result.getCode());
			Lite.logger.i(TAG,"Result-ErrorCode: "+_result.getErrorCode());
			Lite.logger.i(TAG,"Result-ErrorMessage: "+_result.getErrorMessage());
			 List<PlatfromItem> _copy= _result.getData();
			 if(_copy!=null){
			 Lite.logger.i(TAG,"Result-List: "+_copy.size());
			// An empty table receives the whole list in one saveList call. Otherwise each item is
			// saved separately.
			if(mTable.getCount() <=0) {
				mTable.saveList(_copy);
			} else {
				for (PlatfromItem _item : _copy){
					if(mTable!=null) {
						mTable.save(_item);
					}
				}
			}
			// Listeners are notified only when both the body and its data list are non-null, and
			// an empty list still notifies.
			notifyPlatformListeners();
			 }
		 }
		// Cleared even when the body is null, so the next synPlatform can send again.
		mSyned=false;
	}
	@Override
	public void onFailure(Call<PlatformResult> call, Throwable t) {
		mSyned=false;
		
	}
}
