/*
 * Maps each named text slot to organization-supplied custom text, falling back to a bundled
 * Android string resource. Custom values sit in a static cache of string maps keyed by
 * organization key. Callers fill the map returned by getStringMap or getDefaultStringMap, and
 * getString reads only the map under the current default key, so setDefaultKey decides which
 * organization's text is seen. A lookup upper-cases the StringType key and uses a non-blank cached
 * value when present; otherwise it loads the resource unless its id is 0. The placeholder overload
 * then substitutes @KEY@ tokens, and clearAll empties the whole cache.
 */
package epic.mychart.android.library.general;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * CustomStrings provides access to all customizable String resources in MyChart.
 */
public final class CustomStrings {

    /**
     * Each constant pairs a lookup key with a fallback resource id. Some also carry the
     * IPEOrganization custom-string value that getStringType uses to find the constant.
     */
    public enum StringType {
        //* Customizable strings with default *//
        TestResultsTitle(R.string.wp_testresults_title, "TestResults", IPEOrganization.OrganizationCustomString.TestResults),
        MessagesTitle(R.string.wp_messages_title, "Messages"),
        AppointmentsTitle(R.string.wp_appointments_title, "Appointments"),
        SchedulingTitle(R.string.wp_scheduling_title, "Scheduling"),
        /**
         * MedAdviceTitle and CustSvcTitle share one fallback resource, so they differ only when
         * the custom map holds an entry under their own keys.
         */
        MedAdviceTitle(R.string.wp_compose_title, "MedicalAdvice"),
        CustSvcTitle(R.string.wp_compose_title, "CustomerService"),
        MedAdviceType(R.string.wp_message_type_medadvice, "MedicalAdviceType"),
        CustSvcType(R.string.wp_message_type_custsvc, "CustomerServiceType"),
        HealthAdvisoriesTitle(R.string.wp_healthadvisories_title, "HealthAdvisories"),
        PreventiveCareTitle(R.string.wp_preventivecare_title, "PreventiveCare"),
        HealthSummaryTitle(R.string.wp_healthsummary_title, "HealthSummary"),
        MedicationsTitle(R.string.wp_medications_title, "Medications", IPEOrganization.OrganizationCustomString.Medications),

        MedicalAdviceHeader(R.string.wp_compose_medicaladviceheader, "MedicalAdviceHeader"),
        CustomerServiceHeader(R.string.wp_compose_customerserviceheader, "CustomerServiceHeader"),
        DoctorsCommentHeader(R.string.wp_testdetail_commenttitle, "DoctorsCommentHeader"),

        RxRefillListHeader(R.string.wp_medicationrefill_listTitle, "RxRefillListHeader"),
        RxRefillDetailsHeader(R.string.wp_medicationrefill_title, "RxRefillDetailsHeader"),
        RxRefillErrorAdmitted(R.string.wp_medications_refillMessageAdmitted, "RxRefillErrorAdmitted"),
        RxRefillListEmptyMessage(R.string.wp_medicationrefill_listEmpty, "RxRefillListEmptyMessage"),
        RxRefillButtonTextEnabled(R.string.wp_medicationrefill_refillButtonTextEnabled, "RxRefillButtonTextEnabled"),
        RxRefillButtonTextDisabled(R.string.wp_medicationrefill_refillButtonTextDisabled, "RxRefillButtonTextDisabled"),
        RxRefillButtonTextDisabledAdmitted(R.string.wp_medicationrefill_refillButtonTextAdmitted, "RxRefillButtonTextDisabledAdmitted"),
        RxRefillNoAvailablePharmacies(R.string.wp_medications_no_pharmacies_error, "RxRefillNoAvailablePharmacies"),
        RxRefillButtonDescriptionSingle(R.string.wp_medications_refillbuttondescriptionsingle, "RxRefillButtonDescriptionSingle"),
        RxRefillButtonDescription(R.string.wp_medications_refillbuttondescription, "RxRefillButtonDescription"),
        RxRefillBodyNoRefillsRemaining(R.string.wp_medicationbody_no_refills_remaining, "RxRefillBodyNoRefillsRemaining"),
        RxRefillBodyOneRefillRemaining(R.string.wp_medicationbody_1_refill_remaining, "RxRefillBodyOneRefillRemaining"),
        RxRefillBodyMultipleRefillRemaining(R.string.wp_medicationbody_n_refills_remaining, "RxRefillBodyMultipleRefillRemaining"),
        RxRefillBodyRefillPrefix(R.string.wp_medicationbody_refill_prefix, "RxRefillBodyRefillPrefix"),
        RxRefillRequestSuccess(R.string.wp_medications_refill_success_message, "RxRefillRequestSuccess"),
        RxRefillBillingMedicationLabel(R.string.wp_medicationrefill_refillMedsLabel, "RxRefillBillingMedicationLabel"),
        RxRefillBillingRenewLabel(R.string.wp_medicationrefill_renewMedsLabel, "RxRefillBillingRenewLabel"),
        RxRefillBillingPaymentTitle(R.string.wp_billing_medrefillpaymentselectiontitle, "RxRefillBillingPaymentTitle"),
        RxRefillDueAlertPatientSingle(R.string.wp_alert_rxrefilldue_single, "RxRefillDueAlertPatientSingle"),
        RxRefillDueAlertPatientMultiple(R.string.wp_alert_rxrefilldue_multiple, "RxRefillDueAlertPatientMultiple"),
        RxRefillDueAlertProxySingle(R.string.wp_alert_rxrefilldue_proxy_single, "RxRefillDueAlertProxySingle"),
        RxRefillDueAlertProxyMultiple(R.string.wp_alert_rxrefilldue_proxy_multiple, "RxRefillDueAlertProxyMultiple"),

