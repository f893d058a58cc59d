/*
 * Holds the settings a layout reads: mode, anchor, orientation, an item count, and margin and
 * padding for each side. Each side's margin and padding is kept either as pixels or as a ratio.
 * Every pixel setter zeroes its ratio twin, and every ratio setter clamps to 0..1 and zeroes its
 * pixel twin, so after any setter call at most one of a pair is nonzero. Factory methods build
 * preset configurations, two of them choosing a preset by MediaProviders.isEnabled(). copyFrom and
 * copyTo transfer settings by zeroing every number first and then copying only positive values.
 */
package app.media;

import app.network.SynchronizedMapHolder;

public class LayoutConfig extends SynchronizedMapHolder {

    /**
     * The enum settings are stored as given and may be null; the constructor gives them defaults.
     */
    private Anchor anchor;
    private Orientation orientation;
    private int count;

    private LayoutMode mode;

    /**
     * Ratio fields stay within 0..1 because only the clamping ratio setters write them.
     */
    private double marginLeftRatio = 0;
    private double marginTopRatio = 0;
    private double marginRightRatio = 0;
    private double marginBottomRatio = 0;

    /**
     * Pixel fields are stored unchecked and may hold negative values.
     */
    private int marginLeftPx = 0;
    private int marginTopPx = 0;
    private int marginRightPx = 0;
    private int marginBottomPx = 0;

    private double paddingLeftRatio = 0;
    private double paddingTopRatio = 0;

    private double paddingRightRatio = 0;
    private double paddingBottomRatio = 0;

    private int paddingLeftPx = 0;
    private int paddingTopPx = 0;
    private int paddingRightPx = 0;
    private int paddingBottomPx = 0;


    /**
     * <summary>Makes a deep copy of the source instance.</summary>
     * <param name="source">The source instance.</param>
     */
    public void copyFrom(LayoutConfig source) {
        // The enums are copied by reference, including null.
        setMode(source.getMode());
        setOrientation(source.getOrientation());
        setAnchor(source.getAnchor());
        // Every numeric field is zeroed first, so no value set on this instance earlier survives
        // unless the source supplies a positive one.
        setMarginLeftPx(0);
        setMarginTopPx(0);
        setMarginRightPx(0);
        setMarginBottomPx(0);
        setMarginLeftRatio(0);
        setMarginTopRatio(0);
        setMarginRightRatio(0);
        setMarginBottomRatio(0);
        setPaddingLeftPx(0);
        // setMarginLeftPxUnused writes paddingTopPx and clears paddingTopRatio, so this line
        // resets the top padding.
        setMarginLeftPxUnused(0);
        setPaddingRightPx(0);
        setPaddingBottomPx(0);
        setPaddingLeftRatio(0);
        setPaddingTopRatio(0);
        setPaddingRightRatio(0);
        setPaddingBottomRatio(0);
        setCount(0);


        // Only positive values are copied; a source pixel value of -5 ends up as 0 here. The
        // setters keep at most one value of each source pair nonzero, so copying pixels before
        // ratios does not lose either one.
        if (source.getMarginLeftPx() > 0) {
            setMarginLeftPx(source.getMarginLeftPx());
        }
        if (source.getMarginTopPx() > 0) {
            setMarginTopPx(source.getMarginTopPx());
        }
        if (source.getMarginRightPx() > 0) {
            setMarginRightPx(source.getMarginRightPx());
        }
        if (source.getMarginBottomPx() > 0) {
            setMarginBottomPx(source.getMarginBottomPx());
        }
        if (source.getMarginLeftRatio() > 0) {
            setMarginLeftRatio(source.getMarginLeftRatio());
        }
        if (source.getMarginTopRatio() > 0) {
            setMarginTopRatio(source.getMarginTopRatio());
        }
        if (source.getMarginRightRatio() > 0) {
            setMarginRightRatio(source.getMarginRightRatio());
        }
        if (source.getMarginBottomRatio() > 0) {
            setMarginBottomRatio(source.getMarginBottomRatio());
        }


        if (source.getPaddingLeftPx() > 0) {
            setPaddingLeftPx(source.getPaddingLeftPx());
        }
        if (source.getPaddingTopPx() > 0) {
            // Top padding pixels are copied through setMarginLeftPxUnused, which stores into
            // paddingTopPx.
            setMarginLeftPxUnused(source.getPaddingTopPx());
        }
        if (source.getPaddingRightPx() > 0) {
            setPaddingRightPx(source.getPaddingRightPx());
        }
        if (source.getPaddingBottomPx() > 0) {
            setPaddingBottomPx(source.getPaddingBottomPx());
        }
        if (source.getPaddingLeftRatio() > 0) {
            setPaddingLeftRatio(source.getPaddingLeftRatio());
        }
        if (source.getPaddingTopRatio() > 0) {
            setPaddingTopRatio(source.getPaddingTopRatio());
        }
        if (source.getPaddingRightRatio() > 0) {
            setPaddingRightRatio(source.getPaddingRightRatio());
        }
        if (source.getPaddingBottomRatio() > 0) {
            setPaddingBottomRatio(source.getPaddingBottomRatio());
        }
        // A count of zero or less ends up as 0.
        if (source.getCount() > 0) {
            setCount(source.getCount());
        }
    }

