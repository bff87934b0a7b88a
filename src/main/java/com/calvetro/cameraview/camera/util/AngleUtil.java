/*
 * Maps two float readings to 0, 90, 180 or 270 using the larger-magnitude axis; for example x=5,
 * y=1 gives 270, and y=-8 gives 180.
 */
package com.calvetro.cameraview.camera.util;

public class AngleUtil {

    public static int getSensorAngle(float x, float y){
        int result = 0;
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 4) {
                result = 270;
            } else if (x < -4) {
                result = 90;
            }
        } else {
            if (y > 7) {

            } else if (y < -7) {
                result = 180;
            }
        }

        return result;
    }
}
