package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.CommunityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A MyChartWebViewFragmentManager implementation to handle URL links to providers from medications.
 */
public class MedicationsUrlHandler extends MyChartWebViewFragmentManager {

    /**
     * Opens provider details, organization medication lists and the community update page in new
     * screens; any other link uses the default behavior.
     *
     * @param webViewFragment Calling {@link MyChartWebViewFragment}
     * @param url             URL to open
     * @param isClick         True if user clicked url in WebView
     * @return True if url was handled here.
     */
    @Override
    public boolean shouldOverrideUrl(MyChartWebViewFragment webViewFragment, Uri url, boolean isClick) {
        // Android returns an empty set rather than null for an opaque URI, but the null guard
        // keeps the later contains checks from throwing either way.
        Set<String> queryNames = url.getQueryParameterNames();
        if (queryNames == null) {
            queryNames = new HashSet<>();
        }

        // Only the value's case is ignored; the key must be exactly "mode", so "Mode=provider"
        // falls through to the other branches.
        if (queryNames.contains("mode") && "provider".equals(url.getQueryParameter("mode").toLowerCase())) {
            // Display provider details.
            ArrayList<Parameter> parameters = new ArrayList<>();
            try {
                // URLEncoder.encode throws on a null value, so widgetmode or id is left out when
                // the link lacks it.
                if (url.getQueryParameter("widgetmode") != null) {
                    parameters.add(new Parameter("widgetmode", URLEncoder.encode(url.getQueryParameter("widgetmode"), "UTF-8")));
                }
                if (url.getQueryParameter("id") != null) {
                    parameters.add(new Parameter("id", URLEncoder.encode(url.getQueryParameter("id"), "UTF-8")));
                }
            } catch(UnsupportedEncodingException e) {
                // NOOP.
            }

            // The link is reported as handled even when no screen opens, so the web view never
            // loads a provider link itself.
            MyChartWebArgs webArgs = webViewFragment.getWebArgs();
            if (webArgs != null) {
                PEOrganizationInfo orgInfo = webViewFragment.getOrgInfo();
                String mode = url.getQueryParameter("mode");
                if (orgInfo != null && mode != null) {
                    // Mode is passed as given in the link, not lowercased, and the new screen has
                    // no URL handler of its own.
                    MyChartWebViewFragment newFragment = MyChartWebViewFragment.newWebViewFragment(
                            new MyChartWebArgs(
                                    webArgs.getUserContext(),
                                    webArgs.getPatientContext(),
                                    mode,
                                    parameters,
                                    orgInfo
                            ),
                            null,
                            webViewFragment.getString(R.string.wp_medications_provider_details),
                            MyChartWebViewFragment.ButtonStyle.CLOSE
                    );

                    // The fragment is hosted in a separate activity so the Close button returns to
                    // the calling web view.
                    Intent intent = ComponentActivity.createIntent(webViewFragment.getContext(), newFragment);
                    webViewFragment.startActivity(intent);
                }
            }

            // Returning true stops the web view from navigating to the provider link.
            return true;

        } else if (queryNames.contains("orgID")) {
            // This is a link to a query, not to a provider details page.
            String orgIdStr = url.getQueryParameter("orgID");
            // A '+' in the query decodes to a space, so this restores '+' inside organization IDs,
            // e.g. "A B" becomes "A+B".
            if (orgIdStr != null && orgIdStr.contains(" ")) {
                // Replace spaces with '+'.
                orgIdStr = orgIdStr.replace(' ', '+');
            }

            // Fetch optional parameters.
            String orgName = (queryNames.contains("orgName")) ? url.getQueryParameter("orgName") : "";
            // A missing name or logo becomes an empty string, never null; the name also serves as
            // the new screen's title.
            String orgLogo = (queryNames.contains("orgLogo")) ? url.getQueryParameter("orgLogo") : "";

            // Build parameters for query link.
            ArrayList<Parameter> parameters = new ArrayList<>();
            // Order matters only for how the parameters are listed; selectedPrescriptionIDs may be
            // null when the link lacks it.
            try {
                parameters.add(new Parameter("rx", "1"));
                parameters.add(new Parameter("mode", "medslist"));
                parameters.add(new Parameter("context", "5"));
                parameters.add(new Parameter("selectedPrescriptionIDs", url.getQueryParameter("selectedPrescriptionIDs")));
            } catch (Exception e) {
                // NOOP.
            }

            // Without web args the link is still consumed and nothing opens.
            MyChartWebArgs webArgs = webViewFragment.getWebArgs();
            if (webArgs != null) {
                // Load the query link url in another web view.
                PEOrganizationInfo orgInfo = new PEOrganizationInfo(orgIdStr, orgName, orgLogo, 0, true);
                // The new web view gets its own handler, so provider and orgID links inside it are
                // handled the same way.
                MyChartWebViewFragment newFragment = MyChartWebViewFragment.newWebViewFragment(
                        new MyChartWebArgs(
                                webArgs.getUserContext(),
                                webArgs.getPatientContext(),
                                "custommode",
                                parameters,
                                orgInfo
                        ),
                        new MedicationsUrlHandler(),
                        orgName,
                        MyChartWebViewFragment.ButtonStyle.CLOSE
                );

                Intent intent = ComponentActivity.createIntent(webViewFragment.getContext(), newFragment);
                webViewFragment.startActivity(intent);
            }

            return true;
        }

        // Manage Accounts link.
        else if (url.toString().contains("/Community/UpdateData")) {
            // Any URL containing this path qualifies, whatever its host or query.
            Intent intent = CommunityUtils.getManageAccountsIntent(webViewFragment.getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MEDICATION);
            webViewFragment.startActivity(intent);
            return true;
        }

        // Use default behavior.
        return super.shouldOverrideUrl(webViewFragment, url, isClick);
    }

    /**
     * Broadcasts that the community medication refill is complete.
     *
     * @param webViewFragment The MyChartWebViewFragment calling the listener
     */
    @Override
    public void onFailure(MyChartWebViewFragment webViewFragment) {

        // getContext is null once the fragment is detached, in which case no broadcast is sent.
        Context context = webViewFragment.getContext();
        if (context != null) {
            // Sent on failure as well, so listeners waiting for refill completion are not left
            // waiting.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("epic.mychart.android.library.utilities.COMMUNITY_MEDREFILL_COMPLETE"));
        }

        // The base handling runs after the broadcast, whatever it does.
        super.onFailure(webViewFragment);
    }
}
