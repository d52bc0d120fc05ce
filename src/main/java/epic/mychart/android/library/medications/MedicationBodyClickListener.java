/*
 * Click handler tied to one MedicationBodyActivity and one fixed text value. Each tap plays a
 * pulse animation on the tapped view, then passes the activity and that text to
 * AuthState.navigate.
 */
package epic.mychart.android.library.medications;

import android.view.View;

import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;

class MedicationBodyClickListener implements View.OnClickListener
{
    final MedicationBodyActivity activity;
    final String text;

    MedicationBodyClickListener(MedicationBodyActivity activity, String text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v)
    {
        BrandedViewUtil.playPulseAnimation(v);
        AuthState.navigate(activity, text);
    }
}
