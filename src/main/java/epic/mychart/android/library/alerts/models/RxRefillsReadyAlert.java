/*
 * Alert for prescription refills that are ready, built from a DummyAlert through BaseAlert. Launch
 * goes to the medication detail screen for this alert's patient when count is 1, and otherwise, or
 * when that intent is null, to the medications list with this alert. Unlike the other refill
 * alerts its text does not depend on count: one fixed string, or a proxy string that names the
 * patient. It is hidden when the session is medications-only.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyAlert;
import epic.mychart.android.library.medications.MedicationBodyActivity;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * Defines the behavior of Prescription Refill Ready alerts.
 *
 *
 */
public class RxRefillsReadyAlert extends BaseAlert implements IWPRxRefillsReadyAlert {

    public RxRefillsReadyAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        Intent intent = null;

        int count = getCount();

        // Any count other than 1 falls straight through to the list intent.
        if (count == 1) {
            intent = MedicationBodyActivity.createIntent(context, null, getPatientId());
        }

        // Also covers count 1 when the detail intent came back null.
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
        // The empty default is always replaced by one of the two branches below.
        String displayString = "";

        if (AuthState.isProxy(getPatient())) {
            // The patient's nickname is the only format argument; count is not used in the text.
            displayString = context.getString(R.string.wp_alert_rxrrefill_pt, getPatient().getNickname());
        }
        else {
            displayString = context.getString(R.string.wp_alert_rxrefill);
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
