package app.media;

import app.network.ByteArrays;
import app.network.ByteCounter;
import app.network.Callback2;
import app.network.CompositeHandler;
import app.network.ExceptionReporter;
import app.network.Holder;
import app.network.ListUtils;
import app.network.Log2;
import app.network.MapUtil;
import app.network.MathUtil;
import app.network.NodeUtils;
import app.transport.OperationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Base class for layout managers. This class cannot be used directly.
 */
public abstract class BaseLayoutManager extends LayoutConfig {

    /**
     * The alignment.
     */
    private Corner alignment;
    /**
     * The local control.
     */
    private Object localControl;
    /**
     * The OnLayout listener.
     */
    private Callback2 onLayoutListener;
    /**
     * The OnUpdate listener.
     */
    private Callback2 onUpdateListener;

    /**
     * The peer controls.
     */
    private HashMap peerControls = new HashMap();
    /**
     * The unhandled exception listener.
     */
    private Callback2 unhandledExceptionListener;
    /**
     * The lock used to synchronize access to 
     * internal collections.
     */
    private Object lock2 = new Object();

    /**
     * Adds a listener for when unhandled 
     * Exceptions occur.
     * @param value The listener to add.
     */
    public void addUnhandledExceptionListener(
            Callback2 value) {
        this.unhandledExceptionListener
                = (Callback2) NodeUtils.merge(
                        this.unhandledExceptionListener, value);
    }

    /**
     * The updating flag. Set to true when adding 
     * or removing remote video controls in bulk.
     */
    private boolean updating = false;
    /**
     * Adds a remote video control to the layout manager. 
     * If a remote video control is already registered for the 
     * specified peer ID then the control is added although no 
     * error is thrown.
     * @param peerId The peer ID.
     * @param control The remote video control.
     * @return True if the remote video control was added, false otherwise.
     */
    public boolean addRemoteVideoControl(
            String peerId, Object control) {
        boolean ok1 = false;
        if (peerId == null) {
            Log2.logVerbose(
                    "Could not add remote video control. "
                    + "The peer ID cannot be null.");
        } else if (control == null) {
            Log2.logVerbose(
                    "Could not add remote video control. "
                    + "The remote video control cannot be null.");
        } else {
            try {
                addControl(new LayoutAddHandler(this, this),
                        peerId, control);
            } catch (Exception ex) {
                Log2.logFatal(
                        "Could not add remote video control.",
                        ex);
            }
            // The result reflects only the argument checks. An exception from addControl is logged
            // and true is still returned.
            ok1 = true;
        }
        return ok1;
    }

    /**
     * Adds remote video controls to the layout manager. 
     * If a remote video control is already registered for a 
     * specified peer ID then the control is added although no 
     * error is thrown.
     * @param peerIds The peer IDs.
     * @param controls The remote video controls.
     * @return True if the remote video controls were added, false otherwise.
     */
    public boolean addRemoteVideoControls(
            String[] peerIds, Object[] controls) {
        boolean ok1 = false;
        if (peerIds == null) {
            Log2.logVerbose(
                    "Could not add remote video controls. "
                    + "The peer IDs cannot be null.");
        } else if (controls == null) {
            Log2.logVerbose(
                    "Could not add remote video controls. "
                    + "The remote video controls cannot be null.");
        } else if (ByteArrays.length(peerIds) != ByteArrays.length(controls)) {
            Log2.logVerbose(
                    "Could not add remote video controls. "
                    + "The number of peer IDs and remote video controls "
                    + "must match.");
        } else {
            try {
                addControl(new WriteCallback(this, this),
                        peerIds, controls);
            } catch (Exception ex) {
                Log2.logFatal(
                        "Could not add remote video controls.",
                        ex);
            }
            ok1 = true;
        }
        return ok1;
    }

    /**
     * Adds the specified remote video controls (the peer IDs and 
     * the remote video controls must correspond one to one).
     * @param peerIds The peer IDs.
     * @param controls The remote video controls.
     */
    void addRemoteControlsLocked(Object peerIds,
            Object controls) throws Exception {
        String[] peerIds2 = (String[]) peerIds;
        Object[] controls2 = (Object[]) controls;
        // The updating flag stops each addRemoteControlLocked call from notifying, so a bulk add
        // produces one notification at the end. Java monitors are reentrant, so the nested
        // synchronized blocks on lock2 do not block.
        synchronized (lock2) {
            this.updating = true;
            try {
                for (int i = 0;
                        i < ByteArrays.length(peerIds2); i++) {
                    addRemoteControlLocked(peerIds2[i],
                            controls2[i]);
                }
            } finally {
                this.updating = false;
            }
            notifyLayoutChanged();
        }
    }

    /**
     * Adds the specified remote video control to the layout manager. 
     * If a remote video control is already registered for the 
     * specified peer ID then both remote video controls are managed.
     * @param peerId The peer ID.
     * @param control The remote video control.
     */
    void addRemoteControlLocked(Object peerId,
            Object control) throws Exception {
        String peerId2 = (String) peerId;
        synchronized (lock2) {
            // The new control goes first and previously registered ones follow it. getFirstControl
            // therefore returns the most recent control and getLastControl the oldest. A control
            // added twice appears twice.
            ArrayList controls = new ArrayList();
            controls.add(control);
            Object[] controls2 = getControlsForPeer(peerId2);
            if (controls2 != null) {
                ListUtils.addAll(controls,
                        controls2);
            }
            // onControlAdded runs while holding lock2, before the map is updated.
            onControlAdded(control);
            // A new array replaces the stored one instead of being modified, so arrays returned
            // earlier by getControlsForPeer keep their contents.
            MapUtil.asMap(peerControls).put(peerId2,
                    controls.toArray(new Object[0]));
            // During a bulk add the caller sends the notification.
            if (!(this.updating)) {
                notifyLayoutChanged();
            }
        }
    }

    /**
     * Initializes a new instance of this class.
     */
    public BaseLayoutManager() {
        this(null);
    }

    /**
     * Initializes a new instance of this class.
     * @param config The config.
     */
    public BaseLayoutManager(LayoutConfig config) {
        // A null config means defaults. Alignment is set after the copy, so a new instance always
        // starts with TopLeft whatever the config holds.
        if (config == null) {
            config = LayoutConfig.createDefault();
        }
        config.copyTo(this);
        this.setAlignment(Corner.TopLeft);
    }

