/*
 * An indeterminate spinner with the theme's progressBarStyle; the one-argument constructor passes
 * through the two-argument one.
 */
package com.midatix.instamour.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's spinning progress indicator.
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        // The theme style is passed as the default style attribute, so attributes given in XML
        // still override it.
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
