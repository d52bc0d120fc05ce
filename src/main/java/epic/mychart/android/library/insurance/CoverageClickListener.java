/*
 * Handles a tap on one coverage row: it pulses the tapped view, then asks the InsuranceActivity to
 * open that coverage's details.
 */
package epic.mychart.android.library.insurance;

import android.view.View;

import epic.mychart.android.library.utilities.BrandedViewUtil;

class CoverageClickListener implements View.OnClickListener {
    final InsuranceActivity activity;
    final Coverage coverage;

    CoverageClickListener(final InsuranceActivity activity, final Coverage coverage) {
        this.activity = activity;
        this.coverage = coverage;
    }

    @Override
    public void onClick(final View v) {
        BrandedViewUtil.playPulseAnimation(v);
        // A null id card leaves out the id-card extra, so IdCardFragment fetches the card itself.
        activity.startCoverageDetails(coverage, null);
    }
}
