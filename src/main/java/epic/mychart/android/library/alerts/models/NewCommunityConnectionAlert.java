/*
 * Models an account-linking alert that belongs to no single patient. The patient id is forced to
 * -1, getPatient returns the session's patient access at index 0, and launching opens the
 * community manage-accounts web screen with its toast flag set. The message names the session
 * brand and falls back to the app name.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPNewCommunityConnectionAlert;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

public class NewCommunityConnectionAlert extends BaseAlert implements IWPNewCommunityConnectionAlert
{
    public NewCommunityConnectionAlert(final Context context, DummyAlert alert)
    {
        super(alert);

        // Set patient ID to -1.
        patientId = -1;
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        // Launch the Manage My Accounts web page.
        return WebCommunityManageMyAccountsActivity.createIntentWithToast(context, true);
    }

    @Override
    public Bitmap getSpringboardBitmap()
    {
        return null;
    }

    @Override
    public boolean isCritical()
    {
        return false;
    }

    @Override
    public boolean isDisplayable()
    {
        return true;
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.wp_colored_external_data_icon;
    }

    @Override
    public String getDisplayString(Context context)
    {
        String brandName;
        // A null or empty session brand name falls back to the app_name resource, so the message
        // always has a name to insert.
        if(!TextHelper.isNullOrEmpty(Session.getMyChartBrandName())) {
            brandName = Session.getMyChartBrandName();
        } else {
            brandName = context.getString(R.string.app_name);
        }
        return context.getString(R.string.wp_alert_happy_together_onboarding, brandName);
    }

    @Override
    public PatientAccess getPatient()
    {
        return Session.getPatientAccess(0);
    }

    @Override
    protected boolean isSuppressed()
    {
        return false;
    }
}
