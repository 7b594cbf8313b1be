/*
 * A GridView that measures itself at the full height of all its rows instead of scrolling inside a
 * bounded height.
 */
package com.telrelix.baiyunuser.modules.hikkan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    // 设置不滚动
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 (0x1FFFFFFF)
        // is the largest size it can carry. With AT_MOST, GridView then reports the summed height
        // of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
