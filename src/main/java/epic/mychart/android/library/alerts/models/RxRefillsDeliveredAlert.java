/*
 * Alert for delivered prescription refills, built from a DummyAlert through BaseAlert. A count of
 * 1 first tries the medication detail screen for this alert's patient; any other count, or a null
 * from that attempt, opens the medications list with this alert. The text is a plural resource
 * chosen by count, with a proxy variant that names the patient, and the alert is hidden when the
 * session is medications-only.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPRxRefillsDeliveredAlert;
import epic.mychart.android.library.medications.MedicationBodyActivity;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * Defines the behavior of Prescription Refill Delivered alerts.
 *
 *
 */
public class RxRefillsDeliveredAlert extends BaseAlert implements IWPRxRefillsDeliveredAlert {

    public RxRefillsDeliveredAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        Intent intent = null;

        int count = getCount();

        // Only a single item tries the detail screen; e.g. count 3 skips straight to the list.
        if (count == 1) {
            intent = MedicationBodyActivity.createIntent(context, null, getPatientId());
        }

        // Also catches count 1 when createIntent returned null, so the method does not return null
        // from this path.
        if (intent == null) {
            intent = MedicationsActivity.createAlertIntent(context, this);
        }

        return intent;
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return SpringboardFeature.MEDICATIONS_LIST.getBitmap();
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_medications;
    }

    @Override
    public String getDisplayString(Context context) {
        String displayString;

        int count = getCount();

        // Proxy text takes nickname then count; the plain text takes count only, which also
        // selects the plural form.
        if (AuthState.isProxy(getPatient())) {
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_rxrefilldelivered_pt, count, getPatient().getNickname(), count);
        }
        else {
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_rxrefilldelivered, count, count);
        }

        return displayString;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    protected boolean isSuppressed() {
        // Hide if medications only
        return Session.isMedicationsOnly();
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }
}
