/*
 * A web view screen for the on my way feature. setupFromIntent starts a web session named OnMyWay.
 * Links that carry a destination query parameter are opened through AuthState instead of inside
 * the page, and logout refreshes the current patient's alerts and stops arrival monitoring before
 * the normal logout runs.
 */
package epic.mychart.android.library.onmyway;

import android.content.Intent;
import android.net.Uri;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

import java.util.Set;

public class WebOnMyWayActivity extends JavaScriptWebViewActivity {
	@Override
	public void logout() {
		// The alerts are refreshed using the current patient access before super.logout ends the
		// session.
		AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());

		// cancel arrival monitor
		ArrivalMonitor.setInProgress(false);

		// do the regular logout
		super.logout();
	}

	/**
	 * Override the default logic to handle user clicking an embedded link (<a href=""></a)
	 */
	@Override
	protected boolean shouldOverrideUri(Uri uri) {
		Set<String> queryKeys = uri.getQueryParameterNames();
		String destination = uri.getQueryParameter("destination");
		// Returning true tells the web view that the link was handled here, and false lets it load
		// normally. For example, a link with ?destination=x opens x through AuthState, while a
		// link without that parameter stays in the page.
		if (queryKeys.contains("destination") && destination != null) {
			AuthState.openUrl(this, destination, "for on my way", sourceName);
			return true;
		}
		return false;
	}

	@Override
	protected void setupFromIntent(Intent intent) {
		sessionType = 1;
		title = SpringboardFeature.ONMYWAY.getName(this);
		loadingContainer = this.findViewById(R.id.Loading_Container);
		startSession("OnMyWay", null, true);
	}

	@Override
	protected void initLoadingContainer() {
		setTitle(title);
	}
}
