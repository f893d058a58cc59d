/*
 * Holds one captured frame's size, depth and planes unchanged; CameraVideoCapture creates one per
 * preview frame.
 */
package app.video;

/**
 * A captured camera frame: its size, depth and planes.
 */
public class CapturedFrame
{
    private final int width;
    private final int height;
    private final int depth;
    private final CapturedPlane[] planes;

    public CapturedFrame(int width, int height, int depth, CapturedPlane[] planes)
    {
        this.width = width;
        this.height = height;
        this.depth = depth;
        // The array is stored as given, not copied, so later changes to it show through getPlanes.
        this.planes = planes;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getDepth()
    {
        return depth;
    }

    public CapturedPlane[] getPlanes()
    {
        return planes;
    }
}
