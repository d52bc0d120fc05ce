package com.brivitra.patientengagement.testresults.viewholders;

import android.view.View;

/**
 * when show more button is clicked
 */

class ShowMoreClickListener implements View.OnClickListener {

    /**
     * Shares the text and listener with the layout listener that created this instance.
     */
    final ShowMoreLayoutListener layoutListener;

    ShowMoreClickListener(ShowMoreLayoutListener layoutListener) {
        this.layoutListener = layoutListener;

    }

    @Override
    public void onClick(View view) {
        // The listener may have been null when bound, in which case the click does nothing.
        if (layoutListener.listener != null) {
            // The full pre-text is passed along, not an identifier.
            String textToUse = layoutListener.text;
            layoutListener.listener.onShowMoreClick(textToUse);
        }
    }
}
