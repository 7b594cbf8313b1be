// Stand-in for com.videogo.util.Utils of the camera cloud SDK.
package com.videogo.util;

import android.content.res.Configuration;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {
    public static String OSD2Time(Calendar osd) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(osd.getTime());
    }

    /**
     * Size of the play view at the given height/width ratio: full width in portrait, the largest
     * size that fits the screen in landscape.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(double ratio, int orientation, int localWidth, int localHeight,
                                                           int screenWidth, int screenHeight) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return new RelativeLayout.LayoutParams(localWidth, localHeight);
        }
        int width = screenWidth;
        int height = (int) (screenWidth * ratio);
        if (height > screenHeight) {
            height = screenHeight;
            width = (int) (screenHeight / ratio);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }
}
