package com.selriza.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that grows to the full height of its items instead of scrolling itself, so it can sit
 * inside a scrolling layout.
 */
public class NonScrollListView extends ListView {
     public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the key part. We are telling the measuring logic to get as big as possible!
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

        // Then we define that our new height is the measured height.
        getLayoutParams().height = getMeasuredHeight();
    }


}
