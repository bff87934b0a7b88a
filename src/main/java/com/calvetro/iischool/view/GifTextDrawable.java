package com.calvetro.iischool.view;

public class GifTextDrawable {
}
