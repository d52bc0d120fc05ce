package com.brivitra.patientengagement.testresults.viewholders;

import android.view.View;
import android.view.ViewTreeObserver;

import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.testresults.interfaces.TestResultListener;

/**
 * When the layout has been created fully, either enable or disable show more button
 */

class ShowMoreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TestResultListener listener;
    final String text;
    final PreTextViewHolder preTextHolder;

    ShowMoreLayoutListener(PreTextViewHolder preTextHolder, TestResultListener listener, String text) {
        this.preTextHolder = preTextHolder;
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void onGlobalLayout() {
        // Truncation is known only after layout, so the check runs on every global layout of the
        // view tree.
        if (UiUtil.isTextTruncated(preTextHolder.preText)) {
            //text is longer than the available space, so show the button and make both the
            //text view and the button clickable.
            preTextHolder.showMoreButton.setVisibility(View.VISIBLE);
            // One instance serves both views so the text and the button give the same callback.
            ShowMoreClickListener showMoreClickListener = new ShowMoreClickListener(this);
            preTextHolder.preText.setOnClickListener(showMoreClickListener);
            preTextHolder.showMoreButton.setOnClickListener(showMoreClickListener);
        } else {
            // Also resets click listeners so a recycled holder does not keep a stale show-more
            // action.
            preTextHolder.showMoreButton.setVisibility(View.GONE);
            preTextHolder.preText.setOnClickListener(null);
            preTextHolder.showMoreButton.setOnClickListener(null);
        }
    }
}
