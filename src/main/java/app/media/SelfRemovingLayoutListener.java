/*
 * Global layout listener that asks the owning overlay to size itself, and unregisters once that
 * succeeds, that is, once the parent has a nonzero size.
 */
package app.media;

import android.os.Build;
import android.view.ViewTreeObserver;

import app.network.Log2;

class SelfRemovingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ViewOverlay owner;

    SelfRemovingLayoutListener(ViewOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.updateSize()) {
            // Then remove this listener. We only need the initial layout state.
            ViewTreeObserver original = owner.getParent().getViewTreeObserver();
            ViewTreeObserver vto = original;

            try {
                // Before Jelly Bean only removeGlobalOnLayoutListener exists. On newer versions
                // the newer method is tried first, and the old one is used if the runtime lacks
                // it. NoSuchMethodError is an Error, so the outer Exception catch would not see
                // it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeGlobalOnLayoutListener(this);

                } else {
                    try {
                        vto.removeOnGlobalLayoutListener(this);

                    } catch (NoSuchMethodError ex) {
                        vto.removeGlobalOnLayoutListener(this);
                    }
                }

            } catch (Exception ex) {
                Log2.logFatal("Could not remove global layout listener.", ex);
            }
        }
    }

}
