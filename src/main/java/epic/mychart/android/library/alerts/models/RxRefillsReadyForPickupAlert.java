/*
 * Alert for prescription refills ready for pickup, built from a DummyAlert through BaseAlert.
 * Launch goes to the medication detail screen for this alert's patient when count is 1, and
 * otherwise, or when that intent is null, to the medications list with this alert. The text is a
 * plural resource chosen by count, with a proxy form that names the patient, and the alert is
 * hidden when the session is medications-only.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyForPickupAlert;
import epic.mychart.android.library.medications.MedicationBodyActivity;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * Defines the behavior of Prescription Refill Ready for Pickup alerts.
 *
 *
 */
public class RxRefillsReadyForPickupAlert extends BaseAlert implements IWPRxRefillsReadyForPickupAlert {

    public RxRefillsReadyForPickupAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        Intent intent = null;

        int count = getCount();

        // Count 1 tries the detail screen; e.g. count 2 goes to the list.
        if (count == 1) {
            intent = MedicationBodyActivity.createIntent(context, null, getPatientId());
        }

        // Keeps count 1 from returning null when createIntent gives null.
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

        if (AuthState.isProxy(getPatient())) {
            // Proxy form: nickname first, count second; count also selects the plural quantity.
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_rxrefillpickup_pt, count, getPatient().getNickname(), count);
        }
        else {
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_rxrefillpickup, count, count);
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
