/*
 * Compares the width and height of each reported layout with the old ones, and calls
 * notifyLayoutChanged on the owner only when one of them differs.
 */
package app.media;

import android.view.View;

/**
 * Lays the overlay out again whenever its parent view changes size.
 */
class OverlayLayoutChangeListener implements View.OnLayoutChangeListener {

    final ViewOverlay owner;

    OverlayLayoutChangeListener(ViewOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A move that keeps the size, such as left 0→10 with right 100→110, triggers nothing.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            owner.notifyLayoutChanged();
        }
    }
}