    /**
     * Creates a primary layout rectangle.
     * @param width The width.
     * @param height The height.
     * @param outGapWidth The width between regions.
     * @param outGapHeight The height between regions.
     * @return A primary layout rectangle.
     */
    private Bounds computeLayoutRect(
            int width,
            int height,
            ByteCounter outGapWidth,
            ByteCounter outGapHeight) {
        int x1 = 0;
        int y1 = 0;
        // A side with neither pixel nor ratio padding defaults to a ratio of 0.25. The setter
        // stores that default in this config, so later calls see the ratio as set.
        if ((getPaddingLeftPx() == 0)
                && (getPaddingLeftRatio() == 0)) {
            setPaddingLeftRatio(0.25);
        }
        if ((getPaddingTopPx() == 0)
                && (getPaddingTopRatio() == 0)) {
            setPaddingTopRatio(0.25);
        }
        // A positive pixel value takes precedence. Otherwise the ratio of the full size is
        // truncated to an int, e.g. width 640 at 0.25 gives 160.
        int paddingLeft = 0;
        if (getPaddingLeftPx() > 0) {
            paddingLeft = getPaddingLeftPx();
        } else {
            paddingLeft = (int) (width
                    * getPaddingLeftRatio());
        }
        int paddingTop = 0;
        if (getPaddingTopPx() > 0) {
            paddingTop = getPaddingTopPx();
        } else {
            paddingTop = (int) (height
                    * getPaddingTopRatio());
        }
        int paddingRight = 0;
        if (getPaddingRightPx() > 0) {
            paddingRight = getPaddingRightPx();
        } else {
            paddingRight = (int) (width
                    * getPaddingRightRatio());
        }
        int paddingBottom = 0;
        if (getPaddingBottomPx() > 0) {
            paddingBottom = getPaddingBottomPx();
        } else {
            paddingBottom = (int) (height
                    * getPaddingBottomRatio());
        }
        // Right and bottom padding are not part of the primary rect. They are handed back to the
        // caller as the gap sizes.
        outGapWidth.setValue(paddingRight);
        outGapHeight.setValue(paddingBottom);
        Anchor _enum = getAnchor();
        // Left-edge anchors keep x at 0, and centred anchors centre the rect: width 1000 with size
        // 250 gives x 375. Right-edge anchors place it flush right.
        if ((_enum == Anchor.Top)
                || (_enum == Anchor.Center)
                || (_enum == Anchor.Bottom)) {
            x1 = half(width - paddingLeft);
        } else if ((_enum == Anchor.TopRight)
                || (_enum == Anchor.Right)
                || (_enum == Anchor.BottomRight)) {
            x1 = width - paddingLeft;
        }
        Anchor anchor1 = getAnchor();
        if ((anchor1 == Anchor.Left)
                || (anchor1 == Anchor.Center)
                || (anchor1 == Anchor.Right)) {
            y1 = half(height - paddingTop);
        } else if ((anchor1 == Anchor.BottomLeft)
                || (anchor1 == Anchor.Bottom)
                || (anchor1 == Anchor.BottomRight)) {
            y1 = height - paddingTop;
        }
        // The computed left and top paddings become the primary rect's width and height.
        return new Bounds(x1, y1,
                paddingLeft, paddingTop);
    }

    /**
     * Creates a rectangle.
     * @param width The width.
     * @param height The height.
     * @return A rectangle.
     */
    private Bounds createRect(int width,
            int height) {
        return new Bounds(0, 0, width,
                height);
    }

    /**
     * Creates a single rectangle.
     * @param width The width.
     * @param height The height.
     * @return A rectangle.
     */
    private Bounds createSingleRect(
            int width,
            int height) {
        // Going through computeRects applies the margin defaults and anchor offsets, so a single
        // rect follows the same rules as a strip.
        return computeRects(width, height, 1)[0];
    }

    /**
     * Creates rectangles.
     * @param width The width.
     * @param height The height.
     * @param count The number of regions.
     * @return Rectangles.
     */
    private Bounds[] computeRects(int width,
            int height, int count) {
        Bounds[] outRects = null;
        // Margins follow the same defaulting and pixel-before-ratio rule as the paddings in
        // computeLayoutRect.
        if ((getMarginLeftPx() == 0)
                && (getMarginLeftRatio() == 0)) {
            setMarginLeftRatio(0.25);
        }
        if ((getMarginTopPx() == 0)
                && (getMarginTopRatio() == 0)) {
            setMarginTopRatio(0.25);
        }
        int marginLeft = 0;
        if (getMarginLeftPx() > 0) {
            marginLeft = getMarginLeftPx();
        } else {
            marginLeft = (int) (width
                    * getMarginLeftRatio());
        }
        int marginTop = 0;
        if (getMarginTopPx() > 0) {
            marginTop = getMarginTopPx();
        } else {
            marginTop = (int) (height
                    * getMarginTopRatio());
        }
        int marginRight = 0;
        if (getMarginRightPx() > 0) {
            marginRight = getMarginRightPx();
        } else {
            marginRight = (int) (width
                    * getMarginRightRatio());
        }
        int marginBottom = 0;
        if (getMarginBottomPx() > 0) {
            marginBottom = getMarginBottomPx();
        } else {
            marginBottom = (int) (height
                    * getMarginBottomRatio());
        }
        Orientation orientation = getOrientation();
        // The left or top margin is the size of one region. Multiplied by count and capped at the
        // full size, it becomes the length of the whole strip along the orientation. Example:
        // width 640, ratio 0.25, five regions gives 160 * 5 = 800, capped to 640.
        if ((orientation == Orientation.Horizontal)) {
            marginLeft = MathUtil.min(width,
                    marginLeft * count);
        } else {
            marginTop = MathUtil.min(height,
                    marginTop * count);
        }
        // The grid is built at the origin and shifted afterwards according to the anchor.
        outRects = createGridRects(marginLeft,
                marginTop, count, 0, 0);
        Anchor anchor = getAnchor();
        // Vertical shift: top anchors move down by the bottom margin, centred anchors centre the
        // strip, and bottom anchors sit the bottom margin above the bottom edge.
        if ((anchor == Anchor.TopLeft)
                || (anchor == Anchor.Top)
                || (anchor == Anchor.TopRight)) {
            for (Bounds r : outRects) {
                r.setY(r.getY() + marginBottom);
            }
        } else if ((anchor == Anchor.Left)
                || (anchor == Anchor.Center)
                || (anchor == Anchor.Right)) {
            for (Bounds r : outRects) {
                r.setY(r.getY() + half(
                        height - marginTop));
            }
        } else if ((anchor == Anchor.BottomLeft)
                || (anchor == Anchor.Bottom)
                || (anchor == Anchor.BottomRight)) {
            for (Bounds r : outRects) {
                r.setY(r.getY() + (height - marginTop - marginBottom));
            }
        }
        Anchor anchor2 = getAnchor();
        // Horizontal shift, using the right margin in the same way.
        if ((anchor2 == Anchor.TopLeft)
                || (anchor2 == Anchor.Left)
                || (anchor2 == Anchor.BottomLeft)) {
            for (Bounds r : outRects) {
                r.setX(r.getX() + marginRight);
            }
        } else if ((anchor2 == Anchor.Top)
                || (anchor2 == Anchor.Center)
                || (anchor2 == Anchor.Bottom)) {
            for (Bounds r : outRects) {
                r.setX(r.getX() + half(
                        width - marginLeft));
            }
        } else if ((anchor2 == Anchor.TopRight)
                || (anchor2 == Anchor.Right)
                || (anchor2 == Anchor.BottomRight)) {
            for (Bounds r : outRects) {
                r.setX(r.getX() + (width - marginLeft - marginRight));
            }
        }
        return outRects;
    }

