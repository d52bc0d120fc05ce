/*
 * Reports the stored pre-text to the header's section listener when the truncated pre-text area or
 * its show-more button is tapped.
 */
package epic.mychart.android.library.testresults.views;

import android.view.View;

class PreTextClickListener implements View.OnClickListener {
    final PreTextLayoutListener layoutListener;
    PreTextClickListener(PreTextLayoutListener listener) {
        layoutListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Skips the call when the header got no listener or the weak reference has been cleared.
        if(layoutListener.header.listenerRef != null && layoutListener.header.listenerRef.get() != null) {
            layoutListener.header.listenerRef.get().onTextSelected(layoutListener.text);
        }
    }
}
