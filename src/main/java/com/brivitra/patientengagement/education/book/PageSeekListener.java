/*
 * Seek bar callbacks for the book's page bar, which pass drags and releases on to the fragment.
 */
package com.brivitra.patientengagement.education.book;

import android.widget.SeekBar;

/**
 * While the seek bar is dragged the page number follows it; the page is shown when it is let go.
 */
class PageSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BookFragment fragment;

    PageSeekListener(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are passed on, so setting the progress from code does not call back into
        // the fragment.
        if (fromUser) {
            fragment.updatePageIndex(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The page loads once, on release, rather than on every step of a drag.
        fragment.showPage(seekBar.getProgress());
    }
}
