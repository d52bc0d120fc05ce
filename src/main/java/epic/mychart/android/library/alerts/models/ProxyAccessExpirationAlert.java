/*
 * Builds a proxy access expiration alert from a patient id and an already formatted expiration
 * date. The constructor fills the inherited fields itself, and the message combines the patient's
 * nickname with that date. It has no launch intent or bitmap, is never suppressed, is displayable
 * and is not critical.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPProxyAccessExpirationAlert;

/**
 * Implementation for a Proxy Access Expiration alert. Built on the client rather than from a
 * server alert.
 *
 */
public class ProxyAccessExpirationAlert extends BaseAlert implements IWPProxyAccessExpirationAlert {

    private FormattedAlertDate expirationDate;

    public ProxyAccessExpirationAlert(int patientId, String expirationDate) {
        // Because null is passed to the base constructor, each inherited field this alert uses is
        // set explicitly below: count is fixed at 1, the type is proxy access expiration, and the
        // subtype is Integer.MIN_VALUE.
        super(null);
        this.patientId = patientId;
        this.count = 1;
        this.alertType = AlertType.PROXY_ACCESS_EXPIRATION;
        this.subtype = Integer.MIN_VALUE;
        this.expirationDate = FormattedAlertDate.fromFormattedDate(expirationDate);
    }

    @Override
    public int getIconResId() {
        return R.drawable.wp_alert_access_expiry;
    }

    @Override
    public String getDisplayString(Context context) {
        return context.getString(R.string.wp_alert_proxyaccessexpiration, getPatient().getNickname(),
                getExpirationDate().getFormattedDate());
    }

    @Override
    public IWPFormattedDate getExpirationDate() {
        return expirationDate;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // No destination for this alert.
        return null;
    }

    @Override
    protected boolean isSuppressed() {
        return false;
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return null;
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}
