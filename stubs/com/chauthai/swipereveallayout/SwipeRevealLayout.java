package com.chauthai.swipereveallayout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeRevealLayout library, which no registry serves: only the type that
 * MydataAdapter declares. It does not swipe.
 */
public class SwipeRevealLayout extends FrameLayout {
    public SwipeRevealLayout(Context context) {
        super(context);
    }
}
