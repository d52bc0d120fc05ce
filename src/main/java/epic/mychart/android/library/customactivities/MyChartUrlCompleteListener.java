/*
 * Completes the URL request started by SessionStartListener. A blank redirect URL falls back to
 * the pending session that listener stored. Otherwise a login is marked pending and the redirect
 * is loaded with the returned allowed hosts, no SSO post and empty post data.
 */
package epic.mychart.android.library.customactivities;

import com.brivitra.patientengagement.core.mychartweb.GetMyChartUrlResponse;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

class MyChartUrlCompleteListener implements OnWebServiceCompleteListener<GetMyChartUrlResponse>
{
	final SessionStartListener sessionListener;

	MyChartUrlCompleteListener(SessionStartListener sessionListener)
	{
		this.sessionListener = sessionListener;
	}

	@Override
	public void onWebServiceComplete(GetMyChartUrlResponse resp)
	{
		if (StringUtils.isBlank(resp.getRedirectUrl()))
		{
			// No redirect URL, so load the pending session.
			sessionListener.activity.loadPendingSession();
		}
		else
		{
			sessionListener.activity.pendingLogin = true;
			sessionListener.activity.loadOrganizationUrl(resp.getRedirectUrl(), resp.getAllowedHosts(), false, "", null);
		}
	}
}
