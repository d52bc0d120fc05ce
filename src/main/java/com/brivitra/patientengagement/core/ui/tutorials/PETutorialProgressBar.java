package com.brivitra.patientengagement.core.ui.tutorials;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * A "Progress Bar" for Tutorial Dialog. Tracks the linear progress of the current
 * tutorial.
 */
public class PETutorialProgressBar extends LinearLayout {
    /**
     * -1 means nothing selected, so the first setSelection(0) is not skipped.
     */
    private int selectedIndex = -1;

    public PETutorialProgressBar(Context context) {
        this(context, null);
    }

    public PETutorialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new horizontal, focusable progress bar for a tutorial
     */
    public PETutorialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setFocusable(true);
    }

    /**
     * Updates the content description for the current progress bar
     */
    public void updateContentDescription() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Shown to users one-based, e.g. index 2 of 5 dots reads as step 3 of 5.
        int progress = (getSelection() + 1);
        int max = getChildCount();

        setContentDescription(context.getString(R.string.wp_core_tutorials_progress_accessibility_label, progress, max));
    }

    /**
     * Returns the index of the currently active piece of the progress bar
     * @return the index of the currently active piece of the progress bar
     */
    public int getSelection() {
        return this.selectedIndex;
    }

    /**
     * Updates the progress bar to only have the current dot selected
     * An index outside of the valid range is clamped to the first or last dot
     * @param index dot to select
     */
    public void setSelection(int index) {
        // Repeat calls with the same index skip the redraw.
        if (index == this.selectedIndex) {
            return;
        }

        // Clamped calls recurse once with a valid index; with no dots, the clamp gives -1, which
        // matches the unselected value and stops.
        if (index < 0) {
            setSelection(0);
            return;
        }

        if (index >= getChildCount()) {
            setSelection(getChildCount() - 1);
            return;
        }

        this.selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        updateContentDescription();
    }

    /**
     * Sets the size (number of dots) of the progress bar
     * New linear "dots" appear alongside of the progress bar
     * @param size number of dots to add to the bar
     */
    public void setSize(int size) {
        // Old dots are removed first, so a later call replaces rather than appends; selectedIndex
        // is reset to unselected.
        this.removeAllViews();
        this.selectedIndex = -1;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        for (int i = 0; i < size; i++) {
            RelativeLayout progress = new RelativeLayout(getContext());
            // each progress dot is sized 24x24 dp
            progress.setLayoutParams(new LayoutParams((int)UiUtil.convertDpToPixels(getContext(), 24f), (int)UiUtil.convertDpToPixels(getContext(), 24f)));
            // Each dot is tagged with its zero-based position.
            progress.setTag(i);
            progress.setGravity(Gravity.CENTER);
            // inflating the progress dot into our "progress"
            progress.addView(inflater.inflate(R.layout.wp_tutorial_progress_dot, progress, false));

            this.addView(progress);
        }
    }
}
