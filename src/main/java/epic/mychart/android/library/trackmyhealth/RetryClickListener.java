/*
 * Retries by relaunching the Google Fit links with the fragment's current showLinksFirst, which an
 * earlier relink answer may have set.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final FlowsheetListFragment fragment;

    RetryClickListener(FlowsheetListFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View view) {
        fragment.launchGoogleFitLinks(fragment.showLinksFirst);
    }
}
