/*
 * Shows decoded video frames in an ImageView set up by scale mode. drawFrame converts each frame
 * to a Bitmap on the calling thread and posts only the setImageBitmap call to the main thread, as
 * release does to clear it. toBitmap treats a buffer with at least four bytes per pixel as RGBA
 * and copies it directly; a smaller one is decoded as YV12 pixel by pixel.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.nio.ByteBuffer;

/**
 * Draws remote video frames into an ImageView, fitted by the given ScaleMode. Frames are RGBA
 * (4 bytes a pixel, as decoded on Android) or YV12 (as captured).
 */
public class AndroidVideoRender extends VideoRenderProvider
{
    private final ImageView view;

    public AndroidVideoRender(Context context, ScaleMode scaleMode)
    {
        view = new ImageView(context);
        // Cover crops to fill, Stretch ignores aspect ratio, and any other mode, including null,
        // fits the whole frame centred.
        if (scaleMode == ScaleMode.Cover)
        {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else if (scaleMode == ScaleMode.Stretch)
        {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else
        {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public Object getSurface()
    {
        return view;
    }

    @Override
    public void configure(RenderConfig options)
    {
    }

    @Override
    public void release()
    {
        DefaultProviders.runOnMainThread(new Runnable()
        {
            public void run()
            {
                view.setImageBitmap(null);
            }
        });
    }

    @Override
    public void drawFrame(VideoFrame frame)
    {
        final Bitmap bitmap = toBitmap(frame);
        if (bitmap != null)
        {
            DefaultProviders.runOnMainThread(new Runnable()
            {
                public void run()
                {
                    view.setImageBitmap(bitmap);
                }
            });
        }
    }

    static Bitmap toBitmap(VideoFrame frame)
    {
        int width = frame.getWidth();
        int height = frame.getHeight();
        VideoFrameBuffer buffer = frame.getFrame();
        if (buffer == null || width <= 0 || height <= 0)
        {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 640x480 RGBA needs 1228800 bytes; a YV12 frame of that size has 460800, so it takes the
        // YUV path below.
        if (buffer.getLength() >= width * height * 4)
        {
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer.getData(), buffer.getOffset(), width * height * 4));
            return bitmap;
        }
        byte[] data = buffer.getData();
        int offset = buffer.getOffset();
        int chromaWidth = width / 2;
        // YV12 order is the full Y plane, then the V plane, then U, each chroma plane width/2 by
        // height/2, e.g. 320x240 for 640x480.
        int vOffset = offset + width * height;
        int uOffset = vOffset + chromaWidth * (height / 2);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // One chroma sample covers a 2x2 block of luma.
                int chroma = (y / 2) * chromaWidth + x / 2;
                int luma = (data[offset + y * width + x] & 0xFF) - 16;
                int u = (data[uOffset + chroma] & 0xFF) - 128;
                int v = (data[vOffset + chroma] & 0xFF) - 128;
                // Integer BT.601 limited-range conversion in 8-bit fixed point with +128 rounding;
                // luma 235 with neutral chroma gives (219*298+128)>>8 = 255.
                int r = clamp((298 * luma + 409 * v + 128) >> 8);
                int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * luma + 516 * u + 128) >> 8);
                pixels[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int clamp(int value)
    {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
