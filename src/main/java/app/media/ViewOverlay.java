/*
 * Creates a transparent RelativeLayout, adds it to the parent, and positions the local and remote
 * video views inside it. updateSize keeps the overlay at the origin and the same size as the
 * parent; it runs from a one-shot global layout listener and at the start of each beforeLayout,
 * and a layout change listener is also attached to the parent. beforeLayout asks the base class
 * for regions based on the overlay size and the number of remote views. It then applies the
 * primary bounds to the local view and one region to each remote view, bringing views to the front
 * in the float modes. addControl passes its work to the main thread through a ViewUpdateTask.
 */
package app.media;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.network.CompositeHandler;
import app.network.Log2;

/**
 * Lays out the local and remote video views in an overlay on top of a parent view group.
 */
public class ViewOverlay extends BaseLayoutManager {

    ViewGroup parent;

    public ViewGroup getParent() {
        return parent;
    }

    private ViewGroup overlay;

    @Deprecated
    public ViewOverlay(Activity activity, ViewGroup parent) {
        this(parent);
    }

    public ViewOverlay(ViewGroup parent) {
        this(parent, null);
    }

    public ViewOverlay(ViewGroup parent, LayoutConfig config) {
        super(config);
        this.parent = parent;

        overlay = new RelativeLayout(parent.getContext());
        // Fully transparent ARGB colour, so only the video views are visible.
        overlay.setBackgroundColor(0x00000000);
        parent.addView(overlay);
        parent.addOnLayoutChangeListener(new OverlayLayoutChangeListener(this));
        // This one-shot listener catches the first layout in which the parent has a size.
        addLayoutListener();
    }

    @Override
    public void onControlAdded(Object control) {
        overlay.addView((View) control);
    }

    @Override
    public void onControlRemoved(Object control) {
        overlay.removeView((View) control);
    }

    @Override
    public void addControl(CompositeHandler handler, Object control, Object mediaId) {
        // No views are touched here; the handler is called later on the main thread with the
        // control and media id.
        DefaultProviders.runOnMainThread(new ViewUpdateTask(this, handler, control, mediaId));
    }

    @Override
    public void beforeLayout() {
        // Sizing first means the width and height read below match the parent's current size, once
        // it has one.
        updateSize();
        RegionList layout;
        ViewGroup.LayoutParams parentParams = overlay.getLayoutParams();
        // Layout params can hold the negative MATCH_PARENT or WRAP_CONTENT constants, so the
        // positive check skips layout until updateSize has set real pixel sizes.
        int width = parentParams.width, height = parentParams.height;

        if (width > 0 && height > 0) {
            View localView = (View) getLocalControl();

            Object[] remote = new Object[0];

            // A failure listing remote controls is ignored, and layout proceeds with zero remote
            // views.
            try {
                remote = getAllRemoteVideoControls();

            } catch (Exception ignore) {
            }

            try {
                layout = layout(width, height, remote.length);

            } catch (Exception ex) {
                Log2.logFatal("Could not get layout.", ex);
                // Returns without moving any view or invalidating the overlay.
                return;
            }

            if (localView != null) {
                Bounds bounds = layout.getPrimary();
                localView.setX(bounds.getX());
                localView.setY(bounds.getY());
                ViewGroup.LayoutParams params = localView.getLayoutParams();
                params.width = bounds.getWidth();
                params.height = bounds.getHeight();
                localView.setLayoutParams(params);

                // In FloatLocal mode the local view is raised so it draws above the remote views.
                if (getMode() == LayoutMode.FloatLocal)
                    localView.bringToFront();
            }

            Bounds[] regions = layout.getRegions();
            // Region i is applied to remote view i, so the layout must return at most one region
            // per remote view.
            for (int i = 0; i < regions.length; i++) {
                Bounds region = regions[i];
                View remoteView = (View) remote[i];
                remoteView.setX(region.getX());
                remoteView.setY(region.getY());
                ViewGroup.LayoutParams params = remoteView.getLayoutParams();
                params.width = region.getWidth();
                params.height = region.getHeight();
                remoteView.setLayoutParams(params);

                // In FloatRemote mode each remote view is raised above the local view.
                if (getMode() == LayoutMode.FloatRemote)
                    remoteView.bringToFront();
            }

            overlay.invalidate();
        }
    }

    protected void addLayoutListener() {
        ViewTreeObserver vto = parent.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener listener = new SelfRemovingLayoutListener(this);

        vto.addOnGlobalLayoutListener(listener);
    }

    /**
     * Sizes the overlay to the parent and moves it to the origin.
     *
     * Returns true once the parent has a size.
     */
    protected boolean updateSize() {
        int newWidth = parent.getWidth();
        int newHeight = parent.getHeight();
        boolean result = false;

        // Returns false and changes nothing while the parent has no size, for example before its
        // first layout.
        if (newWidth > 0 && newHeight > 0) {
            result = true;

            ViewGroup.LayoutParams parentParams = overlay.getLayoutParams();
            // Params are reassigned only when the size differs, because setLayoutParams requests
            // another layout pass.
            if (newWidth != parentParams.width || newHeight != parentParams.height) {
                parentParams.width = newWidth;
                parentParams.height = newHeight;
                overlay.setLayoutParams(parentParams);
            }

            // The overlay is moved back to the origin only when it has been displaced.
            if (overlay.getX() != 0f || overlay.getY() != 0f) {
                overlay.setX(0f);
                overlay.setY(0f);
            }
        }

        return result;
    }

}
