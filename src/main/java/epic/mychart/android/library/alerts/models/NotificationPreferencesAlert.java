/*
 * Models an alert prompting the patient to update notification preferences, reading the email, the
 * phone and a caret-separated list of causes from the parsed alert info. parseCauses turns the
 * causes into two flags. isSuppressed combines those flags with the account-settings feature
 * switch to decide visibility through BaseAlert.isHidden. The launch intent opens
 * NotificationPreferencesActivity with this alert.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.accountsettings.NotificationPreferencesActivity;
import epic.mychart.android.library.alerts.AlertInfo.AlertInfoField;
import epic.mychart.android.library.api.alerts.IWPUpdateNotificationPreferencesAlert;

import java.util.Arrays;
import java.util.List;

/**
 * An extension of the BaseAlert class designed specifically for a critical update notification preferences alert.
 *
 */
public class NotificationPreferencesAlert extends BaseAlert implements IWPUpdateNotificationPreferencesAlert {
    private String email;
    private String phone;
    private boolean hasContactInfo;
    private boolean hasCommPrefs;

    public NotificationPreferencesAlert(DummyAlert parsedAlert) {
        super(parsedAlert);
        email = parsedAlert.getAlertInfo().getValue(AlertInfoField.EMAIL);
        phone = parsedAlert.getAlertInfo().getValue(AlertInfoField.PHONE);

        parseCauses(parsedAlert.getAlertInfo().getValue(AlertInfoField.NotificationPreferencesCauses));
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return NotificationPreferencesActivity.createIntent(context, this);
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_accountsettings;
    }

    @Override
    public String getDisplayString(Context context) {
        return context.getString(R.string.wp_alert_update_notification_preferences);
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhoneNumber() {
        return phone;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    protected boolean isSuppressed() {
        // The result is true only when the feature is off, or when the causes include commPrefs
        // without contactInfo; for example "contactInfo^commPrefs" stays visible, "commPrefs"
        // alone is suppressed, and a blank causes value leaves both flags false and stays visible.
        if(!AccountSettingsSaver.isNotificationPreferencesEnabled()) {
            return true;
        }
        //Missing contact info
        if (hasContactInfo) {
            return false;
        }
        //Communication prefs missing
        else if(hasCommPrefs) {
            return true;
        }
        return false;
    }

    private void parseCauses( String causes ){
        // A blank value returns early and leaves both flags at their default of false.
        if (StringUtils.isBlank(causes)) {
            return;
        }

        // Causes are separated by a literal caret
        List<String> causesList = Arrays.asList(causes.split("\\^"));

        // Matching is on whole tokens and is case-sensitive, so "contactInfo" must appear exactly,
        // either between carets or at one end.
        hasContactInfo = causesList.contains("contactInfo");
        hasCommPrefs = causesList.contains("commPrefs");

    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return null;
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }
}
