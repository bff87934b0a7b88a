/*
 * Builds an Intent that opens LibImagePreviewActivity on a list of image URIs, passing the URI
 * kind, start index and fixed display flags as extras.
 */
package com.calvetro.compat;

import android.content.Context;
import android.content.Intent;

import com.welridex.imageselector.LibImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览兼容
 */
public class IntentCompat {

    public static Intent buildImagePreview(Context _ctx,boolean http,int showIndex,List<String> images){
        Intent intent = new Intent(_ctx, LibImagePreviewActivity.class);

        // IMAGE_URI_TYPE is 2 for http sources and 1 otherwise.
        if(http){
            intent.putExtra("IMAGE_URI_TYPE", 2);
        }
        else {
            intent.putExtra("IMAGE_URI_TYPE", 1);
        }

        // -1 leaves the start-index extra out.
        if(showIndex!=-1){
            intent.putExtra("IMAGE_SHOW_SELECT", showIndex);
        }

        // images is copied into a new list, so it must not be null.
        intent.putStringArrayListExtra("IMAGE_URI_LIST", new ArrayList<String>(images));
        intent.putExtra("IMAGE_SHOW_URI", false);
        intent.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);

        return intent;
    }
}
