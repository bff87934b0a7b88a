/*
 * Portrait variant of the classic share platform page; it locks portrait orientation before the
 * base page builds itself and supplies the portrait cell adapter.
 */
package com.calvetro.talentshow.onekeyshare.themes.classic.port;

import com.calvetro.talentshow.onekeyshare.OnekeyShareThemeImpl;
import com.calvetro.talentshow.onekeyshare.themes.classic.PlatformPage;
import com.calvetro.talentshow.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage{

    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    @Override
    public void onCreate() {
        // The orientation is requested before super.onCreate so the base page lays itself out for
        // portrait.
        requestPortraitOrientation();  //设置竖屏
        super.onCreate();
    }


    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        // Called by the base page to build the grid adapter for the given cells.
        return new PlatformPageAdapterPort(this, cells);
    }
}
