package com.telrelix.baiyunuser.modules.hikkan.widget.timeshaftbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrelix.baiyunuser.R;

import java.util.ArrayList;
import java.util.Calendar;

import lib.core.app.common.config.TimeConstants;

/**
 * A ruler of one day (its width is 24 hours) that draws the day's record segments and the play
 * position, and reports the time the user drags to when the finger is lifted.
 */
public class TimerShaftBar extends View {
    public interface TimeShaftLayoutListener {
        void onTimeChanged(Calendar cal);
    }

    private final Paint paint = new Paint();
    private ArrayList<TimeShaftItem> items = new ArrayList<TimeShaftItem>();
    private long dayStart;
    private long playTime = -1;
    private boolean showProgress;
    private TimeShaftLayoutListener listener;

    public TimerShaftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The day shown is the day of the first item. */
    public void setTimeShaftItems(ArrayList<TimeShaftItem> items) {
        this.items = items;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(items.get(0).startTime);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        dayStart = day.getTimeInMillis();
        playTime = -1;
        invalidate();
    }

    public void setPlayCalendar(Calendar cal) {
        playTime = cal.getTimeInMillis();
        invalidate();
    }

    public void showPlaybackProgress() {
        showProgress = true;
        invalidate();
    }

    public void setTimerShaftLayoutListener(TimeShaftLayoutListener listener) {
        this.listener = listener;
    }

    private float toX(long time) {
        return (time - dayStart) * getWidth() / (float) TimeConstants.MILLIS_PER_DAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.camera_shaft_background));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        for (TimeShaftItem item : items) {
            paint.setColor(getResources().getColor(item.type == 1 ? R.color.camera_shaft_cloud : R.color.camera_shaft_device));
            canvas.drawRect(toX(item.startTime), 0, toX(item.endTime), getHeight(), paint);
        }
        if (showProgress && playTime >= 0) {
            paint.setColor(getResources().getColor(R.color.camera_shaft_cursor));
            canvas.drawRect(toX(playTime) - 2, 0, toX(playTime) + 2, getHeight(), paint);
        }
    }

    /** The cursor follows the finger; the time under it is reported on release. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        playTime = dayStart + (long) (x * TimeConstants.MILLIS_PER_DAY / Math.max(getWidth(), 1));
        showProgress = true;
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(playTime);
            listener.onTimeChanged(cal);
        }
        return true;
    }
}
