/*
 * STAND-IN for CanRefresh's CanRefreshLayout (com.canyinghao:canrefresh, not served by Maven
 * Central): a vertical layout of header, content and footer. Header and footer stay hidden at
 * rest; a pull down on the content shows the header, moves it through its states and, let go past
 * the trigger distance, runs the refresh listener while the header shows it refreshing.
 */
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CanRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int TRIGGER_DP = 64;

    private OnRefreshListener listener;
    private CanRefresh header;
    private View content;
    private boolean refreshing;
    private float downY;
    private float percent;

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CanRefresh) {
                // the first refresh view is the header, a later one the footer
                ((CanRefresh) child).setIsHeaderOrFooter(header == null);
                ((CanRefresh) child).onReset();
                child.setVisibility(GONE);
                if (header == null) {
                    header = (CanRefresh) child;
                }
            } else {
                content = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows the header refreshing and runs the listener, as a pull would. */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (header != null) {
            ((View) header).setVisibility(VISIBLE);
            header.onRelease();
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        if (header != null) {
            header.onComplete();
            header.onReset();
            ((View) header).setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            percent = 0;
        }
        // a pull down takes over only once the content is scrolled to its top
        return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() > downY && !refreshing
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || refreshing) {
            return false;
        }
        float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                ((View) header).setVisibility(VISIBLE);
                float now = (ev.getY() - downY) / trigger;
                if (now >= 1 && percent < 1) {
                    header.onPrepare();
                }
                percent = now;
                header.onPositionChange(percent);
                return true;
            case MotionEvent.ACTION_UP:
                if (percent >= 1) {
                    autoRefresh();
                } else {
                    header.onReleaseNoEnough(percent);
                    header.onReset();
                    ((View) header).setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }
}