        ScheduleReasonForVisitNote(R.string.wp_reasonforvisit_instructions, "ScheduleReasonForVisitNote"),
        ScheduleHeader(R.string.wp_scheduling_preslotheader, "ScheduleHeader"),
        ListSeparatorPrimary(R.string.wp_general_listseparatorprimary, "ListSeparatorPrimary", IPEOrganization.OrganizationCustomString.ListSeparatorPrimary),
        ListSeparatorSeconday(R.string.wp_general_listseparatorsecondary, "ListSeparatorSecondary"),
        PCPIndicator(R.string.wp_general_pcp, "PCPIndicator"),
        BillingTitle(R.string.wp_billing_title, "Billing"),

        /**
         * With an empty key, getString's key check fails and the map is never read, so the login
         * hints come only from their resources.
         */
        LoginUsernameHint(R.string.wp_login_username, ""),
        LoginPasswordHint(R.string.wp_login_password, ""),

        ECheckIn(R.string.wp_appointments_default_echeckin_name, "eCheckInName"),
        ECheckInForInpatient(R.string.wp_appointments_echeckin_name_inpatient, "eCheckInNameForInpatient"),
        ECheckInComplete(R.string.wp_futureappointment_checkinonline_title_complete, "eCheckInComplete"),
        /**
         * A resource id of 0 means there is no fallback. Without a non-blank custom entry,
         * getString returns null or the blank custom value, and the placeholder overload turns
         * null into an empty string.
         */
        ECheckInCompleteDetails(0, "eCheckInCompleteDetails"),
        InpatientECheckInComplete(R.string.wp_futureappointment_checkinonline_title_complete, "InpatientEcheckInComplete"),
        Questionnaires(R.string.wp_questionnaires_title, "Questionnaires", IPEOrganization.OrganizationCustomString.Questionnaires),
        /**
         * Shares the key "PreventiveCare" with PreventiveCareTitle, so both constants read the
         * same custom entry; only this one is reachable through getStringType.
         */
        PreventiveCare(R.string.wp_preventivecare_title, "PreventiveCare", IPEOrganization.OrganizationCustomString.PreventiveCare),
        PregnancyHubTitle(R.string.wp_pregnancyhub_title, "PregnancyHub", IPEOrganization.OrganizationCustomString.PregnancyHub),
        AppointmentConfirmDetails(R.string.wp_future_appointment_not_confirmed_detail_message, "AppointmentConfirmDetails"),
        InsuranceTitle(R.string.wp_insurance_main_activity, "Insurance"),

        RescheduleInstructions(0, "RescheduleInstructions"),

        AvsPdfWarningHeader(R.string.wp_avs_pdf_warning_header, "AvsPdfWarningHeader"),

        QuickScheduleTitle(R.string.wp_scheduling_quickschedule_title, "QuickSchedule"),
        EVisitTitle(R.string.wp_evisit_title, "EVisitName", IPEOrganization.OrganizationCustomString.EVisitName),
        PatientEstimates(R.string.wp_patient_estimates_title, "Estimates"),
        ToDoTitle(R.string.wp_todo_title, "ToDo", IPEOrganization.OrganizationCustomString.ToDo),

