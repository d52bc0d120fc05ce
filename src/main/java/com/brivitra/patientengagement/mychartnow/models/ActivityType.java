/*
 * Enum of the activity kinds a Now feature can open, each tied to a descriptor string, a default
 * name and two flags. Gson maps JSON values through the SerializedName annotations, while
 * enumFromActivity and getFeatureActivityDescriptor convert by hand in either direction. For a
 * given encounter, hasSecurityForEncounter and getLaunchFragment look up the matching component
 * API in ComponentAPIProvider and ask it for access or a screen. A component that is not
 * registered counts as no access and no screen.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.alerts.IPEAlert;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ICareTeamComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IEducationComponentAPI;
import com.brivitra.patientengagement.core.component.IHappeningSoonComponentAPI;
import com.brivitra.patientengagement.core.component.IMedicationsComponentAPI;
import com.brivitra.patientengagement.core.component.IProblemListComponentAPI;
import com.brivitra.patientengagement.core.component.ITestResultsComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.mychartnow.R;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * The kinds of activity a Now feature opens. The JSON "Activity" value is the descriptor; an
 * unknown descriptor reads as null and the feature is dropped.
 */
public enum ActivityType {
    /**
     * Constructor arguments are the descriptor, the default name string, the widget flag and the
     * button-plus flag. Only CareTeam is a widget, and only Problems is a button-plus feature.
     */
    @SerializedName("WB_CARETEAM") CareTeam("WB_CARETEAM", R.string.wp_now_activity_care_team, true, false),
    @SerializedName("WB_SCHEDULE") HappeningSoon("WB_SCHEDULE", R.string.wp_now_activity_happening_soon, false, false),
    @SerializedName("WB_EDUCATION") Education("WB_EDUCATION", R.string.wp_now_activity_education, false, false),
    @SerializedName("WB_MEDICATIONS") Medications("WB_MEDICATIONS", R.string.wp_now_activity_medications, false, false),
    @SerializedName("WB_RESULTS") TestResults("WB_RESULTS", R.string.wp_now_activity_test_results, false, false),
    @SerializedName("WB_PROBLEMS") Problems("WB_PROBLEMS", R.string.wp_now_activity_problems, false, true),
    @SerializedName("WB_CUSTOM") Custom("WB_CUSTOM", R.string.wp_now_activity_custom, false, false);

    /**
     * Holds the same text as the SerializedName value, so the manual lookup and Gson agree.
     */
    private final String descriptor;
    @StringRes private final int defaultName;
    private final boolean widget;
    private final boolean buttonPlus;

    ActivityType(String descriptor, @StringRes int defaultName, boolean widget, boolean buttonPlus) {
        this.descriptor = descriptor;
        this.defaultName = defaultName;
        this.widget = widget;
        this.buttonPlus = buttonPlus;
    }

    @Nullable
    public static ActivityType enumFromActivity(@Nullable String descriptor) {
        for (ActivityType type : values()) {
            // Matching ignores case, so "wb_results" gives TestResults. A null or unknown
            // descriptor matches nothing, and the method returns null.
            if (type.descriptor.equalsIgnoreCase(descriptor)) {
                return type;
            }
        }
        return null;
    }

    @Nullable
    public static String getFeatureActivityDescriptor(@Nullable ActivityType type) {
        // Inverse of enumFromActivity, returning the upper-case form, so "wb_results" makes a
        // round trip to "WB_RESULTS".
        return type == null ? null : type.descriptor;
    }

    public boolean isWidget() {
        return widget;
    }

    public boolean isButtonPlus() {
        return buttonPlus;
    }

    public String getDefaultName(Context context, PatientContext patientContext) {
        // The patient context is not used; every type returns its fixed string.
        return context.getString(defaultName);
    }

    @DrawableRes
    public int getIcon() {
        // Every type shares one icon, and the classic icon is the same resource.
        return R.drawable.wp_now_activity_icon;
    }

    @DrawableRes
    public int getClassicIcon() {
        return R.drawable.wp_now_activity_icon;
    }

    /**
     * Alert types whose encounter counts make up this activity's badge.
     */
    public List<IPEAlert.PEAlertType> getEncounterSpecificAlertTypes() {
        // Only TestResults has an encounter alert type. Both results are immutable lists, so
        // callers must not add to them.
        switch (this) {
            case TestResults:
                return Collections.singletonList(IPEAlert.PEAlertType.ALERT_TYPE_NEW_INPATIENT_LAB);
            default:
                return Collections.emptyList();
        }
    }

