/*
 * Handles the result of creating a web URL for a feature on the alerts fragment. On success it
 * opens the URL in the fragment's activity, flags all home alerts in the session for refresh, and
 * then asks the fragment to refresh its alerts. On failure it shows a long cannot-launch toast.
 */
package epic.mychart.android.library.springboard;

import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

/**
 * The callback for a call to create an external url for a Web Feature.
 */
class WebUrlCallback implements WebAppHelper.UrlCreationListener {
    final AlertsFragment fragment;

    WebUrlCallback( AlertsFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onUrlCreated( WebAppHelper.LoginTokenInfo response ) {
        WebUtil.openUrl( fragment.getActivity(), response.getMyChartUrl() );
        Session.setRefreshAllHomeAlerts( true );
        fragment.refreshAlerts();
    }

    @Override
    public void onUrlCreationFailed( ServerResponse serverResponse ) {
        Toast.makeText( fragment.getContext(), R.string.wp_error_cannot_launch_web, Toast.LENGTH_LONG ).show();
    }
}
