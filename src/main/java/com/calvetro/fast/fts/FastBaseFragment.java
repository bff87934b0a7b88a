/*
 * Base fragment holding state that subclasses share. It holds the login result, read lazily from
 * Lite.tableCache under "_user_login" unless it was set directly, and the host Activity, captured
 * in onAttach. It also holds the platform item and its prefix code, read in onCreate, and a page
 * index that isShow compares with HomeActivity's current item.
 */
package com.calvetro.fast.fts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.fast.HomeActivity;

public class FastBaseFragment extends Fragment{

    private LoginResult loginResult;
    /**
     * 获取登录信息
     *
     * @return
     */
    public LoginResult getLoginResult() {
        // Once a non-null result is cached it is not re-read; a null cache entry causes another
        // read on the next call.
        if (loginResult == null) {
            loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        }
        return loginResult;
    }
    public Activity mActivity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException.
        mActivity = (Activity) context;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    private String platfromCode = "";
    private PlatfromItem platfromItem;
    public final String getPlatfromCode() {
        return platfromCode;
    }

    public final PlatfromItem getPlatfrom() {
        return platfromItem;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platfromItem= PlatfromCompat.data();
        // When PlatfromCompat.data() returns null, platfromCode keeps its initial value.
        if (platfromItem!=null){
            platfromCode=platfromItem.getIiprefix();
        }
    }

    /**
     * Returns true only when the fragment is attached to a HomeActivity whose current item equals
     * pageIndex; it returns false when detached or hosted elsewhere.
     */
    public boolean isShow(){
        FragmentActivity activity=getActivity();
        if (activity!=null&&activity instanceof HomeActivity){
            HomeActivity homeActivity=(HomeActivity)activity;
            if (homeActivity.getCurrentItem()==pageIndex){
                return true;
            }
        }
        return false;
    }

    /**
     * The index defaults to 0, so a fragment never given an index counts as page 0.
     */
    private int pageIndex;
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