    /**
     * <summary>Makes a deep copy of the current instance.</summary>
     * <param name="target">The target instance.</param>
     */
    public void copyTo(LayoutConfig target) {
        // Mirrors copyFrom with this instance as the source: the target's numbers are zeroed, then
        // only positive values from here are written into it.
        target.setMode(getMode());
        target.setOrientation(getOrientation());
        target.setAnchor(getAnchor());
        target.setMarginLeftPx(0);
        target.setMarginTopPx(0);
        target.setMarginRightPx(0);
        target.setMarginBottomPx(0);
        target.setMarginLeftRatio(0);
        target.setMarginTopRatio(0);
        target.setMarginRightRatio(0);
        target.setMarginBottomRatio(0);
        target.setPaddingLeftPx(0);
        target.setMarginLeftPxUnused(0);
        target.setPaddingRightPx(0);
        target.setPaddingBottomPx(0);
        target.setPaddingLeftRatio(0);
        target.setPaddingTopRatio(0);
        target.setPaddingRightRatio(0);
        target.setPaddingBottomRatio(0);
        target.setCount(0);

        if (getMarginLeftPx() > 0) {
            target.setMarginLeftPx(getMarginLeftPx());
        }
        if (getMarginTopPx() > 0) {
            target.setMarginTopPx(getMarginTopPx());
        }
        if (getMarginRightPx() > 0) {
            target.setMarginRightPx(getMarginRightPx());
        }
        if (getMarginBottomPx() > 0) {
            target.setMarginBottomPx(getMarginBottomPx());
        }
        if (getMarginLeftRatio() > 0) {
            target.setMarginLeftRatio(getMarginLeftRatio());
        }
        if (getMarginTopRatio() > 0) {
            target.setMarginTopRatio(getMarginTopRatio());
        }
        if (getMarginRightRatio() > 0) {
            target.setMarginRightRatio(getMarginRightRatio());
        }
        if (getMarginBottomRatio() > 0) {
            target.setMarginBottomRatio(getMarginBottomRatio());
        }

        if (getPaddingLeftPx() > 0) {
            target.setPaddingLeftPx(getPaddingLeftPx());
        }
        if (getPaddingTopPx() > 0) {
            // As in copyFrom, top padding pixels travel through setMarginLeftPxUnused.
            target.setMarginLeftPxUnused(getPaddingTopPx());
        }
        if (getPaddingRightPx() > 0) {
            target.setPaddingRightPx(getPaddingRightPx());
        }
        if (getPaddingBottomPx() > 0) {
            target.setPaddingBottomPx(getPaddingBottomPx());
        }
        if (getPaddingLeftRatio() > 0) {
            target.setPaddingLeftRatio(getPaddingLeftRatio());
        }
        if (getPaddingTopRatio() > 0) {
            target.setPaddingTopRatio(getPaddingTopRatio());
        }
        if (getPaddingRightRatio() > 0) {
            target.setPaddingRightRatio(getPaddingRightRatio());
        }
        if (getPaddingBottomRatio() > 0) {
            target.setPaddingBottomRatio(getPaddingBottomRatio());
        }
        if (getCount() > 0) {
            target.setCount(getCount());
        }
    }


    public Anchor getAnchor() {
        return anchor;
    }

    public int getPaddingTopPx() {
        return paddingTopPx;
    }

    public double getPaddingTopRatio() {
        return paddingTopRatio;
    }

    public int getPaddingRightPx() {
        return paddingRightPx;
    }

    public double getPaddingRightRatio() {
        return paddingRightRatio;
    }

    public int getPaddingBottomPx() {
        return paddingBottomPx;
    }

    public double getPaddingBottomRatio() {
        return paddingBottomRatio;
    }

