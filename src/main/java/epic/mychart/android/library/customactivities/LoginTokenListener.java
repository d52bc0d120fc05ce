/*
 * Handles the login-token request. On success it parses the XML response into a
 * GetLoginTokenResponse, then loads the returned URL with its allowed hosts, SSO post flag,
 * encoded post data and organization info. On failure it passes the server response to the
 * activity's error display.
 */
package epic.mychart.android.library.customactivities;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.webapp.GetLoginTokenResponse;
import epic.mychart.android.library.webapp.WebAppHelper;

class LoginTokenListener implements WebAppHelper.UrlCallback
{
	final JavaScriptWebViewActivity activity;

	LoginTokenListener(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response, boolean isExternal)
	{
		GetLoginTokenResponse resp = XmlUtils.parseObject(response, "GetMyChartLoginTokenResponse", GetLoginTokenResponse.class);
		activity.loadOrganizationUrl(resp.getUrl(), resp.getAllowedHosts(), resp.isSsoPost(), resp.getUriEncodedSsoPostData(), resp.getOrganizationInfo());
	}

	@Override
	public void onFailure(ServerResponse resp)
	{
		activity.showErrorResult(resp, true);
	}
}
