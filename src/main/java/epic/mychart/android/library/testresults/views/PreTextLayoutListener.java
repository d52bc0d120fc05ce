/*
 * Runs after a layout pass of the pre-text view and decides whether the pre-text should be
 * tappable. When the text is truncated, it shows the show-more button and sets one shared
 * PreTextClickListener on both the container and the button. Otherwise it hides the button and
 * clears both click handlers, so text that now fits stops responding to taps. Truncation can only
 * be measured once the text has been laid out, which is why this work happens here and not in
 * bindPreText.
 */
package epic.mychart.android.library.testresults.views;

import android.view.View;
import android.view.ViewTreeObserver;

import com.brivitra.patientengagement.core.utilities.UiUtil;

class PreTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TestResultDetailItemTestHeader header;
    final String text;
    PreTextLayoutListener(TestResultDetailItemTestHeader header, String text) {
        this.header = header;
        this.text = text;
    }
    @Override
    public void onGlobalLayout() {
        // Only offer "show more" when the pre-text does not fit
        if (UiUtil.isTextTruncated(header.preText)) {
            header.showMoreButton.setVisibility(View.VISIBLE);
            PreTextClickListener listener = new PreTextClickListener(this);
            header.preTextContainer.setOnClickListener(listener);
            header.showMoreButton.setOnClickListener(listener);
        } else {
            header.showMoreButton.setVisibility(View.GONE);
            header.preTextContainer.setOnClickListener(null);
            header.showMoreButton.setOnClickListener(null);
        }
    }
}
