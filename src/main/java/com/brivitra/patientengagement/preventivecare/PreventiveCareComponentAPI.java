/*
 * Builds the preventive care screen as a MyChart web view fragment. The patient context goes into
 * the web arguments for the "preventivecare" page and into a PreventiveCareWebViewFragmentManager
 * that handles the page's links and lifecycle. The screen title comes from the organization's
 * custom string when it is present and not blank, and otherwise from a bundled string resource.
 */
package com.brivitra.patientengagement.preventivecare;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.component.IPreventiveCareComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class PreventiveCareComponentAPI implements IPreventiveCareComponentAPI {

    /**
     * {@link IPreventiveCareComponentAPI#getPreventiveCareView(PatientContext, Context)}
     */
    @NonNull
    @Override
    public MyChartWebViewFragment getPreventiveCareView(PatientContext patientContext, Context context) {
        // The same patient context fills both context slots of the web arguments, and the last
        // argument is left null.
        MyChartWebArgs args = new MyChartWebArgs(patientContext, patientContext, "preventivecare", null);
        return MyChartWebViewFragment.newWebViewFragment(args, new PreventiveCareWebViewFragmentManager(patientContext), getActivityTitle(context), MyChartWebViewFragment.ButtonStyle.CLOSE);
    }

    private String getActivityTitle(Context context) {
        String activityTitle = "";

        // If the organization context or its organization is missing, the title stays "" and the
        // blank check below supplies the resource string instead.
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
            activityTitle = ContextProvider.getInstance().getOrganizationContext().getOrganization().getCustomString(context, IPEOrganization.OrganizationCustomString.PreventiveCare);
        }

        // This check catches both the untouched "" and an organization custom string that came
        // back blank.
        if (StringUtils.isBlank(activityTitle)) {
            activityTitle = context.getResources().getString(R.string.wp_preventivecare_activity_title);
        }

        return activityTitle;
    }
}
