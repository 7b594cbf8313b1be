/*
 * STAND-IN for FlyBanner (com.recker.flybanner, not served by Maven Central), an image carousel.
 * It keeps the image addresses, shows a plain placeholder for the first page (nothing is
 * downloaded here) and reports a tap on it.
 */
package com.recker.flybanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FlyBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<String> urls = new ArrayList<>();

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagesUrl(List<String> imagesUrl) {
        urls.clear();
        urls.addAll(imagesUrl);
        setBackgroundColor(urls.isEmpty() ? Color.LTGRAY : 0xFF8FB8EC);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!urls.isEmpty()) {
                    // Always reports page 0, as only the first page stands here; FlyBanner itself
                    // reports the page tapped.
                    listener.onItemClick(0);
                }
            }
        });
    }
}
