/*
 * Turns fling gestures into left or right swipe callbacks. onFling compares the start and end x
 * positions and calls the SwipeDetector given to setmSwipeDetector, so one must be set before a
 * fling arrives. The fling is then passed on to the base listener, and its result is returned.
 */
package com.midatix.instamour.customviews;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private SwipeDetector mSwipeDetector;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // A fling that ends left of where it started counts as a left swipe, e.g. from x=300 to
        // x=100. Equal x values trigger neither callback.
        if (e1.getX() > e2.getX()) {
            mSwipeDetector.swipedLeft();
        }

        if (e1.getX() < e2.getX()) {
            mSwipeDetector.swipedRight();
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }


    public interface SwipeDetector{
        public void swipedLeft();
        public void swipedRight();
    }


    public SwipeDetector getmSwipeDetector() {
        return mSwipeDetector;
    }

    public void setmSwipeDetector(SwipeDetector mSwipeDetector) {
        this.mSwipeDetector = mSwipeDetector;
    }
}
