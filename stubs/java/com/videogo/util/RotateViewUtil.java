// Stand-in for com.videogo.util.RotateViewUtil of the camera cloud SDK: flips from one view of a
// container to the other, turning the container between the two angles.
package com.videogo.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

public class RotateViewUtil {
    public void applyRotation(ViewGroup container, View from, View to, float start, float end) {
        RotateAnimation rotate = new RotateAnimation(start, end, container.getWidth() / 2f, container.getHeight() / 2f);
        rotate.setDuration(300);
        container.startAnimation(rotate);
        from.setVisibility(View.GONE);
        to.setVisibility(View.VISIBLE);
    }
}
