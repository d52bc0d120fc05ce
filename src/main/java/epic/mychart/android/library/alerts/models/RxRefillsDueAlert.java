/*
 * Alert for prescription refills coming due, built from a DummyAlert. The constructor copies the
 * number of days, the prescription name and a key out of the alert's AlertInfo. getDisplayString
 * fills one of four custom string templates, chosen by proxy or not and by one prescription or
 * several, with a map of named values, and returns an empty string when the days or, for a single
 * prescription, the name are missing. Launch opens medications in "medrefill" mode.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.api.alerts.IWPRxRefillsDueAlert;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the behavior of Prescription Refill Due alerts.
 *
 *
 */
public class RxRefillsDueAlert extends BaseAlert implements IWPRxRefillsDueAlert {
    /**
     * Null when the alert carries no day count; getDisplayString then returns an empty string.
     */
    private Integer numberOfDays;
    private String rxName;
    private String key;

    public RxRefillsDueAlert(DummyAlert dummyAlert) {
        super(dummyAlert);

        // The field value is read twice; text that is present but not numeric makes
        // Integer.valueOf throw NumberFormatException from the constructor.
        if (dummyAlert.getAlertInfo().getValue(AlertInfo.AlertInfoField.NUMBER_OF_DAY) != null) {
            numberOfDays = Integer.valueOf(dummyAlert.getAlertInfo().getValue(AlertInfo.AlertInfoField.NUMBER_OF_DAY));
        } else {
            numberOfDays = null;
        }
        // May be null; only needed when count is 1.
        rxName = dummyAlert.getAlertInfo().getValue(AlertInfo.AlertInfoField.NAME);
        // Exposed through getKey, which is not part of the interface overrides.
        key = dummyAlert.getAlertInfo().getValue(AlertInfo.AlertInfoField.KEY);

    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // The alert itself and the "medrefill" mode are handed to MedicationsActivity.
        return MedicationsActivity.createAlertIntentWithMode(context, this, "medrefill");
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
        int count = getCount();
        String displayString = "";

        // Returns "" without building a map when the days are unknown, or when a single
        // prescription has no name to show; with count 2 or more a missing name does not matter.
        if(getNumberOfDays() == null || (count == 1 && TextHelper.isNullOrEmpty(getRxName()))) {
            return displayString;
        }

        // Keys in each map are the placeholder names the chosen CustomStrings template is filled
        // from; proxy maps add PatientNickname.
        if (AuthState.isProxy(getPatient())) {
            if(count == 1) {
                Map<String, String> alertText = new HashMap<>();
                alertText.put("PatientNickname", getPatient().getNickname());
                alertText.put("PrescriptionName", getRxName());
                alertText.put("NumberOfDays", String.valueOf(getNumberOfDays()));
                displayString = CustomStrings.getString(context, CustomStrings.StringType.RxRefillDueAlertProxySingle, alertText);
            }
            else {
                Map<String, String> alertText = new HashMap<>();
                alertText.put("PatientNickname", getPatient().getNickname());
                alertText.put("NumberOfPrescriptions", String.valueOf(count));
                alertText.put("NumberOfDays", String.valueOf(getNumberOfDays()));
                displayString = CustomStrings.getString(context, CustomStrings.StringType.RxRefillDueAlertProxyMultiple, alertText);
            }
        }
        else {
            // Example: count 3 and 5 days for the patient's own account pick
            // RxRefillDueAlertPatientMultiple with NumberOfPrescriptions "3" and NumberOfDays "5".
            if(count == 1) {
                Map<String, String> alertText = new HashMap<>();
                alertText.put("PrescriptionName", getRxName());
                alertText.put("NumberOfDays", String.valueOf(getNumberOfDays()));
                displayString = CustomStrings.getString(context, CustomStrings.StringType.RxRefillDueAlertPatientSingle, alertText);
            }
            else {
                Map<String, String> alertText = new HashMap<>();
                alertText.put("NumberOfPrescriptions", String.valueOf(count));
                alertText.put("NumberOfDays", String.valueOf(getNumberOfDays()));
                displayString = CustomStrings.getString(context, CustomStrings.StringType.RxRefillDueAlertPatientMultiple, alertText);
            }

        }

        return displayString;
    }

    @Override
    public Integer getNumberOfDays() {
        return numberOfDays;
    }

    @Override
    public String getRxName() {
        return rxName;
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

    public String getKey() {
        return key;
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }
}
