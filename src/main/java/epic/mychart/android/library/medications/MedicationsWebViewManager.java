package epic.mychart.android.library.medications;

import android.content.Context;
import android.net.Uri;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.CustomWebViewActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Set;

public class MedicationsWebViewManager extends MyChartWebViewFragmentManager {
    /**
     * This flag controls whether later navigations open in a separate web view instead of the
     * workflow's own view.
     */
    private boolean startSeen = false; /** Whether the start page of the workflow has been seen or not. **/

    @Override
    public boolean shouldOverrideUrl(MyChartWebViewFragment fragment, Uri url, boolean isRedirect) {
        Context context = fragment.getContext();
        if (context == null) {
            return false;
        }

        String mobileWorkflowName = "";
        String mode = null;
        Set<String> parameters = url.getQueryParameterNames();
        // The workflow name is lowercased, leaving an empty string when it is absent, so the
        // comparisons below never see null.
        if (parameters.contains("moworkflow")) {
            mobileWorkflowName = url.getQueryParameter("moworkflow");
            if (mobileWorkflowName != null) {
                mobileWorkflowName = mobileWorkflowName.toLowerCase();
            }
        }
        if (parameters.contains("mode")) {
            mode = url.getQueryParameter("mode");
            if (mode != null) {
                mode = mode.toLowerCase();
            }
        }

        // The workflow has been completed and closed, or the user is logging out.
        boolean grmlActivityFinished = "completeandclose".equalsIgnoreCase(mobileWorkflowName)
                || url.toString().contains("/Home/Logout")
                || url.toString().contains("bye.asp");

        // Returning false lets the current web view keep loading the logout or close URL after the
        // workflow is closed.
        if (grmlActivityFinished) {
            onCompleteAndClose(fragment);
            startSeen = false; // reset the startSeen flag for the next session
            return false;
        }

        else if ("provider".equals(mode)) {
            String widgetmode_param = "widgetmode";
            String id_param = "id";

            ArrayList<Parameter> params = new ArrayList<>();

            try {
                // URLEncoder throws on a null value, so a parameter that the link lacks is left out.
                if (url.getQueryParameter(widgetmode_param) != null) {
                    params.add(new Parameter(widgetmode_param, URLEncoder.encode(url.getQueryParameter(widgetmode_param), "UTF-8")));
                }
                if (url.getQueryParameter(id_param) != null) {
                    params.add(new Parameter(id_param, URLEncoder.encode(url.getQueryParameter(id_param), "UTF-8")));
                }
            } catch (UnsupportedEncodingException e) {
                // Ignore.
            }

            MyChartWebArgs args = fragment.getWebArgs();
            if (args != null) {
                PEOrganizationInfo oi = fragment.getOrgInfo();
                // An empty organization is used when none is set, so the provider view still
                // opens.
                if (oi == null) {
                    oi = new PEOrganizationInfo();
                }
                fragment.startActivity(ComponentActivity.createIntent(context, MyChartWebViewFragment.newWebViewFragment(new MyChartWebArgs(args.getUserContext(), args.getPatientContext(), mode, params, oi), null, fragment.getString(R.string.wp_medications_provider_details), MyChartWebViewFragment.ButtonStyle.CLOSE)));
            }
            // Returns true even when there are no web args, so the provider URL never loads in the
            // current view.
            return true;
        }

        // Open the community account management page
        else if (url.toString().contains("/Community/Manage")) {
            fragment.startActivity(WebCommunityManageMyAccountsActivity.createIntent(context));
            return true;
        }

        // After the start page has been seen, other pages are opened in a separate web view.
        else if (startSeen && !"start".equalsIgnoreCase(mobileWorkflowName)) {
            fragment.startActivity(CustomWebViewActivity.createIntent(context, url.toString(), fragment.getAllowedHosts(), SpringboardFeature.MEDICATIONS_LIST.getName(context), isRedirect));
            return true;
        }

        // The start page of the workflow
        else if ("start".equalsIgnoreCase(mobileWorkflowName)) {
            // Returning false here lets the start page itself load in place.
            startSeen = true;
        }

        return false;
    }

    /**
     * Sets the startSeen boolean to false
     */
    @Override
    public void onLoginTokenRequested(MyChartWebViewFragment fragment) {
        super.onLoginTokenRequested(fragment);
        // Reset so the page loaded with the new login token begins the workflow again at its
        // start page.
        startSeen = false;
    }
}
