/*
 * Base class for image-sharing strategies; call setContext before shareImage, because getContext
 * only returns the stored value.
 */
package com.welridex.imageselector.share;

import android.content.Context;

public abstract class ShareImage {

  private Context mContext;

  public void setContext(Context ctx) {
    mContext = ctx;
  }

  protected Context getContext() {
    return mContext;
  }

  public abstract void shareImage(String url);
}