    /**
     * Creates a region for the specified layout rectangle.
     * @param x The X coordinate.
     * @param y The Y coordinate.
     * @param w The width.
     * @param h The height.
     * @return A region.
     */
    private Bounds createRectWithMargin(int x,
            int y, int w, int h) {
        // Shrinks the cell by one full gap and shifts it back by half a gap. With gap 10, a cell
        // at x 105 (already offset by half a gap) and width 100 becomes x 100, width 90.
        int halfGap = half(getCount());
        int w2 = w - getCount();
        int h2 = h - getCount();
        int x2 = x - halfGap;
        int y2 = y - halfGap;
        return new Bounds(x2, y2, w2, h2);
    }

    /**
     * Creates a set of grid rects.
     * @param width The width.
     * @param height The height.
     * @param count The number of regions.
     * @param x The X coordinate.
     * @param y The Y coordinate.
     * @return An array of grid rects.
     */
    private Bounds[] createGridRects(int width,
            int height, int count, int x, int y) {
        ArrayList list = new ArrayList();
        // The gap from getCount() is added once to each dimension because every cell later gives
        // up one gap in createRectWithMargin. Example: width 290, gap 10, three columns. The cells
        // are 100 wide and become rects 90 wide at x 0, 100 and 200, so the last one ends at 290.
        GridSize gridSize = computeGridSize(
                width + getCount(),
                height + getCount(), count);
        int columns = gridSize.getColumns();
        int rows = gridSize.getRows();
        int cellWidth = gridSize.getCellWidth();
        int cellHeight = gridSize.getCellHeight();
        int halfGap = half(getCount());
        Orientation orientation = getOrientation();
        if ((orientation == Orientation.Horizontal)) {
            int y1 = y;
            y1 = y1 + halfGap;
            // This is the pixel leftover from rounding: the first extraHeight rows get one extra
            // pixel. A negative value, from cells rounded up, means no row grows.
            int extraHeight = (height
                    - (rows * cellHeight))
                    + getCount();
            int regions = 0;
            for (int i = 0; i < rows; i++) {
                int height1 = 0;
                if (i < extraHeight) {
                    height1 = 1;
                }
                int count2 = columns;
                // The last row takes whatever regions are left, which can be fewer than columns.
                if ((i == (rows - 1))) {
                    count2 = count - regions;
                }
                // Starting at x + halfGap and then subtracting halfGap in createRectWithMargin
                // makes each rect begin exactly at its cell edge.
                int x1 = x;
                x1 = x1 + halfGap;
                // With more than one row, the last row is not laid out here. The remaining regions
                // go to a recursive call covering the strip from this row's top to the bottom, so
                // they are fitted again to that strip instead of being left as a partial row.
                if (((i == (rows - 1))
                        && rows > 1)) {
                    // lay out the remaining regions in the leftover area
                    int dy = y1 - halfGap;
                    Bounds[] rects = createGridRects(
                            x + width,
                            y + height - dy,
                            count2, x1 - halfGap,
                            dy);
                    ListUtils.addAll(list, rects);
                } else {
                    int extraWidth = (width
                            - (count2 * cellWidth))
                            + getCount();
                    for (int j = 0; j < count2; j++) {
                        int width1 = 0;
                        if (j < extraWidth) {
                            width1 = 1;
                        }
                        Bounds rect = createRectWithMargin(x1,
                                y1, cellWidth
                                + width1, cellHeight
                                + height1);
                        list.add(rect);
                        x1 = x1 + cellWidth
                                + width1;
                        // Only regions placed in this loop are counted. The last row's count is
                        // derived from this total.
                        regions++;
                    }
                }
                // This also runs after the recursive last row, where the new value is no longer
                // read.
                y1 = y1 + cellHeight
                        + height1;
            }
        } else {
            // This mirrors the horizontal branch with rows and columns swapped. Cells fill down
            // each column, and the last column's regions are fitted again by a recursive call
            // covering the strip from that column's left edge to the right.
            int x1 = x;
            x1 = x1 + halfGap;
            int extraWidth = (width
                    - (columns * cellWidth))
                    + getCount();
            int regions = 0;
            for (int i = 0; i < columns; i++) {
                int width1 = 0;
                if (i < extraWidth) {
                    width1 = 1;
                }
                int count2 = rows;
                if ((i == (columns - 1))) {
                    count2 = count - regions;
                }
                int y1 = y;
                y1 = y1 + halfGap;
                if (((i == (columns - 1))
                        && columns > 1)) {
                    // lay out the remaining regions in the leftover area
                    int dx = x1 - halfGap;
                    Bounds[] rects = createGridRects(
                            x + width - dx,
                            y + height, count2,
                            dx,
                            y1 - halfGap);
                    ListUtils.addAll(list, rects);
                } else {
                    int extraHeight = (height
                            - (count2 * cellHeight))
                            + getCount();
                    for (int j = 0; j < count2; j++) {
                        int height1 = 0;
                        if (j < extraHeight) {
                            height1 = 1;
                        }
                        Bounds rect = createRectWithMargin(x1,
                                y1, cellWidth
                                + width1, cellHeight
                                + height1);
                        list.add(rect);
                        y1 = y1 + cellHeight
                                + height1;
                        regions++;
                    }
                }
                x1 = x1 + cellWidth
                        + width1;
            }
        }
        return (Bounds[]) list.toArray(
                new Bounds[0]);
    }

    /**
     * Computes the best grid to fit the 
     * specified cells in the given rectangle.
     * @param width The width.
     * @param height The height.
     * @param count The number of cells.
     * @return The best grid to fit the
     * specified cells in the given rectangle.
     */
    private static GridSize computeGridSize(
            int width, int height, int count) {
        double lastW = 0.0;
        double lastC = 1.0;
        double lastR = 1.0;
        // With a count of 0 the loop never runs, and the result is one column by one row covering
        // the whole size.
        double c = count;
        // Tries every column count from count down to 1 and keeps the one whose cells allow the
        // largest size, taking the smaller of cell width and cell height. Ties go to the later,
        // smaller column count because of >=. Example: 1000x500 with 4 cells scores 250 for 4, 3
        // and 2 columns and 125 for 1 column, so 2 columns by 2 rows wins with 500x250 cells.
        while (c >= 1) {
            // count / c is a double division because c is a double. For 4 cells in 3 columns this
            // gives 2 rows.
            double r = MathUtil.ceil(count / c);
            double w = width / c;
            double h = height / r;
            if (w >= h) {
                w = h;
            }
            if (w >= lastW) {
                lastW = w;
                lastC = c;
                lastR = r;
            }
            c--;
        }
        // round to nearest pixel
        int pixels = (int) MathUtil.round(
                width / lastC);
        int pixels2 = (int) MathUtil.round(
                height / lastR);
        return new GridSize(
                (int) lastC, (int) lastR,
                pixels, pixels2);
    }

