/*
 * Draws a horizontal bar: a gray track across the full width at height lineY, with a progress
 * segment drawn over it, plus a vertical marker line and a label at the secondary-progress
 * position. Each setter stores its value and calls invalidate so that onDraw runs again with it.
 * Positions are scaled as width * value / max using integer arithmetic. The segment is green when
 * secondaryProgress is at most progress, and red otherwise.
 */
package com.telrelix.baiyunuser.modules.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.core.main.Styleable;

/**
 * 自定义的自动开锁的进度条
 */
public class LineProgress extends View {

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Rect textBounds = new Rect();

    /**
     * Until the setters are called, the bar shows 60 out of 100.
     */
    private int progress = 60;
    private int max = 100;
    private int secondaryProgress;

    /**
     * 进度条宽度
     **/
    private float lineWidth;

    /**
     * 字体大小
     **/
    private float textSize;

    /**
     * 进度条的Y坐标
     **/
    private float lineY;

    /**
     * max must stay non-zero, because onDraw divides by it with ints and a zero throws
     * ArithmeticException.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        invalidate();
    }

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0, 1 and 2 give the line width, the text size and the line Y; when an attribute
        // is unset, the pixel defaults 40, 14 and 14 apply. The array is recycled right away and
        // must not be read after that.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.line_progress);
        lineWidth = array.getDimension(0, 40);
        textSize = array.getDimension(1, 14);
        lineY = array.getDimension(2, 14);
        array.recycle();
    }

    /**
     * This constructor and the three-argument one skip reading attributes, so lineWidth, textSize
     * and lineY stay 0.
     */
    public LineProgress(Context context) {
        super(context);
    }

    public LineProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画字体
        textPaint.setColor(Color.BLUE);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setStrokeWidth(2);
        String text = "\u81ea\u52a8\u5f00\u9501";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textWidth = textBounds.width();
        float textHeight = textBounds.height();

        // The marker's x is an integer: width 300, secondaryProgress 40 and max 100 give 120. The
        // line runs from the top down to 2 px above the text's height.
        canvas.drawLine(getWidth() * secondaryProgress / max, 0, getWidth() * secondaryProgress / max, (getHeight() - textHeight - 2), textPaint);
        // Moving left by half the text width centers the label on the marker.
        canvas.drawText(text, getWidth() * secondaryProgress / max - textWidth / 2, getHeight() - textHeight / 2 + 2, textPaint);

        progressPaint.setStrokeWidth(lineWidth);
        backgroundPaint.setStrokeWidth(lineWidth);
        // When the two values are equal, the segment counts as green.
        if (secondaryProgress <= progress) {
            progressPaint.setColor(Color.GREEN);
        } else {
            progressPaint.setColor(Color.RED);
        }
        // 绘制背景
        backgroundPaint.setColor(Color.GRAY);
        canvas.drawLine(0, lineY, getWidth(), lineY, backgroundPaint);
        // Drawn after the track so it sits on top; with width 300, progress 60 and max 100 it
        // spans x 0 to 180.
        canvas.drawLine(0, lineY, getWidth() * progress / max, lineY, progressPaint);
    }
}
