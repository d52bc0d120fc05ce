/*
 * Drives the preventive care web view. Links that carry mode=scheduling are caught and turned into
 * a native scheduling intent from the MyChart reference component. Completing the page refreshes
 * the home screen, and each resume after the first re-runs a script in the page to rebuild its
 * list. The patient context is kept in the manager's extras, so it is still there when the
 * fragment rebuilds the manager through the no-argument constructor.
 */
package com.brivitra.patientengagement.preventivecare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.session.PatientContext;

public class PreventiveCareWebViewFragmentManager extends MyChartWebViewFragmentManager {

    /**
     * Key under which the patient context sits in the extras, which shouldOverrideUrl reads back
     * when it builds the scheduling intent.
     */
    private static final String ARGS_KEY_PATIENT_CONTEXT =
            "PreventiveCareWebViewFragmentManager.ARGS_KEY_PATIENT_CONTEXT";

    /**
     * Starts false in both constructors and becomes true on the first onResume. It is a plain
     * field rather than an extra, so a manager rebuilt through the no-argument constructor starts
     * false again.
     */
    private boolean firstPageLoaded;

    /**
     * The web view fragment re-creates its manager by this constructor; the patient context then
     * comes back with the extras it set.
     */
    public PreventiveCareWebViewFragmentManager() {
    }

    public PreventiveCareWebViewFragmentManager(@NonNull PatientContext patientContext) {
        // Writes into the bundle returned by the inherited getExtras, and shouldOverrideUrl later
        // reads the context back through the same call.
        Bundle args = getExtras();
        args.putParcelable(ARGS_KEY_PATIENT_CONTEXT, patientContext);
        firstPageLoaded = false;
    }

    @Override
    public boolean shouldOverrideUrl(MyChartWebViewFragment webViewFragment, Uri url, boolean loadInWebFrame) {
        // The base class gets the first chance at every URL; only URLs it declines reach the
        // scheduling check.
        if (super.shouldOverrideUrl(webViewFragment, url, loadInWebFrame)) {
            return true;
        } else if(url.getQueryParameterNames().contains("mode") && "scheduling".equals(url.getQueryParameter("mode").toLowerCase())){
            String rfvId = url.getQueryParameter("rfvId");
            String rfv = url.getQueryParameter("topic");
            // getQueryParameter returns the decoded value, so the topic is percent-encoded again
            // before it is handed to the intent builder.
            rfv = Uri.encode(rfv);
            IMyChartRefComponentAPI myChartRefAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            if(myChartRefAPI != null) {
                Intent scheduleAIntent = myChartRefAPI.getMyChartIntent((PatientContext) getExtras().getParcelable(ARGS_KEY_PATIENT_CONTEXT), webViewFragment.getContext(), rfvId, rfv, true);
                webViewFragment.startActivity(scheduleAIntent);
                super.onFailure(webViewFragment);
            }
            // A scheduling link counts as handled even when no MyChart reference component is
            // registered, so the web view never navigates to it.
            return true;
        }
        return false;
    }

    @Override
    public void onComplete(MyChartWebViewFragment webViewFragment) {
        // The home screen refresh runs after the base completion handling, and it is skipped when
        // the fragment has no context or no home page component is registered.
        super.onComplete(webViewFragment);
        //Refresh the home screen
        IHomePageComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        Context context = webViewFragment.getContext();
        if (context != null && api != null) {
            api.refreshHome(context);
        }
    }

    @Override
    public void onResume(MyChartWebViewFragment webViewFragment) {
        //Refresh the preventive care page
        //The first call is skipped
        if (firstPageLoaded) {
            // Skipped on the first resume, when the page has just loaded. Later resumes, such as
            // returning from the scheduling activity, re-create the page's list controller over
            // the #hm-list-activity element so the list reloads.
            webViewFragment.evaluateScript("_ = new Epic.PatientAccess.HealthAdvisories.HealthAdvisoriesController($afe.select(\"#hm-list-activity\"), \"\", true);", null);
        } else {
            firstPageLoaded = true;
        }
    }

}
