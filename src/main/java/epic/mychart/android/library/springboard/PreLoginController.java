/*
 * Forwards every scroll change of the observed view tree to the fragment's onCampaignsChanged,
 * holding no state of its own beyond the fragment reference.
 */
package epic.mychart.android.library.springboard;

import android.view.ViewTreeObserver;

/**
 * Tells the patient fragment when its content scrolls, so campaigns scrolled into view are
 * counted as viewed.
 */
class PreLoginController implements ViewTreeObserver.OnScrollChangedListener {
    final PatientFragment fragment;

    PreLoginController(PatientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged() {
        fragment.onCampaignsChanged();
    }
}