    public int getPaddingLeftPx() {
        return paddingLeftPx;
    }

    public double getPaddingLeftRatio() {
        return paddingLeftRatio;
    }

    /**
     * Returns the same value as getCount.
     */
    public int getItemCount() {
        return getCount();
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * <summary>Creates a default layout configuration.</summary>
     */
    public static LayoutConfig createDefault() {
        // Keeps the constructor's Horizontal orientation and adds 10px right and bottom margins
        // and 0.25 left and top margin ratios; all padding stays 0.
        LayoutConfig r = new LayoutConfig();
        r.setMode(LayoutMode.FloatLocal);
        r.setAnchor(Anchor.BottomRight);
        r.setMarginRightPx(10);
        r.setMarginBottomPx(10);
        r.setMarginLeftRatio(0.25);
        r.setMarginTopRatio(0.25);
        r.setCount(0);
        return r;
    }

    public int getMarginTopPx() {
        return marginTopPx;
    }

    public double getMarginTopRatio() {
        return marginTopRatio;
    }

    public int getMarginRightPx() {
        return marginRightPx;
    }

    public double getMarginRightRatio() {
        return marginRightRatio;
    }

    public int getMarginBottomPx() {
        return marginBottomPx;
    }

    public double getMarginBottomRatio() {
        return marginBottomRatio;
    }

    public int getMarginLeftPx() {
        return marginLeftPx;
    }

    public double getMarginLeftRatio() {
        return marginLeftRatio;
    }

    /**
     * <summary>Creates an adaptive layout configuration.</summary>
     */
    public static LayoutConfig createAdaptive() {
        LayoutConfig r = null;
        // With MediaProviders enabled, the preset is FloatRemote at BottomRight, with a 10px
        // bottom margin, 0.25 left and top margin ratios and count 5. setMarginRightPx(0) leaves
        // both right-margin fields at 0.
        if (MediaProviders.isEnabled()) {
            r = new LayoutConfig();
            r.setMode(LayoutMode.FloatRemote);
            r.setAnchor(Anchor.BottomRight);
            r.setMarginRightPx(0);
            r.setMarginBottomPx(10);
            r.setMarginLeftRatio(0.25);
            r.setMarginTopRatio(0.25);
            r.setCount(5);
        } else {
            // Otherwise the preset is Block anchored Top, with the given left and top padding
            // ratios, count 0 and the constructor's Horizontal orientation.
            r = new LayoutConfig();
            r.setMode(LayoutMode.Block);
            r.setAnchor(Anchor.Top);
            r.setPaddingLeftRatio(0.666666666666667);
            r.setPaddingTopRatio(0.666666666666667);
            r.setCount(0);
        }
        return r;
    }

    public int getCount() {
        return count;
    }

    public LayoutMode getMode() {
        return mode;
    }

    /**
     * getPosition, getLayout, getRightPx and getLeftMarginRatio only forward to the matching
     * getters.
     */
    public Anchor getPosition() {
        return getAnchor();
    }

    public LayoutMode getLayout() {
        return getMode();
    }

    public int getRightPx() {
        return getMarginRightPx();
    }

    public double getLeftMarginRatio() {
        return getMarginLeftRatio();
    }


    public static LayoutConfig createFallback() {
        LayoutConfig r = null;
        // With MediaProviders enabled this is exactly createDefault. Otherwise the preset is
        // Block, Horizontal and anchored Bottom, with 10px right and bottom padding, the given
        // left and top padding ratios and count 10.
        if (MediaProviders.isEnabled()) {
            r = createDefault();
        } else {
            r = new LayoutConfig();
            r.setMode(LayoutMode.Block);
            r.setOrientation(Orientation.Horizontal);
            r.setAnchor(Anchor.Bottom);
            r.setPaddingRightPx(10);
            r.setPaddingBottomPx(10);
            r.setPaddingLeftRatio(0.333333333333333);
            r.setPaddingTopRatio(0.333333333333333);
            r.setCount(10);
        }
        return r;
    }

    /**
     * Only mode, orientation and anchor get defaults here; count, margins and padding start at 0
     * from their field initializers.
     */
    public LayoutConfig() {
        setMode(LayoutMode.FloatLocal);
        setOrientation(Orientation.Horizontal);
        setAnchor(Anchor.BottomRight);
    }

    public void setAnchor(Anchor v) {
        this.anchor = v;
    }

    /**
     * Writes paddingTopPx and zeroes paddingTopRatio, acting as the pixel counterpart of
     * setPaddingTopRatio.
     */
    public void setMarginLeftPxUnused(int v) {
        this.paddingTopPx = v;
        paddingTopRatio = 0;
    }

    public void setPaddingTopRatio(double v) {
        // Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0, then zeroes the pixel twin.
        paddingTopRatio = v < 0 ? 0 : (v > 1 ? 1 : v);
        paddingTopPx = 0;
    }

    public void setPaddingRightPx(int v) {
        this.paddingRightPx = v;
        paddingRightRatio = 0;
    }

    public void setPaddingRightRatio(double v) {
        this.paddingRightRatio = v < 0 ? 0 : (v > 1 ? 1 : v);
        paddingRightPx = 0;
    }

    public void setPaddingBottomPx(int v) {
        this.paddingBottomPx = v;
        paddingBottomRatio = 0;
    }

    public void setPaddingBottomRatio(double v) {
        paddingBottomRatio = (v < 0 ? 0 : (v > 1 ? 1 : v));
        paddingBottomPx = 0;
    }

    public void setPaddingLeftPx(int paddingLeftPx) {
        this.paddingLeftPx = paddingLeftPx;
        paddingLeftRatio = 0;
    }

    public void setPaddingLeftRatio(double paddingLeftRatio) {
        this.paddingLeftRatio = paddingLeftRatio < 0 ? 0 : (paddingLeftRatio > 1 ? 1 : paddingLeftRatio);
        paddingLeftPx = 0;
    }

    /**
     * setAnchorValue, setModeValue and resetCount only forward to setAnchor, setMode and setCount.
     */
    public void setAnchorValue(Anchor value) {
        setAnchor(value);
    }

    public void setModeValue(LayoutMode value) {
        setMode(value);
    }

    public void setOrientation(Orientation v) {
        this.orientation = v;
    }

    public void setMode(LayoutMode v) {
        this.mode = v;
    }

    public void resetCount(int value) {
        setCount(value);
    }

    public void setMarginTopPx(int v) {
        marginTopPx = v;
        marginTopRatio = 0;
    }

    public void setMarginTopRatio(double marginTopRatio) {
        this.marginTopRatio = marginTopRatio < 0 ? 0 : (marginTopRatio > 1 ? 1 : marginTopRatio);
        marginTopPx = 0;
    }

    public void setMarginRightPx(int v) {
        this.marginRightPx = v;
        marginRightRatio = 0;
    }

    public void setMarginRightRatio(double v) {
        this.marginRightRatio = v < 0 ? 0 : (v > 1 ? 1 : v);
        marginRightPx = 0;
    }

    public void setMarginBottomPx(int v) {
        this.marginBottomPx = v;
        marginBottomRatio = 0;
    }

    public void setMarginBottomRatio(double marginBottomRatio) {
        this.marginBottomRatio = marginBottomRatio < 0 ? 0 : (marginBottomRatio > 1 ? 1 : marginBottomRatio);
        marginBottomPx = 0;
    }

    public void setMarginLeftPx(int marginLeftPx) {
        this.marginLeftPx = marginLeftPx;
        marginLeftRatio = 0;
    }

    public void setMarginLeftRatio(double marginLeftRatio) {
        this.marginLeftRatio = marginLeftRatio < 0 ? 0 : (marginLeftRatio > 1 ? 1 : marginLeftRatio);
        marginLeftPx = 0;
    }

    /**
     * Stored unchecked; copyFrom and copyTo carry the count over only when it is above zero.
     */
    public void setCount(int v) {
        this.count = v;
    }

    /**
     * A convenience method that sets right and bottom margins and padding at once.
     *
     * @param value the pixel value (through the bounds are not checked here)
     */
    public void setRightBottomPx(int value) {
        // Because each pixel setter zeroes its ratio twin, this also clears the right and bottom
        // margin and padding ratios.
        setMarginRightPx(value);
        setMarginBottomPx(value);
        setPaddingRightPx(value);
        setPaddingBottomPx(value);
    }

    /**
     * A convenience method that sets left and top margins and padding at once.
     *
     * @param value the ratio value (though the bounds are not checked here)
     */
    public void setLeftTopRatio(double value) {
        // Each ratio setter clamps, so a value of 2 is stored as 1, and each one zeroes the
        // matching left or top pixel field.
        setMarginLeftRatio(value);
        setMarginTopRatio(value);
        setPaddingLeftRatio(value);
        setPaddingTopRatio(value);
    }

}
