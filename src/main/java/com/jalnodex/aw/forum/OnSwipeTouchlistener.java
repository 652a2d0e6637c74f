/*
 * Passes every touch event to a GestureDetector and calls onSwipeLeft for a fling that moves
 * further left than it moves vertically. Subclasses override onSwipeLeft, which does nothing here.
 * Every other gesture is ignored.
 */
package com.jalnodex.aw.forum;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchlistener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchlistener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The down event must be claimed, or the view stops receiving the later events
                // that make up a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                // Example: a fling from (190,300) to (30,310) gives dx -160, which is larger than
                // the vertical move of 10, so it counts. A rightward or mostly vertical fling does
                // not.
                if (dx < 0 && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    onSwipeLeft();
                }
                // The fling is reported as consumed even when it was not a left swipe.
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }
}
