/*
 * Scales a size from a 1080x1920 design by the mean of the height and width ratios; for example,
 * 540x960 with 40 gives (0.5+0.5)/2*40 = 20.
 */
package com.welridex.imageselector.utils;

public class SizeCompat {
    public static int makeSize( int screenWidth,  int srceenHeight,int sourceSize) {
        float f = sourceSize;
        float SCREEN_WIDTH =1080;
        float SCREEN_HEIGHT =1920;
        float shx=srceenHeight/SCREEN_HEIGHT;
        float shy=screenWidth/SCREEN_WIDTH;
        float xyvalue=shx+shy;
        return (int)(sourceSize*(xyvalue/2));
    }

}
