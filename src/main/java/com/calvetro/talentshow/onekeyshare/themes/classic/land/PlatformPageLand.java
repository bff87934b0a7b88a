/*
 * Landscape variant of the classic share platform page; it fixes the orientation before the base
 * page builds itself and supplies the landscape cell adapter.
 */
package com.calvetro.talentshow.onekeyshare.themes.classic.land;

import com.calvetro.talentshow.onekeyshare.OnekeyShareThemeImpl;
import com.calvetro.talentshow.onekeyshare.themes.classic.PlatformPage;
import com.calvetro.talentshow.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage{
    public PlatformPageLand(OnekeyShareThemeImpl impl){
        super(impl);
    }

    @Override
    public void onCreate() {
        // The orientation is requested before super.onCreate so the base page builds its layout
        // for landscape.
        requestLandscapeOrientation();  //设置横屏
        super.onCreate();

    }

    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells){
        // The base page calls this to build the grid adapter for the given cells.
        return new PlatformPageAdapterLand(this, cells);
    }
}
