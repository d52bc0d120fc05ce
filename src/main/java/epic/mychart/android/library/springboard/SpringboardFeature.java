/*
 * Defines every feature the springboard knows as an enum constant carrying a title, a key, a
 * default icon, an opening activity (or none for component features) and the security points it
 * needs. Access is decided in two steps: isServerSupported, overridden per constant to check a
 * session feature flag, and isSecurityEnabled, which needs any one of the constant's security
 * points; filterEnabledFeatures applies both for a given patient. Screens open either through
 * getActivityClass plus modifyIntent, or through getComponentFragment, which getComponentIntent
 * wraps in a ComponentActivity intent. getFeatureSet, isFeatureFiltered and getAllCustomFeatureMap
 * build the menu's candidate list, drop hidden entries and match server keys. customName and
 * webIcon are mutable per-constant state, shared by every caller in the process.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ICareTeamComponentAPI;
import com.brivitra.patientengagement.core.component.IEducationComponentAPI;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.component.IQuestionnairesComponentAPI;
import com.brivitra.patientengagement.core.component.IShareEverywhereComponentAPI;
import com.brivitra.patientengagement.core.component.ITestResultsComponentAPI;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.appointments.AppointmentIntents;
import epic.mychart.android.library.appointments.Models.LaunchMode;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.familyaccess.WebFamilyAccessActivity;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.messages.Message;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.billing.BillingActivity;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.billing.WebBillingSummaryActivity;
import epic.mychart.android.library.billing.WebPatientEstimatesActivity;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.documentcenter.WebDocumentCenterActivity;
import epic.mychart.android.library.evisit.EVisitWebViewActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.healthadvisories.HealthAdvisoriesActivity;
import epic.mychart.android.library.healthsummary.HealthSummaryActivity;
import epic.mychart.android.library.insurance.InsuranceActivity;
import epic.mychart.android.library.letters.WebLettersActivity;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.messages.MessagesActivity;
import epic.mychart.android.library.onmyway.WebOnMyWayActivity;
import epic.mychart.android.library.premiumbilling.WebPremiumBillingActivity;
import epic.mychart.android.library.scheduling.ScheduleStartActivity;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.symptomchecker.SymptomCheckerWebViewActivity;
import epic.mychart.android.library.trackmyhealth.TrackMyHealthActivity;
import epic.mychart.android.library.utilities.Session;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The features of the app that the springboard (main menu) can show. Each has its title, the
 * security points of which the patient needs one, the server check, and the screen that opens it:
 * an activity, or a component fragment shown in a ComponentActivity. The order of the constants is
 * the default order of the menu.
 */