        ExpiredPasswordTitle(R.string.wp_settings_password_expiry_title, "ExpiredPasswordTitle"),
        PasswordResetTitle(R.string.wp_settings_password_change_title, "PasswordResetTitle"),
        PasswordRequirements(R.string.wp_settings_password_change_requirements, "PasswordRequirements"),
        ShareEverywhereTitle(R.string.wp_share_everywhere_title, "ShareEverywhere", IPEOrganization.OrganizationCustomString.ShareEverywhere),
        SymptomCheckerTitle(R.string.wp_symptom_checker_title, "SymptomChecker"),
        TestResultsPreText(0, "TestResultsPreText", IPEOrganization.OrganizationCustomString.TestResultsPreText),
        TestResultsPostText(0, "TestResultsPostText", IPEOrganization.OrganizationCustomString.TestResultsPostText),
        TrackMyHealthTitle(R.string.wp_track_my_health_title, "TrackMyHealth"),
        AddFlowsheetReadingsTitle(R.string.wp_flowsheet_add_readings, "AddFlowsheetReadings"),
        AccountSettingsTitle(R.string.wp_device_title, "Settings"),
        LettersTitle(R.string.wp_letters_title, "Letters"),
        OnMyWayTitle(R.string.wp_onmyway_title, "OnMyWay"),
        PremiumBilling(R.string.wp_premium_billing_default_title, "PremiumBilling"),
        ShareEverywhereDisclaimer(0, "ShareEverywhereAdditionalText", IPEOrganization.OrganizationCustomString.ShareEverywhereAdditionalText),
        MedicationsHospitalAdmissionBannerText(0, "MedicationsHospitalAdmissionBannerText", IPEOrganization.OrganizationCustomString.MedicationsHospitalAdmissionBannerText),
        MedicationsHospitalAdmissionBannerProxyText(0, "MedicationsHospitalAdmissionBannerProxyText", IPEOrganization.OrganizationCustomString.MedicationsHospitalAdmissionBannerProxyText),
        TestResultDetailFDIRowBody(R.string.wp_testdetail_fdi_row_body, "TestResultDetailFDIRowBody"),
        AbnormalFlowsheetReadingAlert(R.string.wp_flowsheet_value_abnormal, "AbnormalFlowsheetReadingAlertText"),
        EducationTitle(R.string.wp_education_title, "Education"),
        DocumentCenterTitle(R.string.wp_document_center_default_title, "DocumentCenter"),
        NotAllowedToJoinVideoVisitMessage(R.string.wp_appointment_not_allowed_to_join_video_message, "NotAllowedToJoinVideoVisitMessage"),
        CannotJoinVideoVisitMessage(R.string.wp_appointment_cannot_join_video_visit_message, "CannotJoinVideoVisitMessage"),

        EmergencyPhoneNumber(0, "EmergencyPhoneNumber", IPEOrganization.OrganizationCustomString.EmergencyPhoneNumber);


        /**
         * Key into the custom string map. getString upper-cases it before the lookup, so stored
         * keys must be upper case to match.
         */
        private final String _xmlKey;
        /**
         * Android string resource id used as the fallback; 0 disables the fallback.
         */
        private final int _defaultRes;
        /**
         * Null for constants built with the two-argument constructor; each non-null value appears
         * on one constant only.
         */
        private final IPEOrganization.OrganizationCustomString _customString;

        /**
         * Leaves the custom string null, which lets getStringType(null) match such constants.
         */
        StringType(int defaultRes, String key) {
            _xmlKey = key;
            _defaultRes = defaultRes;
            _customString = null;
        }

        StringType(int defaultRes, String key, IPEOrganization.OrganizationCustomString customString){
            _xmlKey = key;
            _defaultRes = defaultRes;
            _customString = customString;
        }

        /**
         * Scans the constants in declaration order and returns the first whose custom string is
         * the same reference as the argument. Passing null matches the first constant without one,
         * MessagesTitle, and a value carried by no constant yields null.
         */
        public static StringType getStringType(@Nullable IPEOrganization.OrganizationCustomString customString){
            for (StringType stringType: StringType.values()){
                if (stringType._customString == customString){
                    return stringType;
                }
            }
            return null;
        }
        int defaultRes(){
            return _defaultRes;
        }

        String key(){
            return _xmlKey;
        }
    }

