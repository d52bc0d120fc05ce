/*
 * Models a locally built web-only alert that holds a URL and an alert count supplied by the
 * caller. getDisplayString checks a session permission flag to pick the jump or plain wording. It
 * uses the pluralised form that carries the URL only when the session has several patients or an
 * active user.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.api.alerts.IWPAlert;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

public class WebOnlyAlert extends BaseAlert implements IWPAlert
{
    private String webUrl;
    /**
     * Separate from the inherited count, which is fixed at 1. This value drives the plural choice
     * in the message.
     */
    private int alertCount;

    public WebOnlyAlert(String url, int webCnt, int patientId)
    {
        super(null);
        this.patientId = patientId;
        count = 1;
        alertType = AlertType.WEB_ONLY;
        subtype = Integer.MIN_VALUE;
        webUrl = url;
        alertCount = webCnt;
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        //This alert doesn't launch an intent
        return null;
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
        return R.drawable.wp_alert_jump;
    }

    @Override
    public String getDisplayString(Context context)
    {
        boolean canJump = Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.WEB_ONLY_ALERT_JUMP);

        // Example: two patient accesses and 5 alerts pick the plural form for 5 with the URL
        // inserted; the count itself is not a format argument. A single patient with no active
        // user gets a fixed string with no URL.
        if (Session.getPatientAccessCount() > 1 || Session.isUserActive()) {
            return context.getResources().getQuantityString(canJump ? R.plurals.wp_alert_webonly_pt_jump : R.plurals.wp_alert_webonly_pt, getAlertCount(), getUrl());
        } else {
            return context.getResources().getString(canJump ? R.string.wp_alert_webonly_jump : R.string.wp_alert_webonly);
        }
    }

    public String getUrl()
    {
        return webUrl;
    }

    public int getAlertCount()
    {
        return alertCount;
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
