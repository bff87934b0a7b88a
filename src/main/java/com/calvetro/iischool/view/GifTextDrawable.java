package com.calvetro.iischool.view;

import android.graphics.drawable.AnimationDrawable;

/**
 * 文字里显示的gif帧动画
 */
public class GifTextDrawable extends AnimationDrawable {

}
