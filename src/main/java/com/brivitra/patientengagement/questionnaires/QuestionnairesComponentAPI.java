package com.brivitra.patientengagement.questionnaires;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.IQuestionnairesComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;

public class QuestionnairesComponentAPI implements IQuestionnairesComponentAPI {
    @Override
    public Fragment getQuestionnairesFragment(PatientContext patientContext, Context context) {

        // The web view opens the "Questionnaires" page with no extra parameters and uses the
        // finish-later button style.
        Fragment fragment = MyChartWebViewFragment.newWebViewFragment(
                new MyChartWebArgs(patientContext, patientContext, "Questionnaires", null), new QuestionnairesFragmentManager(),
                getQuestionnairesTitle(context),
                MyChartWebViewFragment.ButtonStyle.FINISH_LATER);

        // The biometric prompt is requested only when a fragment was actually built, and only if
        // the MyChartRef component is registered.
        if (fragment != null) {
            IMyChartRefComponentAPI refApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            if (refApi != null) {
                refApi.showBiometricPrompt(context);
            }
        }

        return fragment;
    }

    /**
     * This passes false, so access needs either the general or the history questionnaire tag, not
     * the bedside deny tag.
     */
    @Override
    public ComponentAccessResult getQuestionnairesAccess(PatientContext patientContext) {
        return checkQuestionnaireAccess(patientContext, false);
    }


    /**
     * This checks only the general questionnaire tag, so a patient with just the history tag gets
     * MISSING_SECURITY here but ACCESS_ALLOWED from getQuestionnairesAccess.
     */
    @Override
    public ComponentAccessResult getQuestionnaireAccessStatus(PatientContext patientContext) {
        return checkAccessByTag(patientContext, "GENERALQUESTIONNAIRE");
    }

    /**
     * Returns a new {@link MyChartWebArgs} for the provided {@link PatientContext}.
     *
     * @param patientContext The {@link PatientContext} on which to base the resulting {@link MyChartWebArgs}.
     * @param params The parameters for the page
     * @param pageName the page name for MCW
     * @return A {@link MyChartWebArgs} for the provided {@link PatientContext}.
     */
    private MyChartWebArgs createWebArgs(PatientContext patientContext, ArrayList<Parameter> params, String pageName) {
        return new MyChartWebArgs(patientContext, patientContext, pageName, params);
    }

    /**
     * Returns whether or not the provided {@link PatientContext} has valid credentials for accessing a given feature
     * based on a provided allow tag
     * @param patientContext The {@link PatientContext} to validate.
     * @param allowTag       Optional allow tag to check for.
     * @return Whether or not the provided {@link PatientContext} has valid credentials for accessing the Questionnaires feature.
     */
    private ComponentAccessResult checkAccessByTag(PatientContext patientContext, String allowTag) {

        IPEOrganization organization = patientContext.getOrganization();
        IPEPatient patient = patientContext.getPatient();

        // A missing organization or patient counts as not signed in, and this is checked before
        // any tag or feature check.
        if (organization == null || patient == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        } else {
            // Security is checked before server support, so a patient lacking the tag gets
            // MISSING_SECURITY even on a server without the mobile-optimized web feature.
            if (!patient.hasAccessTo(allowTag)) {
                return ComponentAccessResult.MISSING_SECURITY;
            } else if (!organization.supportsFeature(SupportedFeature.MOBILE_OPTIMIZED_WEB)) {
                return ComponentAccessResult.MISSING_SERVER_UPDATE;
            } else {
                return ComponentAccessResult.ACCESS_ALLOWED;
            }
        }
    }

    @Override
    public MyChartWebArgs getQuestionnaireArgs(PatientContext patientContext, ArrayList<Parameter> params) {
        return createWebArgs(patientContext, params, "questionnaire");
    }

    @Override
    public Fragment getQuestionnaireFragmentById(PatientContext patientContext, Context context, String questionnaireId) {
        // The questionnaire id goes in as the "epichttp" parameter of the "handleepichttp" page,
        // which routes to the questionnaire.
        ArrayList<Parameter> params = new ArrayList<>();
        Parameter epicHttpLink = new Parameter("epichttp", questionnaireId);
        params.add(epicHttpLink);
        return MyChartWebViewFragment.newWebViewFragment(
                createWebArgs(patientContext, params, "handleepichttp"), new QuestionnairesFragmentManager(),
                getQuestionnairesTitle(context),
                MyChartWebViewFragment.ButtonStyle.FINISH_LATER);
    }

    /**
     * @param patientContext    The {@link PatientContext} to validate.
     * @param accessIsForBedSideOnly If access check is for bedside questionnaire
     * @return Whether or not the provided {@link PatientContext} has valid credentials for accessing the Questionnaires feature.
     */
    private ComponentAccessResult checkQuestionnaireAccess(PatientContext patientContext, boolean accessIsForBedSideOnly) {

        IPEOrganization organization = patientContext.getOrganization();
        IPEPatient patient = patientContext.getPatient();

        if(organization == null || patient == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        } else {

            // For bedside, holding the deny tag blocks access. Otherwise access is blocked only
            // when the patient has neither the general nor the history tag.
            if (accessIsForBedSideOnly
                    ? patient.hasAccessTo("DENYBEDSIDEGENERALQUESTIONNAIRES")
                    : !patient.hasAccessTo("GENERALQUESTIONNAIRE") && !patient.hasAccessTo("HISTORYQUESTIONNAIRE")) {
                return ComponentAccessResult.MISSING_SECURITY;
            } else if (!organization.supportsFeature(SupportedFeature.MOBILE_OPTIMIZED_WEB)) {
                return ComponentAccessResult.MISSING_SERVER_UPDATE;
            } else {
                return ComponentAccessResult.ACCESS_ALLOWED;
            }
        }
    }

    /**
     * Returns the title that should be used for the questionnaires, falling back to a generic
     * title if no organization specific questionnaire title is set.
     *
     * @return the title that should be used for the questionnaires
     */
    private String getQuestionnairesTitle(Context context) {
        String title;

        // The title comes from the global organization context, not from the patient context that
        // was passed in.
        if(ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
            title = ContextProvider.getInstance().getOrganizationContext().getOrganization().getCustomString(context, IPEOrganization.OrganizationCustomString.Questionnaires);
        } else {
            title = "";
        }

        // A blank custom string, or a missing organization, falls back to the packaged title
        // resource.
        if (StringUtils.isBlank(title)) {
            title = context.getResources().getString(R.string.wp_questionnaires_activity_title);
        }
        return title;
    }
}
