/*
 * Returns the account platform item, preferring the live Platform singleton and falling back to
 * the copy cached under "_user_platfrom". The result is null when neither is available.
 */
package com.calvetro.compat;

import com.welridex.core.Lite;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;

public class PlatfromCompat {
    public static PlatfromItem data(){

        PlatfromItem _platfromItem = null;
        if(Platform.getInstance()!=null&&Platform.getInstance().getAccountPlatform()!=null){
            // The cast requires getAccountPlatform to return a PlatfromItem.
            _platfromItem = (PlatfromItem) Platform.getInstance().getAccountPlatform();
        }
        if(_platfromItem==null){
            if(Lite.tableCache!=null)
            {
                _platfromItem = (PlatfromItem) Lite.tableCache.readObject("_user_platfrom");
            }
        }

        return _platfromItem;
    }
}
