package epic.mychart.android.library.medications;

import android.view.View;

import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * Handles a tap on a medication link: it pulses the tapped view, then opens the stored link text
 * through the activity.
 */
class MedicationLinkClickListener implements View.OnClickListener {
    final MedicationBodyActivity activity;
    final String htmlString;

    MedicationLinkClickListener(MedicationBodyActivity activity, String htmlString) {
        this.activity = activity;
        this.htmlString = htmlString;
    }

    @Override
    public void onClick(View v) {
        BrandedViewUtil.playPulseAnimation(v);
        // The animation is started before openLink, so the tap feedback plays before the link
        // opens.
        AuthState.openLink(activity, htmlString);
    }
}
