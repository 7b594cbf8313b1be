/*
 * Draws the header or footer of a pull-to-refresh list for the CanRefresh library: a hint text, a
 * rotating arrow, a progress bar and, for headers only, a last-refresh time. The refresh container
 * calls setIsHeaderOrFooter to pick the role. While the user pulls, it drives the view through
 * onPositionChange, then onRelease when refreshing starts, then onComplete or onReset when it
 * ends. The arrowUp and timeUpdated flags carry state between those calls, and the hint setters
 * replace the resource strings for the next callback that shows them.
 */
package com.telrelix.baiyunuser.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefresh;
import com.telrelix.baiyunuser.R;

import java.text.DateFormat;
import java.util.Date;

public class MMClassicRefreshView extends FrameLayout implements CanRefresh {

    private TextView timeTextView;
    private TextView hintTextView;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private LinearLayout refreshTimeLayout;

    private boolean headerOrFooter;//header头部为true，foot为false

    private Animation rotateUpAnim;
    private Animation rotateDownAnim;
    /**
     * True after the arrow was last turned to its up position; onPositionChange checks it so each
     * rotation starts only once per crossing of the threshold, and every end-of-refresh path sets
     * it back to false.
     */
    private boolean arrowUp = false;
    /**
     * Set only through setTimeText; automatic stamps pass false, so it stays false and they keep
     * being refreshed on each completion.
     */
    private boolean timeUpdated = false;


    /**
     * Hint texts start from string resources in the constructor; the public setters below replace
     * them, and new text appears only when a callback next sets the hint.
     */
    private String refreshingHint;
    private String headerHintNormal;
    private String headerHintReady;
    private String footerHintNormal;
    private String footerHintReady;


    public MMClassicRefreshView(Context context) {
        this(context, null);
    }

    public MMClassicRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both rotation animations are loaded once here and reused for every pull. The layout is
     * inflated without attaching and then added as the single child, so the lookups in
     * onFinishInflate search it.
     */
    public MMClassicRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_down);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.ua_layout_classic_refresh, this, false);
        addView(headerView);


        Resources res = getResources();
        refreshingHint = res.getString(R.string.ua_cr_classic_header_hint_loading);
        headerHintNormal = res.getString(R.string.ua_cr_classic_header_hint_normal);
        headerHintReady = res.getString(R.string.ua_cr_classic_header_hint_ready);
        footerHintNormal = res.getString(R.string.ua_cr_classic_footer_hint_normal);
        footerHintReady = res.getString(R.string.ua_cr_classic_footer_hint_ready);

    }

    /**
     * Footers have no time row, so for a footer neither the text nor the flag changes; for a
     * header the flag takes the given value, so an automatic stamp passes false and never blocks a
     * later one.
     */
    private void setTimeText(String date, boolean is) {
        if (headerOrFooter) {
            timeTextView.setText(date);
            timeUpdated = is;

        }
    }

    /**
     * Formats with DateFormat's default date-time style and locale, then hands over to
     * setTimeText.
     */
    private void setTimeDate(Date date, boolean is) {
        setTimeText(DateFormat.getDateTimeInstance().format(date), is);
    }

    /**
     * Pulling back below the threshold and the start of a pull change nothing here, because
     * onPositionChange already keeps the hint and arrow in step with the distance.
     */
    @Override
    public void onReleaseNoEnough(float distance) {

    }

    @Override
    public void onPrepare() {

    }

    // 显示刷新中状态
    @Override
    public void onRelease() {
        // Clearing arrowUp lets the next pull start from the down position, so crossing the
        // threshold again rotates the arrow up.
        arrowUp = false;
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        hintTextView.setText(refreshingHint);
    }

    // 隐藏箭头与进度，未设置过时间时更新为当前时间
    @Override
    public void onComplete() {
        arrowUp = false;
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        // The stamp passes false, so timeUpdated stays false and every completion writes the
        // current time again; a time given through setHeadRefreshTime is kept instead.
        if (!timeUpdated) {
            setTimeDate(new Date(), false);
        }

    }

    // 隐藏箭头与进度
    @Override
    public void onReset() {
        arrowUp = false;
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);


    }

    // 根据拉动比例切换提示文字与箭头方向
    @Override
    public void onPositionChange(float distance) {
        // The distance is compared with 1: below it shows the normal hint, 1 or more the ready
        // hint. For a header the arrow turns only when the side changes, e.g. 0.4 then 1.2 starts
        // rotateUpAnim once, a further 1.5 leaves it alone, and dropping to 0.8 starts
        // rotateDownAnim. Footers only swap the text.
        progressBar.setVisibility(GONE);

        if (headerOrFooter) {
            arrowView.setVisibility(VISIBLE);
            if (distance < 1f) {
                if (arrowUp) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateDownAnim);
                    arrowUp = false;
                }
                hintTextView.setText(headerHintNormal);
            } else {
                hintTextView.setText(headerHintReady);
                if (!arrowUp) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUpAnim);
                    arrowUp = true;
                }
            }
        } else {
            if (distance < 1f) {
                hintTextView.setText(footerHintNormal);
            } else {
                hintTextView.setText(footerHintReady);
            }
        }
    }

    @Override
    public void setIsHeaderOrFooter(boolean isHeaderOrFooter) {
        // The flag is stored before the time is stamped because setTimeText writes nothing unless
        // headerOrFooter is already true. The views used here come from onFinishInflate, so this
        // must run after it.
        this.headerOrFooter = isHeaderOrFooter;
        if (isHeaderOrFooter) {
            arrowView.setVisibility(VISIBLE);
            refreshTimeLayout.setVisibility(VISIBLE);
            if (!timeUpdated) {
                setTimeDate(new Date(), false);
            }
        } else {
            arrowView.setVisibility(GONE);
            refreshTimeLayout.setVisibility(GONE);
        }

    }

    public void setHeaderHintNormal(String headerHintNormal) {
        this.headerHintNormal = headerHintNormal;
    }

    public void setHeaderHintReady(String headerHintReady) {
        this.headerHintReady = headerHintReady;
    }

    public void setFooterHintNormal(String footerHintNormal) {
        this.footerHintNormal = footerHintNormal;
    }

    public void setFooterHintReady(String footerHintReady) {
        this.footerHintReady = footerHintReady;
    }

    public void setRefreshingHint(String refreshingHint) {
        this.refreshingHint = refreshingHint;
    }

    /**
     * 设置刷新时间
     */
    public void setHeadRefreshTime(Date date) {
        // Uses the same format as the automatic stamps, so explicit and automatic times look
        // alike.
        setHeadRefreshTime(DateFormat.getDateTimeInstance().format(date));
    }

    public void setHeadRefreshTime(String date) {
        // Marks the time as explicitly set, so the resets in onComplete() and setIsHeaderOrFooter do not
        // replace it.
        setTimeText(date, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All five lookups search the layout added in the constructor; every callback above
        // dereferences these fields, so none may run before this.
        hintTextView = (TextView) findViewById(R.id.ua_cr_classic_header_hint_textview);
        timeTextView = (TextView) findViewById(R.id.ua_cr_classic_header_time);
        arrowView = (ImageView) findViewById(R.id.ua_cr_classic_header_arrow);
        progressBar = (ProgressBar) findViewById(R.id.ua_cr_classic_header_progressbar);
        refreshTimeLayout = (LinearLayout) findViewById(R.id.ua_cr_classic_refresh_time);

    }


}
