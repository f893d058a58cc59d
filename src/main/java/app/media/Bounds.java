/*
 * Holds an integer rectangle (x, y, width, height) and computes, in fit, where content of one size
 * lands inside an area of another size under a ScaleMode. fit always returns a new Bounds whose
 * offsets are relative to the area's top-left corner. The constructor goes through the setters,
 * which store values without any checks.
 */
package app.media;

public class Bounds {


    private int x;
    private int y;
    private int width;
    private int height;

    public int getHeight() {
        return height;
    }

    // Places content of the given size inside the given area according to the scale mode.
    public static Bounds fit(ScaleMode scaleMode, int width, int height, int contentWidth, int contentHeight) {
        int left;
        int top = 0;
        // If any size is zero, each axis whose area or content size is zero collapses to zero
        // length at the area's midpoint. For example, width 100 with contentWidth 0 gives left 50
        // and width 0. An axis with both sizes nonzero keeps the full area.
        if (width == 0 || height == 0 || contentWidth == 0 || contentHeight == 0) {
            if (width != 0 && contentWidth != 0) {
                left = 0;
            } else {
                left = width / 2;
                width = 0;
            }
            if (height == 0 || contentHeight == 0) {
                top = height / 2;
                height = 0;
            }
        } else if (scaleMode == null ? scaleMode != ScaleMode.Contain : !scaleMode.equals(ScaleMode.Contain)) {
            if (scaleMode == null ? scaleMode == ScaleMode.Cover : scaleMode.equals(ScaleMode.Cover)) {
                // srcAspect is the area's width/height ratio and dstAspect is the content's; the
                // (int) casts below truncate toward zero.
                float srcAspect = (float) width / height;
                float dstAspect = (float) contentWidth / contentHeight;
                // Cover, area narrower than content: width grows to height*dstAspect and left goes
                // negative to centre the overflow. Area 100x100 with content 200x100 gives left
                // -50, width 200.
                if (srcAspect < dstAspect) {
                    int scaled = (int) (height * dstAspect);
                    left = (width - scaled) / 2;
                    width = scaled;
                } else if (srcAspect > dstAspect) {
                    int scaled = (int) (width / dstAspect);
                    top = (height - scaled) / 2;
                    height = scaled;
                    left = 0;
                } else {
                    left = 0;
                }
            } else {
                left = 0;
            }
        } else {
            float srcAspect = (float) width / height;
            float dstAspect = (float) contentWidth / contentHeight;
            // Contain, area wider than content: width shrinks to height*dstAspect and is centred.
            // Area 200x100 with content 100x100 gives left 50, width 100, top 0, height 100.
            if (srcAspect > dstAspect) {
                int scaled = (int) (height * dstAspect);
                left = (width - scaled) / 2;
                width = scaled;
            } else if (srcAspect < dstAspect) {
                int scaled = (int) (width / dstAspect);
                top = (height - scaled) / 2;
                height = scaled;
                left = 0;
            } else {
                left = 0;
            }
        }
        Bounds bounds = new Bounds(left, top, width, height);
        return bounds;
    }


    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Bounds(int x, int y, int w, int h) {
        setX(x);
        setY(y);
        setWidth(w);
        setHeight(h);
    }

    public void setHeight(int h) {
        height = h;
    }

    public void setWidth(int w) {
        width = w;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