    /**
     * Returns the map of custom strings stored under the default key.
     * @return a Map where the keys are the string keys, and the values are the custom strings.
     */
    public static Map<String, String> getDefaultStringMap(){
        // Delegates to getStringMap, so a missing map is created. If no default key was set, the
        // map is stored under a null key, which HashMap allows.
        return getStringMap(defaultKey);
    }

    /**
     * Returns the map of custom strings stored under the given key, creating it if needed.
     * @param key The organization key, or empty to use the default key.
     * @return a Map where the keys are the string keys, and the values are the custom strings.
     */
    public static Map<String, String> getStringMap(String key) {
        // A null or empty key is replaced by the default key, which may itself be null.
        if (TextHelper.isNullOrEmpty(key)) {
            key = defaultKey;
        }
        // Lazily creates an empty map, so callers always get a live, non-null map they can fill in
        // place, and later lookups see their entries.
        if (!cachedMaps.containsKey(key)) {
            cachedMaps.put(key, new HashMap<String, String>());
        }
        return cachedMaps.get(key);
    }
    /**
     * Organization key to that organization's map of upper-case string keys to custom text;
     * static, so it is shared by every caller of this class.
     */
    private static final Map<String, Map<String, String>> cachedMaps = new HashMap<>();

    /**
     * Each inner map is cleared before the outer map, so map references previously returned by
     * getStringMap also end up empty rather than keeping stale text.
     */
    public static void clearAll() {
        for (String key : cachedMaps.keySet()) {
            cachedMaps.get(key).clear();
        }
        cachedMaps.clear();
    }
    /**
     * Sets the default key that is used when no key is given.
     * @param key The key of the default organization
     */
    public static void setDefaultKey(String key) {
        // Only changes which cached map getString reads. No map is copied or cleared, so entries
        // stored under the old key remain until clearAll.
        defaultKey = key;
    }
    /**
     * Null until setDefaultKey is called.
     */
    private static String defaultKey;

    public static String getDefaultKey() {
        return defaultKey;
    }

    /**
     * Returns the string referenced by the associated {@link StringType}.
     * @param context The context which the string will be retrieved.
     * @param stringType The type of string.
     * @return The string result, or null if the string can't be found.
     */
    public static String getString(Context context, final StringType stringType){
        // A null type returns null before any map or resource access.
        if (stringType == null) {
            return null;
        }
        String value = null;
        // For example, TestResultsTitle looks up "TESTRESULTS", so the maps must be filled with
        // upper-case keys.
        String key = TextHelper.toUppercase(stringType.key());

        // Custom text is taken only from the default organization's map. A key that is empty after
        // upper-casing skips the map entirely.
        if(!TextHelper.isNullOrEmpty(key) && getDefaultStringMap().containsKey(key)){
            value = getDefaultStringMap().get(key);
        }
        // A missing, empty or whitespace-only custom value falls back to the resource. For
        // example, a custom "  " for MessagesTitle yields the bundled title, while for
        // TestResultsPreText (id 0) the blank value is returned unchanged.
        if (StringUtils.isBlank(value) && stringType.defaultRes() != 0){
            value = context.getString(stringType.defaultRes());
        }
        return value;
    }


    /**
     * Returns the string referenced by the associated {@link StringType} with placeholders.
     * @param context The context which the string will be retrieved.
     * @param stringType The type of string.
     * @param placeholders The placeholders which will replace the @PLACEHOLDER@ in the string.
     * @return The string result, or an empty string if the string can't be found.
     */
    public static String getString(Context context, final StringType stringType, final @NonNull Map<String, String> placeholders){
        // Resolves the text with the two-argument getString, then substitutes placeholders; a null
        // result becomes an empty string.
        return replacePlaceholders(getString(context,stringType), placeholders);
    }

    /**
     * Public, so it also serves text not resolved through getString. Placeholder keys are given
     * without the surrounding @ signs.
     */
    public static String replacePlaceholders(String value, final @NonNull Map<String, String> placeholders){
        if (value == null){
            return "";
        }
        // Keys are substituted in the map's iteration order, and String.replace swaps every
        // occurrence: "@N@ of @N@" with N mapped to "2" becomes "2 of 2". A substituted value that
        // contains another @KEY@ token may be replaced by a later key.
        for (String key : placeholders.keySet()){
            String placeholder = "@" + key + "@";
            if (value.contains(placeholder)){
                value = value.replace(placeholder, placeholders.get(key));
            }
        }
        return value;
    }


}
