/*
 * Runnable that builds an AndroidVideoCapture's camera capturer and stores it in the owner's
 * capturer field. The preview view comes from the per-instance provider first, then the class-wide
 * default provider, and finally a new TextureView on the application context.
 */
package app.media;

import android.content.Context;
import android.view.TextureView;

import app.network.Log2;
import app.network.FunctionDelegate;
import app.video.CameraMode;
import app.video.CameraVideoCapture;

class CaptureStartTask implements Runnable {
    final AndroidVideoCapture owner;
    final FunctionDelegate provider;
    final Context context;
    final ScaleMode mode;

    CaptureStartTask(AndroidVideoCapture _this, FunctionDelegate provider, Context context,
                     ScaleMode mode) {
        this.owner = _this;
        this.provider = provider;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        TextureView preview = null;

        try {
            // The checks are chained so each later source is tried only when the earlier ones
            // produced no view.
            if (preview == null && provider != null) {
                // The result is cast to TextureView, so a provider returning another type throws
                // ClassCastException, which is logged below and leaves the capturer unset.
                preview = (TextureView) provider.apply(context);
            }

            if (preview == null && AndroidVideoCapture.getDefaultProvider() != null) {
                preview = (TextureView) AndroidVideoCapture.getDefaultProvider().apply(context);
            }

            if (preview == null) {
                preview = new TextureView(context.getApplicationContext());
            }

            // The scale mode is carried over to the camera mode through its numeric value.
            owner.capturer = new CameraVideoCapture(context, CameraMode.fromValue(mode.getValue()),
                    preview);
        } catch (Exception ex) {
            Log2.logFatal("Could not create Android video capturer.", ex);
        }
    }

}
