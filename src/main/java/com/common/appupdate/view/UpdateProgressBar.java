/*
 * Forces the horizontal style and a maximum of 100, so callers set the progress as a percentage.
 */
package com.common.appupdate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The download's progress in the upgrade dialog: a horizontal bar from 0 to 100. ProgressBar
 * takes setProgress from any thread, which the download's worker thread needs.
 */
public class UpdateProgressBar extends ProgressBar {

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        // The style attribute is passed as the default, so a horizontal bar is drawn even when the
        // layout sets no style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
