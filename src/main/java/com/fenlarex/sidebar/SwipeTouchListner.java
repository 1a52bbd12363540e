package com.fenlarex.sidebar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the sidebar handle. A finger that goes down and comes up at least
 * MIN_DISTANCE pixels further left is a right-to-left swipe: onRightToLeftSwipe runs and the
 * touch is consumed. Any other touch is left to the view, so a tap still reaches its click
 * listener.
 */
public abstract class SwipeTouchListner implements View.OnTouchListener {

    static final int MIN_DISTANCE = 50;
    private float downX;

    public abstract void onRightToLeftSwipe();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return false;
            case MotionEvent.ACTION_UP:
                if (downX - event.getX() >= MIN_DISTANCE) {
                    onRightToLeftSwipe();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
