/*
 * Models a locally built alert that announces a new feature, with no wrapped alert behind it. The
 * caller supplies its text, icon, launch intent, patient id and feature key, and the getters
 * return them unchanged.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.api.alerts.IWPNewFeatureAlert;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

public class NewFeatureAlert extends BaseAlert implements IWPNewFeatureAlert
{
    private Intent intent;
    private String displayText;
    private int iconResId;
    private IWPNewFeatureAlert.WPAPINewFeatureKey featureKey;

    public NewFeatureAlert(String displayText, int iconResId, Intent intent, int patientId, IWPNewFeatureAlert.WPAPINewFeatureKey featureKey)
    {
        // With no wrapped alert, the inherited count, type, patient id and subtype are set here
        // instead. Integer.MIN_VALUE is the same subtype WebOnlyAlert uses for its locally built
        // alerts.
        super(null);
        count = 1;
        alertType = AlertType.NEW_FEATURE;
        this.patientId = patientId;
        subtype = Integer.MIN_VALUE;

        this.displayText = displayText;
        this.iconResId = iconResId;
        this.intent = intent;
        this.featureKey = featureKey;
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        return intent;
    }

    @Override
    public boolean isCritical()
    {
        return false;
    }

    @Override
    public Bitmap getSpringboardBitmap()
    {
        return null;
    }

    @Override
    public int getIconResId()
    {
        return iconResId;
    }

    @Override
    public String getDisplayString(Context context)
    {
        return displayText;
    }

    @Override
    public IWPNewFeatureAlert.WPAPINewFeatureKey getNewFeatureKey()
    {
        return featureKey;
    }

    @Override
    public PatientAccess getPatient()
    {
        // Returns the session patient at index 0, whatever patient id the constructor received.
        return Session.getPatientAccess(0);
    }

    @Override
    protected boolean isSuppressed()
    {
        return false;
    }

    @Override
    public boolean isDisplayable()
    {
        return true;
    }
}