    /**
     * Returns half of the specified value,
     * rounded to the nearest integer.
     * @param value The value.
     * @return Half of the value, rounded.
     */
    private static int half(int value) {
        // Used for half gaps and centring offsets, e.g. half(730) is 365.
        return (int) MathUtil.round(
                value / 2.0);
    }

    /**
     * Notifies listeners that the current 
     * layout has changed.
     */
    public void notifyLayoutChanged() {
        // beforeLayout runs even when there is no OnUpdate listener. The add and remove methods
        // call this while holding lock2, so the listener runs under that lock. Unlike in layout,
        // exceptions from this listener are not caught here.
        beforeLayout();
        Callback2 listener = getOnUpdateListener();
        if ((listener != null)) {
            StateHolder args = new StateHolder();
            args.setState(this);
            listener.invoke(args);
        }
    }

    /**
     * Builds a centered layout plan.
     * @param width The width.
     * @param height The height.
     * @param count The number of regions.
     * @return A centered layout plan.
     */
    private RegionList buildCenteredLayout(
            int width, int height,
            int count) {
        ByteCounter outGapWidth = new ByteCounter(0);
        ByteCounter outGapHeight = new ByteCounter(0);
        Bounds mainRect = computeLayoutRect(width,
                height, outGapWidth,
                outGapHeight);
        int gapWidth = outGapWidth.getValue();
        int gapHeight = outGapHeight.getValue();
        ArrayList others = new ArrayList();
        int x = 0;
        int y = 0;
        int right = mainRect.getWidth()
                + gapWidth;
        int bottom = mainRect.getHeight()
                + gapHeight;
        Anchor anchor = getAnchor();
        // For the Center anchor, the regions are split into two grids on either side of the
        // primary rect, and the first grid gets half of count. Example, vertical orientation:
        // width 1000, primary 250 wide, gap 10. right becomes 270 and each side grid is 365 wide,
        // the first at x 0 and the second at x 635. That leaves 10 pixels on either side of the
        // primary, which spans 375 to 625.
        if ((anchor == Anchor.Center)) {
            int col1 = half(count);
            int col2 = count - col1;
            Orientation orientation = getOrientation();
            if ((orientation == Orientation.Vertical)) {
                // The gap is counted twice, once for each side of the primary.
                right = right + gapWidth;
                width = half(width - right);
                x = x + right + width;
            } else {
                bottom = bottom + gapHeight;
                height = half(height - bottom);
                y = y + bottom + height;
            }
            // For small counts either half can be empty, and then no grid is built for it.
            if ((col1 > 0)) {
                Bounds[] rects = createGridRects(
                        width, height, col1, 0, 0);
                ListUtils.addAll(others, rects);
            }
            if ((col2 > 0)) {
                Bounds[] rects = createGridRects(
                        width, height, col2, x, y);
                ListUtils.addAll(others, rects);
            }
        } else {
            Anchor anchor2 = getAnchor();
            // Other anchors place a single grid in the space not taken by the primary rect and its
            // gap: below it for Top, above it for Bottom, right of it for Left and left of it for
            // Right.
            if ((anchor2 == Anchor.Top)) {
                y = y + bottom;
                height = height - bottom;
            } else {
                Anchor anchor3 = getAnchor();
                if ((anchor3 == Anchor.Bottom)) {
                    height = height - bottom;
                } else {
                    Anchor anchor4 = getAnchor();
                    if ((anchor4 == Anchor.Left)) {
                        x = x + right;
                        width = width - right;
                    } else {
                        Anchor anchor5 = getAnchor();
                        if ((anchor5 == Anchor.Right)) {
                            width = width - right;
                        } else {
                            Orientation orientation2 = getOrientation();
                            // For corner anchors, vertical orientation uses the columns beside the
                            // primary and horizontal orientation the rows above or below it. The
                            // grid is moved past the primary only when the primary sits on the
                            // near side.
                            if ((orientation2 == Orientation.Vertical)) {
                                Anchor anchor6 = getAnchor();
                                if ((anchor6 == Anchor.TopLeft)
                                        || (anchor6 == Anchor.BottomLeft)) {
                                    x = x + right;
                                }
                                width = width - right;
                            } else {
                                Anchor anchor7 = getAnchor();
                                if ((anchor7 == Anchor.TopLeft)
                                        || (anchor7 == Anchor.TopRight)) {
                                    y = y + bottom;
                                }
                                height = height - bottom;
                            }
                        }
                    }
                }
            }
            Bounds[] rects = createGridRects(width,
                    height, count, x, y);
            ListUtils.addAll(others, rects);
        }
        RegionList plan = new RegionList();
        plan.setPrimary(mainRect);
        plan.setRegions((Bounds[]) others.toArray(
                new Bounds[0]));
        return plan;
    }