    public boolean hasSecurityForEncounter(EncounterContext encounterContext) {
        ComponentAPIProvider provider = ComponentAPIProvider.getInstance();
        // Starts as MISSING_SECURITY, so a missing component, or a type with no case here, leaves
        // access denied.
        ComponentAccessResult access = ComponentAccessResult.MISSING_SECURITY;
        switch (this) {
            case CareTeam:
                ICareTeamComponentAPI careTeam = provider.getApi(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
                if (careTeam != null) access = careTeam.getEncounterAccess(encounterContext);
                break;
            case HappeningSoon:
                IHappeningSoonComponentAPI happeningSoon = provider.getApi(ComponentAPIKey.HappeningSoon, IHappeningSoonComponentAPI.class);
                if (happeningSoon != null) access = happeningSoon.getHappeningSoonAccess(encounterContext);
                break;
            case Education:
                IEducationComponentAPI education = provider.getApi(ComponentAPIKey.Education, IEducationComponentAPI.class);
                if (education != null) access = education.getEncounterEducationAccess(encounterContext);
                break;
            case Medications:
                IMedicationsComponentAPI medications = provider.getApi(ComponentAPIKey.Medications, IMedicationsComponentAPI.class);
                if (medications != null) access = medications.getEncounterMedicationsAccess(encounterContext);
                break;
            case TestResults:
                ITestResultsComponentAPI results = provider.getApi(ComponentAPIKey.TestResults, ITestResultsComponentAPI.class);
                if (results != null) access = results.getTestResultsAccess(encounterContext);
                break;
            case Problems:
                IProblemListComponentAPI problems = provider.getApi(ComponentAPIKey.ProblemList, IProblemListComponentAPI.class);
                if (problems != null) access = problems.getEncounterProblemListAccess(encounterContext);
                break;
            case Custom:
                // Custom needs no component and is always allowed.
                access = ComponentAccessResult.ACCESS_ALLOWED;
                break;
        }
        // Any result other than ACCESS_ALLOWED counts as no security.
        return access == ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * The screen this activity opens in the encounter, or null when its component is missing or
     * refuses access.
     */
    @Nullable
    public Fragment getLaunchFragment(PatientContext patientContext, EncounterContext encounterContext, Context context, String title) {
        ComponentAPIProvider provider = ComponentAPIProvider.getInstance();
        switch (this) {
            case CareTeam:
                ICareTeamComponentAPI careTeam = provider.getApi(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
                // Each screen is built from the encounter context alone. patientContext, context
                // and title are not passed on, and the second argument is always null.
                return careTeam == null ? null : careTeam.getEncounterCareTeamFragment(encounterContext, null);
            case HappeningSoon:
                IHappeningSoonComponentAPI happeningSoon = provider.getApi(ComponentAPIKey.HappeningSoon, IHappeningSoonComponentAPI.class);
                return happeningSoon == null ? null : happeningSoon.getHappeningSoonFragment(encounterContext);
            case Education:
                IEducationComponentAPI education = provider.getApi(ComponentAPIKey.Education, IEducationComponentAPI.class);
                return education == null ? null : education.getEducationFragment(encounterContext, null);
            case Medications:
                IMedicationsComponentAPI medications = provider.getApi(ComponentAPIKey.Medications, IMedicationsComponentAPI.class);
                return medications == null ? null : medications.getEncounterMedicationsFragment(encounterContext, null);
            case TestResults:
                ITestResultsComponentAPI results = provider.getApi(ComponentAPIKey.TestResults, ITestResultsComponentAPI.class);
                return results == null ? null : results.getEncounterTestResultsFragment(encounterContext, null);
            case Problems:
                IProblemListComponentAPI problems = provider.getApi(ComponentAPIKey.ProblemList, IProblemListComponentAPI.class);
                return problems == null ? null : problems.getProblemListFragment(encounterContext, null);
            // Custom has no screen, so it lands here and returns null.
            default:
                return null;
        }
    }

    /**
     * Does nothing when no deep link component is registered; which activity type it is called on
     * does not change the call.
     */
    public void launchDeepLinkActivity(Context context, IPEPatient patient, String launchUri, String organizationId) {
        IDeepLinkComponentAPI deepLinks = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        if (deepLinks != null) {
            deepLinks.handleDeepLink(context, patient, launchUri, organizationId);
        }
    }
}