public enum SpringboardFeature {
    /**
     * Constants without an override keep the default isServerSupported, which always returns true,
     * and open through their activity class; this one is gated only by its single security point.
     */
    MESSAGES_LIST(R.string.wp_feature_messages, "messages", android.R.drawable.ic_dialog_email, MessagesActivity.class, "INBOX"),
    /**
     * Shares ComposeActivity with GET_CUSTOMER_SERVICE but adds no extras through modifyIntent, so
     * its intent carries only what the caller puts in it.
     */
    GET_MEDICAL_ADVICE(R.string.wp_feature_medical_advice, "medicaladvice", android.R.drawable.ic_dialog_email, ComposeActivity.class, "MEDICALADVICE"),
    /**
     * Needs the customer-service flag from the 2019 flags in addition to its security point.
     */
    GET_CUSTOMER_SERVICE(R.string.wp_feature_customer_service, "customerservice", android.R.drawable.ic_dialog_email, ComposeActivity.class, "CUSTSVC") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.CUSTOMER_SERVICE_MESSAGES);
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Copies every extra of a compose intent built for the customer-service message type
            // onto the caller's intent; the caller's target class stays as it was, only the extras
            // are merged.
            intent.putExtras(ComposeActivity.makeIntent(context, Message.MessageType.kMessageTypeCustomerService));
        }
    },
    /**
     * APPOINTMENTS_LIST and FUTURE_APPOINTMENT share the same class and security point; the future
     * and past entries are kept out of getFeatureSet and are reached only by their own constants.
     */
    APPOINTMENTS_LIST(R.string.wp_feature_appointments, "appointments", android.R.drawable.ic_menu_my_calendar, AppointmentIntents.class, "APPTREVIEW"),
    FUTURE_APPOINTMENT(R.string.wp_feature_future_appointment, "futureappointment", android.R.drawable.ic_menu_my_calendar, AppointmentIntents.class, "APPTREVIEW"),
    PAST_APPOINTMENT(R.string.wp_feature_past_appointment, "pastappointment", android.R.drawable.ic_menu_my_calendar, AppointmentIntents.class, "RECENTVISITS"),
    /**
     * The two scheduling entries share one title; getFeatureSet adds at most one of them, chosen
     * by the scheduling mode.
     */
    SCHEDULE_APPOINTMENT(R.string.wp_feature_schedule_appointment, "scheduleappointment", android.R.drawable.ic_menu_add, ScheduleStartActivity.class, "MOBSCHED"),
    WEB_SCHEDULE_APPOINTMENT(R.string.wp_feature_schedule_appointment, "webscheduleappointment", android.R.drawable.ic_menu_add, WebSchedulingActivity.class, "MAKEAPPT"),
    /**
     * Opens the same web scheduling activity as WEB_SCHEDULE_APPOINTMENT but is gated by its own
     * ticket-scheduling flag and security point.
     */
    QUICKSCHEDULE(R.string.wp_feature_quickschedule, "quickschedule", android.R.drawable.ic_menu_call, WebSchedulingActivity.class, "TKTSCHED") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.TICKET_SCHEDULING);
        }
    },
    /**
     * A null activity class makes this a component feature, so isComponentFeature is true and it
     * opens only through getComponentIntent.
     */
    TEST_RESULTS_LIST(R.string.wp_feature_test_results, "testresults", android.R.drawable.ic_menu_agenda, null, "LABRESULTS") {
        @Override
        Fragment getComponentFragment(Context context, PatientContext patientContext, String resultId) {
            // When getApi returns null the method returns null, and getComponentIntent then
            // returns null as well instead of building an intent.
            ITestResultsComponentAPI api = getApi(ComponentAPIKey.TestResults, ITestResultsComponentAPI.class);
            return api == null ? null : api.getTestResultsFragment(patientContext, resultId);
        }
    },
    TEST_RESULTS_DETAIL(R.string.wp_feature_test_results, "testresultsdetail", android.R.drawable.ic_menu_agenda, null, "LABRESULTS") {
        @Override
        Fragment getComponentFragment(Context context, PatientContext patientContext, String resultId) {
            // The detail reuses the list's lookup and differs only by the extra:
            // getComponentIntent(context, patientContext, "123") passes "123" as the result id,
            // while a null extra is refused before this point.
            return TEST_RESULTS_LIST.getComponentFragment(context, patientContext, resultId);
        }
    },
    MEDICATIONS_LIST(R.string.wp_feature_medications, "medications", android.R.drawable.ic_menu_agenda, MedicationsActivity.class, "MEDSREVIEW"),
    HEALTH_SUMMARY(R.string.wp_feature_health_summary, "healthsummary", android.R.drawable.ic_menu_info_details, HealthSummaryActivity.class, "HEALTHSUMMARY"),
    HEALTH_REMINDERS_LIST(R.string.wp_feature_health_reminders, "healthreminders", android.R.drawable.ic_menu_recent_history, HealthAdvisoriesActivity.class, "HEALTHREMINDERS"),
    TRACK_MY_HEALTH(R.string.wp_feature_track_my_health, "trackmyhealth", android.R.drawable.ic_menu_edit, TrackMyHealthActivity.class, "PTENTDFLSH") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2014(AuthenticateResponse.ProviderFeatureFlags.PatientEnteredFlowsheets);
        }
    },
    /**
     * Two security points: a patient holding either the general or the history questionnaire point
     * passes isSecurityEnabled.
     */
    QUESTIONNAIRES(R.string.wp_feature_questionnaires, "questionnaires", android.R.drawable.ic_menu_edit, null, "GENERALQUESTIONNAIRE", "HISTORYQUESTIONNAIRE") {
        @Override
        Fragment getComponentFragment(Context context, PatientContext patientContext, String questionnaireId) {
            IQuestionnairesComponentAPI api = getApi(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
            if (api == null) {
                return null;
            }
            // A null id, as the two-argument getComponentIntent passes, opens the questionnaire
            // list; a given id opens that questionnaire.
            return questionnaireId == null ? api.getQuestionnairesFragment(patientContext, context)
                    : api.getQuestionnaireFragmentById(patientContext, context, questionnaireId);
        }
    },
    TODO(R.string.wp_feature_todo, "todo", android.R.drawable.ic_menu_today, null, "TODO") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.TODO);
        }

        @Override
        Fragment getComponentFragment(Context context, PatientContext patientContext, String state) {
            IToDoComponentAPI api = getApi(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            return api == null ? null : api.getToDoFragmentForState(patientContext, false);
        }
    },
    EDUCATION(R.string.wp_feature_education, "education", android.R.drawable.ic_menu_help, null, "PATIENTEDUCATION") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.EDUCATION);
        }

        @Override
        Fragment getComponentFragment(Context context, PatientContext patientContext, String educationId) {
            IEducationComponentAPI api = getApi(ComponentAPIKey.Education, IEducationComponentAPI.class);
            return api == null ? null : api.getPatientEducationFragment(patientContext, educationId);
        }
    },
    CARE_TEAM(R.string.wp_feature_care_team, "careteam", android.R.drawable.ic_menu_myplaces, null, "PROVIDERWIDGETLIST") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.TREATMENT_TEAM);
        }

        @Override
        Fragment getComponentFragment(Context context, PatientContext patientContext, String teamId) {
            ICareTeamComponentAPI api = getApi(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
            return api == null ? null : api.getCareTeamFragment(patientContext, teamId);
        }
    },
    COVID_STATUS(R.string.wp_feature_covid_status, "covidstatus", android.R.drawable.ic_menu_info_details, null, "COVIDSTATUS") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2020(AuthenticateResponse.AdditionalFeatureFlags.COVID_STATUS);
        }

        @Override
        Fragment getComponentFragment(Context context, PatientContext patientContext, String statusId) {
            IInfectionControlComponentAPI api = getApi(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);
            return api == null ? null : api.getInfectionControlFragment(patientContext, statusId);
        }
    },
    SHARE_EVERYWHERE(R.string.wp_feature_share_everywhere, "shareeverywhere", android.R.drawable.ic_menu_share, null, "SHAREEVERYWHERE") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.SHARE_EVERYWHERE);
        }

        @Override
        Fragment getComponentFragment(Context context, PatientContext patientContext, String extra) {
            IShareEverywhereComponentAPI api = getApi(ComponentAPIKey.ShareEverywhere, IShareEverywhereComponentAPI.class);
            return api == null ? null : api.getShareFragment(patientContext);
        }
    },
    /**
     * Any one of the three account-detail points is enough, and the MO_BILLING flag must also be
     * set.
     */
    BILLING_ACCOUNTS_LIST(R.string.wp_feature_billing, "billing", android.R.drawable.ic_menu_agenda, BillingActivity.class, "ACCOUNTDETAILS", "HBACCOUNTDETAILS", "SBOACCOUNTDETAILS") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_BILLING);
        }

        @Override
        public Class<?> getActivityClass() {
            // Mobile-optimized web billing opens the web page, as the billing alerts do (BillingUtils.getBillingIntent).
            return BillingUtils.isWebBillingEnabled() ? WebBillingSummaryActivity.class : super.getActivityClass();
        }
    },
    PATIENT_ESTIMATES(R.string.wp_feature_patient_estimates, "patientestimates", android.R.drawable.ic_menu_agenda, WebPatientEstimatesActivity.class, "ESTIMATES") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.PATIENT_ESTIMATES);
        }
    },
    PREMIUM_BILLING(R.string.wp_feature_premium_billing, "premiumbilling", android.R.drawable.ic_menu_agenda, WebPremiumBillingActivity.class, "PREMIUMBILLING") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_PREMIUM_BILLING);
        }
    },
    INSURANCE_LEGACY(R.string.wp_feature_insurance, "insurance", android.R.drawable.ic_menu_agenda, InsuranceActivity.class, "INSURANCE") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2014(AuthenticateResponse.ProviderFeatureFlags.Insurance);
        }
    },
    LETTERS(R.string.wp_feature_letters, "letters", android.R.drawable.ic_dialog_email, WebLettersActivity.class, "LETTERS") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_LETTERS);
        }
    },
    DOCUMENT_CENTER(R.string.wp_feature_document_center, "documentcenter", android.R.drawable.ic_menu_upload, WebDocumentCenterActivity.class, "DOCUMENTCENTER") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.MO_DOCUMENT_CENTER);
        }
    },
    EVISIT(R.string.wp_feature_evisit, "evisit", android.R.drawable.ic_menu_call, EVisitWebViewActivity.class, "EVISIT") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.EVISIT);
        }
    },
    SYMPTOMCHECKER(R.string.wp_feature_symptom_checker, "symptomchecker", android.R.drawable.ic_menu_help, SymptomCheckerWebViewActivity.class, "SYMPTOMCHECKER") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_SYMPTOMCHECKER);
        }
    },
    ONMYWAY(R.string.wp_feature_on_my_way, "onmyway", android.R.drawable.ic_menu_directions, WebOnMyWayActivity.class, "ONMYWAY") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.ON_MY_WAY);
        }
    },
    /**
     * No server override and one security point, so only that point decides whether it is enabled.
     */
    FAMILY_ACCESS(R.string.wp_feature_family_access, "familyaccess", android.R.drawable.ic_menu_myplaces, WebFamilyAccessActivity.class, "FAMILYACCESS"),
    COMMUNITY_MANAGE(R.string.wp_feature_community_manage, "communitymanage", android.R.drawable.ic_menu_share, WebCommunityManageMyAccountsActivity.class, "MANAGEEXTERNALACCOUNTS") {
        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS);
        }
    },
    /**
     * Passes no security points, so its set is empty and both isSecurityEnabled methods return
     * true; with no server override, isFeatureEnabled is always true for it.
     */
    ACCOUNT_SETTINGS(R.string.wp_feature_account_settings, "accountsettings", android.R.drawable.ic_menu_preferences, AccountSettingsActivity.class);

    private final int titleResId;
    /**
     * Lower-case identifier used by getActivityDescriptor, makeBadgeNum, isFeatureFiltered and
     * getAllCustomFeatureMap.
     */
    private final String key;
    private final int iconResId;
    private final Class<?> activityClass;
    /**
     * Unmodifiable, so getSecurityPointStrings can return it directly without callers changing the
     * constant's rules.
     */
    private final Set<String> securityPoints;
    /**
     * A title set by the organization (setName), shown instead of the default title.
     */
    private String customName;
    /**
     * An icon loaded from the organization's server (setWebIcon), shown instead of the default icon.
     */
    private Bitmap webIcon;

    SpringboardFeature(int titleResId, String key, int iconResId, Class<?> activityClass, String... securityPoints) {
        this.titleResId = titleResId;
        this.key = key;
        this.iconResId = iconResId;
        this.activityClass = activityClass;
        // Duplicate points collapse in the HashSet; a constant listing none gets an empty set,
        // which the access checks treat as open to every patient.
        this.securityPoints = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(securityPoints)));
    }

    //region Description

    /**
     * @return The title of the organization for the feature, or its default title.
     */
    public String getName(Context context) {
        return customName != null ? customName : context.getString(titleResId);
    }

    /**
     * The name stays on this constant for every screen until set again; null brings back the
     * string-resource title in getName.
     */
    public void setName(String name) {
        customName = name;
    }

    public Drawable getIcon(Context context) {
        // A new BitmapDrawable wraps the web icon on every call; without a web icon the built-in
        // resource icon is loaded.
        return webIcon != null ? new BitmapDrawable(context.getResources(), webIcon) : ContextCompat.getDrawable(context, iconResId);
    }

    /**
     * Passing null makes getIcon fall back to iconResId.
     */
    public void setWebIcon(Bitmap icon) {
        webIcon = icon;
    }

    /**
     * @return The icon of the feature as a bitmap.
     */
    public Bitmap getBitmap() {
        // Reads the static applicationContext, so it must be set before this runs, as getIcon
        // calls into the context.
        Drawable icon = getIcon(MyChartManager.applicationContext);
        // Drawables without an intrinsic size report -1 and createBitmap rejects a side of 0 or
        // less, so each side is clamped to at least 1: a 48x48 icon gives a 48x48 bitmap, a
        // size-less one a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds start empty, so without setting them to the whole canvas nothing
        // would be drawn into the bitmap.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * @return The name other components know the feature by.
     */
    public String getActivityDescriptor() {
        return key;
    }

    /**
     * @return The security points of which the patient needs at least one.
     */
    public Set<String> getSecurityPointStrings() {
        return securityPoints;
    }

    /**
     * @return The number of alerts of the feature in the alert counts, which are keyed by feature key.
     */
    public int makeBadgeNum(Map<String, Integer> alertCounts) {
        // Looked up by key; a null map and a missing key both give 0, e.g. a map of {"messages":
        // 3} gives 3 for MESSAGES_LIST and 0 for every other constant.
        Integer count = alertCounts == null ? null : alertCounts.get(key);
        return count == null ? 0 : count;
    }

    //endregion

    //region Access

    /**
     * @return Whether the server of the organization supports the feature.
     */
    public boolean isServerSupported() {
        // Default for constants with no server flag; the overriding constants each check one
        // session feature flag instead.
        return true;
    }

    /**
     * @return Whether the current patient has one of the security points of the feature.
     */
    public boolean isSecurityEnabled() {
        // Asks about the session's current patient; an empty point set short-circuits to true
        // before the session is consulted.
        return securityPoints.isEmpty() || Session.currentPatientHasAnyFeature(securityPoints);
    }

    /**
     * @return Whether the feature can be used: the server supports it and the patient may use it.
     */
    public boolean isFeatureEnabled() {
        // Server support is checked first, so the security lookup is skipped when the server lacks
        // the feature.
        return isServerSupported() && isSecurityEnabled();
    }

    private boolean isEnabledFor(IWPPatient patient) {
        // Same two checks in the same order as isFeatureEnabled, but for a given patient;
        // filterEnabledFeatures calls it.
        return isServerSupported() && isSecurityEnabled(patient);
    }

    /**
     * @return Whether the patient has one of the security points of the feature.
     */
    public boolean isSecurityEnabled(IWPPatient patient) {
        if (securityPoints.isEmpty()) {
            return true;
        }
        // Returns at the first point the patient has, e.g. billing with only HBACCOUNTDETAILS
        // granted is enabled; HashSet iteration order can vary, which does not change the answer.
        for (String point : securityPoints) {
            if (Session.patientHasFeature(point, patient)) {
                return true;
            }
        }
        return false;
    }

    //endregion

    //region Screens

    public Class<?> getActivityClass() {
        return activityClass;
    }

    /**
     * @return Whether the feature is opened as a component fragment rather than an activity.
     */
    public boolean isComponentFeature() {
        // Reads the field, not getActivityClass, so an override such as BILLING_ACCOUNTS_LIST's
        // does not change the answer.
        return activityClass == null;
    }

    /**
     * Adds the extras the screen of the feature needs to its intent.
     */
    public void modifyIntent(Intent intent, Context context) {
    }

    /**
     * @return The fragment of the component showing the feature, or null.
     */
    Fragment getComponentFragment(Context context, PatientContext patientContext, String extra) {
        // Default for activity features; the component constants override it, and
        // TEST_RESULTS_DETAIL forwards to TEST_RESULTS_LIST.
        return null;
    }

    /**
     * @return The intent opening the component of the feature for the patient, or null.
     */
    public Intent getComponentIntent(Context context, PatientContext patientContext) {
        // Passes a null extra, which the overrides take as no particular item, so questionnaires
        // open their list here.
        Fragment fragment = getComponentFragment(context, patientContext, null);
        return fragment == null ? null : ComponentActivity.createIntent(context, fragment);
    }

    /**
     * @return The intent opening the component at the item named by extra (for example a result
     * or questionnaire id), or null when there is no such item.
     */
    public Intent getComponentIntent(Context context, PatientContext patientContext, String extra) {
        // Unlike the two-argument overload, a null extra returns null here rather than opening the
        // feature's default screen.
        if (extra == null) {
            return null;
        }
        Fragment fragment = getComponentFragment(context, patientContext, extra);
        return fragment == null ? null : ComponentActivity.createIntent(context, fragment);
    }

    private static <T extends com.brivitra.patientengagement.core.component.IComponentAPI> T getApi(ComponentAPIKey apiKey, Class<T> type) {
        // Looks the API up by key on the shared provider and returns it typed as the given
        // interface; every caller in this enum null-checks the result.
        return ComponentAPIProvider.getInstance().getApi(apiKey, type);
    }

    /**
     * Adds the feature to the springboard when it is among the enabled features.
     */
    void addToSpringboard(String title, List<SpringboardItem> items, Map<String, Integer> alertCounts, Set<SpringboardFeature> enabledFeatures) {
        // Membership in enabledFeatures, as built by filterEnabledFeatures, alone decides; the
        // title comes from the caller, not from getName.
        if (enabledFeatures.contains(this)) {
            items.add(new AlertItem(title, this, alertCounts));
        }
    }

    //endregion

    //region All features

    /**
     * @return The features the springboard lists, each once: not the screens inside a feature (a
     * result's or a visit's, which the host-app facade and deep links open), and of the two
     * schedulers only the one that the scheduling mode picks.
     */
    public static Set<SpringboardFeature> getFeatureSet() {
        // Starts from every constant except the five listed, so any other constant is included by
        // default; complementOf returns a mutable EnumSet that iterates in declaration order.
        Set<SpringboardFeature> features = EnumSet.complementOf(EnumSet.of(TEST_RESULTS_DETAIL, FUTURE_APPOINTMENT, PAST_APPOINTMENT, SCHEDULE_APPOINTMENT, WEB_SCHEDULE_APPOINTMENT));
        LaunchMode scheduling = AppointmentService.getSchedulingMode();
        // NATIVE adds SCHEDULE_APPOINTMENT, any other mode except UNALLOWED adds
        // WEB_SCHEDULE_APPOINTMENT, and UNALLOWED adds neither, so the set never holds both
        // schedulers.
        if (scheduling != LaunchMode.UNALLOWED) {
            features.add(scheduling == LaunchMode.NATIVE ? SCHEDULE_APPOINTMENT : WEB_SCHEDULE_APPOINTMENT);
        }
        return features;
    }

    /**
     * @return The features in the default order of the springboard.
     */
    public static List<SpringboardFeature> getAllTypesInOrder() {
        // values() returns a fresh array on each call, so this is a new fixed-size list: set
        // works, but add or remove throws UnsupportedOperationException.
        return Arrays.asList(values());
    }

    /**
     * @return The features of the set that the patient may use.
     */
    public static Set<SpringboardFeature> filterEnabledFeatures(IWPPatient patient, Set<SpringboardFeature> features) {
        // The result is an EnumSet, so it iterates in declaration order whatever the order of the
        // input set.
        Set<SpringboardFeature> enabled = EnumSet.noneOf(SpringboardFeature.class);
        for (SpringboardFeature feature : features) {
            if (feature.isEnabledFor(patient)) {
                enabled.add(feature);
            }
        }
        return enabled;
    }

    /**
     * @return Whether the organization hides the feature: its name or key is in the list (any case).
     */
    public static boolean isFeatureFiltered(SpringboardFeature feature, List<String> bannedTypes) {
        // A null feature or a null list means nothing is hidden.
        if (feature == null || bannedTypes == null) {
            return false;
        }
        for (String banned : bannedTypes) {
            // Either form matches regardless of case: "TEST_RESULTS_LIST" and "TestResults" both
            // hide TEST_RESULTS_LIST.
            if (feature.name().equalsIgnoreCase(banned) || feature.key.equalsIgnoreCase(banned)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return The features by the lower-case key the server names them with.
     */
    public static Map<String, SpringboardFeature> getAllCustomFeatureMap() {
        Map<String, SpringboardFeature> map = new HashMap<>();
        for (SpringboardFeature feature : values()) {
            // Locale.US keeps lower-casing independent of the device language, such as the Turkish
            // dotless i; a repeated key would let the later constant replace the earlier one.
            map.put(feature.key.toLowerCase(Locale.US), feature);
        }
        return map;
    }

    //endregion
}