    /**
     * Returns an array containing the indices of rectangles whose Y coordinates are at the maximum value.
     * @param rects An array of rectangles.
     * @return An array containing the indices of rectangles whose Y coordinates are at the maximum value.
     */
    private int[] indicesAtMaxY(Bounds[] rects) {
        int y = maxY(rects);
        // Two passes: the first counts matches so the array is sized exactly, and the second fills
        // it. Indices come out in ascending order; the other indicesAt methods work the same way.
        int indexCount = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getY() == y)) {
                indexCount++;
            }
        }
        int[] indices2 = new int[indexCount];
        int j = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getY() == y)) {
                indices2[j] = i;
                j++;
            }
        }
        return indices2;
    }

    /**
     * Returns an array containing the indices of rectangles whose X coordinates are closest to the center.
     * @param rects An array of rectangles.
     * @return An array containing the indices of rectangles whose X coordinates are closest to the center.
     */
    private int[] indicesAtClosestX(Bounds[] rects) {
        int x = closestX(rects);
        int indexCount = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getX() == x)) {
                indexCount++;
            }
        }
        int[] indices2 = new int[indexCount];
        int j = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getX() == x)) {
                indices2[j] = i;
                j++;
            }
        }
        return indices2;
    }

    /**
     * Returns an array containing the indices 
     * of rectangles whose Y coordinates are 
     * closest to the center.
     * @param rects An array of rectangles.
     * @return An array containing the indices of 
     * rectangles whose Y coordinates are 
     * closest to the center.
     */
    private int[] indicesAtClosestY(Bounds[] rects) {
        int y = closestY(rects);
        int indexCount = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getY() == y)) {
                indexCount++;
            }
        }
        int[] indices2 = new int[indexCount];
        int j = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getY() == y)) {
                indices2[j] = i;
                j++;
            }
        }
        return indices2;
    }

    /**
     * Builds a horizontal layout plan.
     * @param width The width.
     * @param height The height.
     * @param count The number of regions.
     * @return A horizontal layout plan.
     */
    private RegionList buildHorizontalLayout(int width,
            int height, int count) {
        RegionList plan = new RegionList();
        // The primary is the first rect computeRects produces, while the regions grid covers the
        // whole area, including where the primary lies.
        plan.setPrimary(createSingleRect(width, height));
        plan.setRegions(createGridRects(width,
                height, count, 0, 0));
        return plan;
    }

    /**
     * Builds a vertical layout plan.
     * @param width The width.
     * @param height The height.
     * @param count The number of regions.
     * @return A vertical layout plan.
     */
    private RegionList buildVerticalLayout(int width,
            int height, int count) {
        RegionList plan = new RegionList();
        // The primary covers the whole area, and the regions are the anchored strip from
        // computeRects.
        plan.setPrimary(createRect(width,
                height));
        plan.setRegions(computeRects(width,
                height, count));
        return plan;
    }

    /**
     * Builds an edge layout plan.
     * @param width The width.
     * @param height The height.
     * @param count The number of regions.
     * @return An edge layout plan.
     */
    private RegionList buildEdgeLayout(int width,
            int height, int count) {
        // One extra cell is laid out. The cell chosen by the anchor becomes the primary and is
        // removed from the regions, so count regions remain.
        Bounds[] rects = createGridRects(width,
                height, count + 1, 0, 0);
        // TopLeft, and any anchor not listed below, keeps index 0, which is the first rect
        // created.
        int mainRectIndex1 = 0;
        Anchor anchor = getAnchor();
        // Edge anchors take the entry at half the number of matching indices on that edge. Corner
        // anchors take the first or last entry on an edge, depending on orientation.
        if ((anchor == Anchor.Top)) {
            int[] indices = indicesAtMinY(rects);
            mainRectIndex1 = indices[ByteArrays.length(indices) / 2];
        } else if ((anchor == Anchor.TopRight)) {
            Orientation orientation = getOrientation();
            if ((orientation == Orientation.Horizontal)) {
                int[] indices = indicesAtMinY(rects);
                mainRectIndex1 = indices[ByteArrays.length(indices) - 1];
            } else {
                mainRectIndex1 = indicesAtMaxX(rects)[0];
            }
        } else if ((anchor == Anchor.Left)) {
            int[] indices = indicesAtMinX(rects);
            mainRectIndex1 = indices[ByteArrays.length(indices) / 2];
        } else if ((anchor == Anchor.Center)) {
            Orientation orientation = getOrientation();
            if ((orientation == Orientation.Horizontal)) {
                int[] indices = indicesAtClosestY(rects);
                mainRectIndex1 = indices[ByteArrays.length(indices) / 2];
            } else {
                int[] indices = indicesAtClosestX(rects);
                mainRectIndex1 = indices[ByteArrays.length(indices) / 2];
            }
        } else if ((anchor == Anchor.Right)) {
            int[] indices = indicesAtMaxX(rects);
            mainRectIndex1 = indices[ByteArrays.length(indices) / 2];
        } else if ((anchor == Anchor.BottomLeft)) {
            Orientation orientation2 = getOrientation();
            if ((orientation2 == Orientation.Horizontal)) {
                mainRectIndex1 = indicesAtMaxY(rects)[0];
            } else {
                int[] indices2 = indicesAtMinX(rects);
                mainRectIndex1 = indices2[ByteArrays.length(indices2) - 1];
            }
        } else if ((anchor == Anchor.Bottom)) {
            int[] indices3 = indicesAtMaxY(rects);
            mainRectIndex1 = indices3[ByteArrays.length(indices3) / 2];
        } else if ((anchor == Anchor.BottomRight)) {
            // The last rect created is taken as the bottom-right one.
            mainRectIndex1 = ByteArrays.length(rects) - 1;
        }
        RegionList plan = new RegionList();
        plan.setPrimary(rects[mainRectIndex1]);
        plan.setRegions(removeAt(rects,
                mainRectIndex1));
        return plan;
    }

    /**
     * Computes layout regions for the 
     * given width and height.
     * @param width The width of the 
     * region (pixels).
     * @param height The height of the 
     * region (pixels).
     * @param count The number of video regions.
     * @return Information about regions which 
     * will contain video.
     */
    public RegionList layout(int width,
            int height, int count) {
        // Negative sizes are clamped to 0. A count of 0 yields one primary rect covering the whole
        // area.
        if (width < 0) {
            width = 0;
        }
        if (height < 0) {
            height = 0;
        }
        RegionList regions = new RegionList();
        if (count == 0) {
            regions = createEmptyPlan(width, height);
        } else {
            LayoutMode mode = getMode();
            if ((mode == LayoutMode.FloatLocal)) {
                regions = buildHorizontalLayout(
                        width, height, count);
            } else if ((mode == LayoutMode.FloatRemote)) {
                regions = buildVerticalLayout(
                        width, height, count);
            } else if ((mode == LayoutMode.Block)) {
                regions = buildCenteredLayout(
                        width, height, count);
            } else {
                regions = buildEdgeLayout(
                        width, height, count);
            }
        }
        // Alignment is applied after the plan is built and mirrors every rect across the canvas.
        // Example: under TopRight, width 1000, a rect at x 100 with width 200 moves to x 700.
        // TopLeft leaves rects unchanged.
        applyAlignment(regions.getPrimary(),
                getAlignment(), width, height);
        Bounds[] rects = regions.getRegions();
        for (Bounds r : rects) {
            applyAlignment(r, getAlignment(),
                    width, height);
        }
        Callback2 listener = getOnLayoutListener();
        if ((listener != null)) {
            // A throwing OnLayout listener does not stop the layout, and the regions are still
            // returned. The exception is offered to handleUnhandledException and reported only
            // when that returns false.
            try {
                FrameRegionInfo args = new FrameRegionInfo();
                args.setRegions(regions);
                args.setWidth(width);
                args.setHeight(height);
                args.setCount(count);
                args.setState(this);
                listener.invoke(args);
            } catch (Exception ex) {
                if (!handleUnhandledException(ex)) {
                    ExceptionReporter.report(ex,
                            "BaseLayoutManager -> OnLayout");
                }
            }
        }
        return regions;
    }

    /**
     * Returns the alignment, which is the 
     * corner of the video canvas 
     * from which the layout will be aligned.
     * @return The alignment enumeration value.
     */
    public Corner getAlignment() {
        return alignment;
    }

    /**
     * Returns an array containing the indices of rectangles whose X coordinate is at the minimum value.
     * @param rects An array of rectangles.
     * @return An array containing the indices of rectangles whose X coordinate is at the minimum value.
     */
    private int[] indicesAtMinX(Bounds[] rects) {
        int x = minX(rects);
        int indexCount = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getX() == x)) {
                indexCount++;
            }
        }
        int[] indices2 = new int[indexCount];
        int j = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getX() == x)) {
                indices2[j] = i;
                j++;
            }
        }
        return indices2;
    }

    /**
     * Returns the local video control, if any.
     * @return The local video control, if any.
     */
    public Object getLocalControl() {
        return localControl;
    }

    /**
     * Returns the first control for 
     * the specified peer.
     * @param peerId The peer ID.
     * @return The first control for 
     * the specified peer.
     */
    private Object getFirstControl(String peerId)
            throws Exception {
        Object[] controls = getControlsForPeer(peerId);
        // A non-null array is never empty, so index 0 exists.
        return ((controls == null)
                ? null : controls[0]);
    }

    /**
     * Returns the last control for 
     * the specified peer.
     * @param peerId The peer ID.
     * @return The last control for 
     * the specified peer.
     */
    private Object getLastControl(String peerId)
            throws Exception {
        Object[] controls = getControlsForPeer(peerId);
        return ((controls == null)
                ? null
                : controls[ByteArrays.length(
                    controls) - 1]);
    }

    /**
     * Returns the listener used to receive notifications 
     * after this object has calculated layout regions.
     * @return The OnLayout notification listener.
     */
    public Callback2 getOnLayoutListener() {
        return onLayoutListener;
    }

    /**
     * Returns the listener used to receive notifications 
     * when this object reflows its contents.
     * @return The OnUpdate notification listener.
     */
    public Callback2 getOnUpdateListener() {
        return onUpdateListener;
    }

    /**
     * Returns all peer IDs registered for remote video controls 
     * that have been added to this layout.
     * @return All peer IDs registered for remote video 
     * controls that have been added to this layout.
     */
    public String[] getPeerIds() {
        ArrayList peerIds = new ArrayList();
        // The keys are copied under the lock, so the result is a snapshot. HashMap key order
        // carries no meaning, but getAllRemoteVideoControls builds its result from this same
        // snapshot, so the two arrays stay paired.
        synchronized (lock2) {
            for (String id : (Set<String>) MapUtil.keySet(peerControls)) {
                peerIds.add(id);
            }
        }
        return (String[]) peerIds.toArray(new String[0]);
    }

    /**
     * Returns the remote video control (if any) for the 
     * specified peer.
     * @param peerId The peer ID.
     * @return The remote video control (if any) for the 
     * specified peer.
     */
    public Object getRemoteVideoControl(
            String peerId) throws Exception {
        if (peerId == null) {
            throw new Exception(
                    "Could not get remote video control. "
                    + "The peer ID cannot be null.");
        }
        // This is the most recently added control for the peer.
        return getFirstControl(peerId);
    }

    /**
     * Returns all remote video controls that have 
     * been registered. The ordering of the controls 
     * is consistent with getPeerIds().
     * @return All remote video controls that have 
     * been registered.
     */
    public Object[] getAllRemoteVideoControls()
            throws Exception {
        return getRemoteVideoControls(getPeerIds());
    }

    /**
     * Returns the remote video controls for the specified peer 
     * IDs. The number of elements in the returned array will 
     * equal the length of the given array. The ordering of the 
     * controls corresponds to the given peer IDs.
     * @param peerIds The peer IDs.
     * @return The remote video controls.
     */
    public Object[] getRemoteVideoControls(
            String[] peerIds) throws Exception {
        if (peerIds == null) {
            throw new Exception(
                    "Could not get remote video controls. "
                    + "The peer IDs cannot be null.");
        }
        ArrayList output = new ArrayList();
        // Holding the lock across the loop gives results from one consistent state. A null ID
        // throws, and a peer with no controls yields null in its slot, so the output length always
        // equals the input length.
        synchronized (lock2) {
            for (String peerId : peerIds) {
                output.add(getRemoteVideoControl(peerId));
            }
        }
        return output.toArray(new Object[0]);
    }

    /**
     * Returns zero or more controls for the specified peer.
     * @param peerId The peer ID.
     * @return The controls for the specified peer.
     */
    private Object[] getControlsForPeer(String peerId)
            throws Exception {
        if (peerId == null) {
            throw new Exception(
                    "The peer ID cannot be null.");
        }
        synchronized (lock2) {
            Holder h = new Holder(null);
            // An unknown peer gives null, not an empty array, because removal deletes the entry
            // once its last control is gone.
            boolean contains = MapUtil.getInto(peerControls,
                    peerId, h);
            Object[] controls = (Object[]) h.getValue();
            return (contains ? controls : null);
        }
    }

    /**
     * Returns an array containing the indices of 
     * rectangles whose X coordinate is at the maximum value.
     * @param rects An array of rectangles.
     * @return An array containing the indices of 
     * rectangles whose X coordinate is at the maximum value.
     */
    private int[] indicesAtMaxX(Bounds[] rects) {
        int x = maxX(rects);
        int indexCount = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getX() == x)) {
                indexCount++;
            }
        }
        int[] indices2 = new int[indexCount];
        int j = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getX() == x)) {
                indices2[j] = i;
                j++;
            }
        }
        return indices2;
    }

    /**
     * Creates an empty plan for the given size.
     * @param width The width.
     * @param height The height.
     * @return An empty plan for the given size.
     */
    private static RegionList createEmptyPlan(
            int width, int height) {
        RegionList plan = new RegionList();
        // Only the primary is set for an empty plan.
        plan.setPrimary(new Bounds(0, 0,
                width, height));
        return plan;
    }

    /**
     * Returns an array containing the indices of rectangles whose Y coordinates are at the minimum value.
     * @param rects An array of rectangles.
     * @return An array containing the indices of rectangles whose Y coordinates are at the minimum value.
     */
    private int[] indicesAtMinY(Bounds[] rects) {
        int y = minY(rects);
        int indexCount = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getY() == y)) {
                indexCount++;
            }
        }
        int[] indices2 = new int[indexCount];
        int j = 0;
        for (int i = 0; i < (ByteArrays.length(rects)); i++) {
            if ((rects[i].getY() == y)) {
                indices2[j] = i;
                j++;
            }
        }
        return indices2;
    }

    /**
     * Returns the maximum X value.
     * @param rects An array of rectangles.
     * @return The maximum X value.
     */
    private static int maxX(Bounds[] rects) {
        int maxValue2 = 0;
        if ((ByteArrays.length(rects) == 0)) {
            maxValue2 = rects[0].getX();
        } else {
            maxValue2 = rects[0].getX();
            for (int i = 1; i < (ByteArrays.length(
                    rects)); i++) {
                if ((rects[i].getX() > maxValue2)) {
                    maxValue2 = rects[i].getX();
                }
            }
        }
        return maxValue2;
    }

    /**
     * Returns the X value which is closest to the center.
     * @param rects An array of rectangles.
     * @return The X value which is closest to the center.
     */
    private static int closestX(Bounds[] rects) {
        int minValue = minX(rects);
        int maxValue = maxX(rects);
        int value = minValue;
        // When all rects share one value, that value is returned directly.
        if ((minValue != maxValue)) {
            // The midpoint of the smallest and largest value is the target, and the closest value
            // wins, with ties keeping the earlier rect. Example: x values 0, 100, 200, 300 give
            // centre 150 and pick 100.
            int center = half(maxValue
                    + minValue);
            int target = rects[0].getX();
            value = target;
            int delta = MathUtil.abs(
                    center - target);
            for (int i = 1; i < (ByteArrays.length(
                    rects)); i++) {
                Bounds r1 = rects[i];
                int delta2 = MathUtil.abs(
                        center - r1.getX());
                if ((delta2 < delta)) {
                    value = r1.getX();
                    delta = delta2;
                }
            }
        }
        return value;
    }

    /**
     * Returns the minimum X value.
     * @param rects An array of rectangles.
     * @return The minimum X value.
     */
    private static int minX(Bounds[] rects) {
        int minValue2 = 0;
        if ((ByteArrays.length(rects) == 0)) {
            minValue2 = rects[0].getX();
        } else {
            minValue2 = rects[0].getX();
            for (int i = 1; i < (ByteArrays.length(
                    rects)); i++) {
                if ((rects[i].getX() < minValue2)) {
                    minValue2 = rects[i].getX();
                }
            }
        }
        return minValue2;
    }

    /**
     * Returns the maximum Y value.
     * @param rects An array of rectangles.
     * @return The maximum Y value.
     */
    private static int maxY(Bounds[] rects) {
        int maxValue2 = 0;
        if ((ByteArrays.length(rects) == 0)) {
            maxValue2 = rects[0].getY();
        } else {
            maxValue2 = rects[0].getY();
            for (int i = 1; i < (ByteArrays.length(
                    rects)); i++) {
                if ((rects[i].getY() > maxValue2)) {
                    maxValue2 = rects[i].getY();
                }
            }
        }
        return maxValue2;
    }

    /**
     * Returns the Y value which is closest to the center.
     * @param rects An array of rectangles.
     * @return The Y value which is closest to the center.
     */
    private static int closestY(Bounds[] rects) {
        int minValue = minY(rects);
        int maxValue = maxY(rects);
        int value = minValue;
        // Same rule as closestX, applied to Y.
        if ((minValue != maxValue)) {
            int center = half(maxValue
                    + minValue);
            int target = rects[0].getY();
            value = target;
            int delta = MathUtil.abs(
                    center - target);
            for (int i = 1; i < (ByteArrays.length(
                    rects)); i++) {
                Bounds r1 = rects[i];
                int delta2 = MathUtil.abs(
                        center - r1.getY());
                if ((delta2 < delta)) {
                    value = r1.getY();
                    delta = delta2;
                }
            }
        }
        return value;
    }

    /**
     * Returns the minimum Y value.
     * @param rects An array of rectangles.
     * @return The minimum Y value.
     */
    private static int minY(Bounds[] rects) {
        int minValue2 = 0;
        if ((ByteArrays.length(rects) == 0)) {
            minValue2 = rects[0].getY();
        } else {
            minValue2 = rects[0].getY();
            for (int i = 1; i < (ByteArrays.length(
                    rects)); i++) {
                if ((rects[i].getY() < minValue2)) {
                    minValue2 = rects[i].getY();
                }
            }
        }
        return minValue2;
    }

    /**
     * Concatenates the second array to the first array.
     * @param rects The first array.
     * @param rects2 The second array.
     * @return A concatenation of the arrays.
     */
    private static Bounds[] concatRects(
            Bounds[] rects, Bounds[] rects2) {
        int len1 = ByteArrays.length(rects);
        int len2 = ByteArrays.length(rects2);
        Bounds[] output = new Bounds[len1 + len2];
        for (int i = 0; i < len1; i++) {
            output[i] = rects[i];
        }
        for (int i = 0; i < len2; i++) {
            output[i + len1] = rects2[i];
        }
        return output;
    }

    /**
     * Handles an unhandled Exception.
     * @param ex The Exception to handle.
     * @return True if the Exception was handled, false otherwise.
     */
    private boolean handleUnhandledException(
            Exception ex) {
        boolean handled = false;
        Callback2 listener = this.unhandledExceptionListener;
        if ((listener != null)) {
            OperationResult result = new OperationResult();
            result.setError(ex);
            try {
                listener.invoke(result);
            } catch (Exception ex1) {
                ExceptionReporter.report(ex1,
                        "BaseLayoutManager -> OnUnhandledException");
            }
            // The return value is read from the result after the listener ran, even if the
            // listener threw. With no listener it is false.
            handled = result.isFailed();
        }
        return handled;
    }

    /**
     * Removes a listener for when unhandled Exceptions 
     * occur.
     * @param value The listener to remove.
     */
    public void removeUnhandledExceptionListener(
            Callback2 value) {
        this.unhandledExceptionListener
                = (Callback2) NodeUtils.split(
                        this.unhandledExceptionListener, value);
    }

    /**
     * Removes a remote video control from the layout manager.
     * @param peerId The peer ID.
     * @return True if the remote video control was removed, 
     * false otherwise.
     */
    public boolean removeRemoteVideoControl(
            String peerId) throws Exception {
        boolean ok1 = false;
        if (peerId == null) {
            Log2.logVerbose(
                    "Could not remove remote video control. The peer ID cannot be null.");
        } else {
            // The oldest control for the peer is chosen. If none is registered nothing happens and
            // true is still returned.
            Object control1 = getLastControl(peerId);
            if ((control1 != null)) {
                try {
                    addControl(new LayoutUpdateHandler(this, this),
                            peerId, control1);
                } catch (Exception ex) {
                    Log2.logFatal(
                            "Could not remove remote video control.",
                            ex);
                }
            }
            ok1 = true;
        }
        return ok1;
    }

    /**
     * Removes all remote video controls from the layout manager.
     */
    public void removeAllRemoteVideoControls() {
        removeRemoteVideoControls(getPeerIds());
    }

    /**
     * Removes the remote video controls for the specified peers 
     * from the layout manager.
     * @param peerIds The peer IDs.
     * @return True if the remote video controls were removed, 
     * false otherwise.
     */
    public boolean removeRemoteVideoControls(
            String[] peerIds) {
        boolean ok1 = false;
        if (peerIds == null) {
            Log2.logVerbose(
                    "Could not remove remote video controls. "
                    + "The peer IDs cannot be null.");
        } else {
            try {
                // getRemoteVideoControls supplies one control per peer ID, the most recent or
                // null. An exception it throws, such as for a null ID inside the array, is logged
                // here rather than passed on.
                addControl(new LayoutRemoveHandler(this, this),
                        peerIds, getRemoteVideoControls(peerIds));
            } catch (Exception ex) {
                Log2.logFatal(
                        "Could not remove remote video controls.",
                        ex);
            }
            ok1 = true;
        }
        return ok1;
    }

    /**
     * Removes the specified remote video controls (the 
     * peer IDs and the remote video controls must correspond 
     * one to one).
     * @param peerIds The peer IDs.
     * @param controls The remote video controls.
     */
    void removeRemoteControlsLocked(
            Object peerIds, Object controls)
            throws Exception {
        String[] peerIds2 = (String[]) peerIds;
        Object[] controls2 = (Object[]) controls;
        synchronized (lock2) {
            // Same single-notification scheme as addRemoteControlsLocked.
            this.updating = true;
            for (int i = 0;
                    i < ByteArrays.length(peerIds2); i++) {
                removeRemoteControlLocked(peerIds2[i],
                        controls2[i]);
            }
            this.updating = false;
            notifyLayoutChanged();
        }
    }

    /**
     * Removes a remote video control from the layout manager.
     * @param peerId The peer ID.
     * @param control The remote video control.
     */
    final void removeRemoteControlLocked(
            Object peerId, Object control)
            throws Exception {
        String peerId2 = (String) peerId;
        synchronized (lock2) {
            ArrayList controls = new ArrayList();
            Object[] controls2 = getControlsForPeer(peerId2);
            if (controls2 != null) {
                ListUtils.addAll(controls,
                        controls2);
            }
            // ArrayList.remove drops only the first equal element. onControlRemoved is called even
            // when the control was not in the list.
            controls.remove(control);
            onControlRemoved(control);
            // An empty list removes the map entry, so later lookups return null rather than an
            // empty array.
            if ((ListUtils.size(controls) == 0)) {
                MapUtil.remove(peerControls, peerId2);
            } else {
                MapUtil.asMap(peerControls).put(peerId2,
                        controls.toArray(new Object[0]));
            }
            if (!(this.updating)) {
                notifyLayoutChanged();
            }
        }
    }

    /**
     * Removes all registered controls and sets the local 
     * control to null.
     */
    public void clearAll() {
        // Remote controls are removed first, then the local one. When there is no local control,
        // removeLocalVideoControl only logs.
        removeAllRemoteVideoControls();
        removeLocalVideoControl();
    }

    /**
     * Sets the alignment, which is the 
     * corner of the video canvas 
     * from which the layout will be aligned.
     * @param value The alignment enumeration value.
     */
    public void setAlignment(Corner value) {
        alignment = value;
    }

    /**
     * Sets the local video control.
     * @param control The local video control.
     * @return True if the local video control was set, false otherwise.
     */
    public boolean setLocalVideoControl(
            Object control) {
        boolean ok1 = false;
        if (control == null) {
            Log2.logVerbose(
                    "Could not set local video control. The local video control cannot be null.");
        } else if (getLocalControl() != null) {
            Log2.logVerbose(
                    "Could not set local video control. A local video control already exists.");
        } else {
            if (control != null) {
                try {
                    addControl(new PutCallback(this, this),
                            control, null);
                } catch (Exception ex) {
                    Log2.logFatal(
                            "Could not set local video control.",
                            ex);
                }
            }
            ok1 = true;
        }
        return ok1;
    }

    /**
     * Sets the specified local video control.
     * @param control The local video control.
     * @param toBeRemoved Unused.
     */
    final void setLocalControlInternal(
            Object control, Object toBeRemoved) {
        // The field is set before onControlAdded and notifyLayoutChanged, so both see the new
        // control.
        this.localControl = control;
        onControlAdded(control);
        notifyLayoutChanged();
    }

    /**
     * Sets the listener to receive notifications 
     * after this object has calculated layout 
     * regions.
     * @param value The OnLayout notification listener to set.
     */
    public void setOnLayoutListener(
            Callback2 value) {
        onLayoutListener = value;
    }

    /**
     * Sets the listener to receive notifications 
     * when this object reflows its contents.
     * @param value The OnUpdate notification listener to set.
     */
    public void setOnUpdateListener(
            Callback2 value) {
        onUpdateListener = value;
    }

    /**
     * Removes the specified element from an array.
     * @param rects An array of rectangles.
     * @param index The index of the rectangle to remove.
     * @return An array with the specified rectangle removed.
     */
    private static Bounds[] removeAt(
            Bounds[] rects, int index) {
        // Example: five rects with index 2 give rects 0, 1, 3 and 4 in that order. index must lie
        // within the array.
        Bounds[] output = concatRects(
                copyRange(rects, 0, index),
                copyRange(rects, index + 1,
                        ByteArrays.length(rects) - (index + 1)));
        return output;
    }

    /**
     * Copies the specified range of 
     * rectangles from an array.
     * @param rects An array.
     * @param offset The start index.
     * @param count The number of elements to copy.
     * @return An array.
     */
    private static Bounds[] copyRange(
            Bounds[] rects, int offset,
            int count) {
        Bounds[] output = new Bounds[count];
        for (int i = 0;
                i < ByteArrays.length(output); i++) {
            output[i] = rects[offset + i];
        }
        return output;
    }

    /**
     * Applies alignment to the specified rectangle.
     * @param r The rectangle.
     * @param alignment2 The alignment.
     * @param width The width.
     * @param height The height.
     */
    private static void applyAlignment(Bounds r,
            Corner alignment2, int width,
            int height) {
        boolean rightAlign = false;
        boolean bottomAlign = false;
        if ((alignment2 == Corner.TopRight)) {
            rightAlign = true;
        } else if ((alignment2 == Corner.BottomRight)) {
            rightAlign = true;
            bottomAlign = true;
        } else if ((alignment2 == Corner.BottomLeft)) {
            bottomAlign = true;
        }
        if (rightAlign) {
            // Mirror: the new x is width - x - rect width, so the gap to the right edge equals the
            // old gap to the left edge.
            r.setX(width - r.getX()
                    - r.getWidth());
        }
        if (bottomAlign) {
            r.setY(height - r.getY()
                    - r.getHeight());
        }
    }

    /**
     * Removes the local video control.
     * @return True if the local video control was removed, 
     * false otherwise.
     */
    public boolean removeLocalVideoControl() {
        boolean ok1 = false;
        Object control1 = getLocalControl();
        if (control1 == null) {
            Log2.logVerbose(
                    "Could not unset local video control. A local video control does not exist.");
        } else {
            try {
                addControl(new RemoveCallback(this, this),
                        control1, null);
            } catch (Exception ex) {
                Log2.logFatal(
                        "Could not unset local video control.",
                        ex);
            }
            ok1 = true;
        }
        return ok1;
    }

    /**
     * Removes the specified local video control.
     * @param control The local video control.
     * @param toBeRemoved2 Unused.
     */
    final void unsetLocalControlInternal(
            Object control, Object toBeRemoved2) {
        // The field is cleared before onControlRemoved and the notification, so listeners see no
        // local control.
        this.localControl = null;
        onControlRemoved(control);
        notifyLayoutChanged();
    }

    /**
     * Runs the specified handler with the given arguments.
     * @param handler The handler.
     * @param params Custom parameter(s).
     * @param control The control.
     */
    public abstract void addControl(
            CompositeHandler handler, Object params,
            Object control);

    /**
     * Occurs when a control is added.
     * @param control The control.
     */
    public abstract void onControlAdded(Object control);

    /**
     * Occurs before listeners are notified of a layout change.
     */
    public abstract void beforeLayout();

    /**
     * Occurs when a control is removed.
     * @param control The control.
     */
    public abstract void onControlRemoved(Object control);

}
