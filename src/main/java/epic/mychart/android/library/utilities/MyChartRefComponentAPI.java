/*
 * Answers calls from other components with app state, locale settings, intents, fragments and
 * views, mostly by passing each call through to session, locale, device-store and intent-factory
 * helpers. Most intent-returning methods first run a matching access check that yields a
 * ComponentAccessResult and return null unless the result is ACCESS_ALLOWED. Those checks share
 * one setup test: a null patient context, patient or organization gives NOT_AUTHENTICATED. Some
 * then test security keys through hasAccessTo, giving MISSING_SECURITY, and then server features
 * through supportsFeature, giving MISSING_SERVER_UPDATE. Shared state is read from the static
 * Session at call time, not held in fields.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IEducationWebViewComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.component.IHealthSummaryBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IMedicationsBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IMessageComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.IQuestionnairesBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.ITestResultDetailComponentAPI;
import com.brivitra.patientengagement.core.component.ITrackMyHealthComponentAPI;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.H2GDataSourceFragment;

import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.community.CommunityOrganizationManager;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.healthadvisories.HealthAdvisoryMarkCompleteActivity;
import epic.mychart.android.library.healthsummary.HealthIssuesFragment;
import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.models.MonitoredAppointment;
import epic.mychart.android.library.medications.MedicationsFragment;
import epic.mychart.android.library.medications.MedicationsWebViewManager;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.springboard.ProviderDetailView;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.todo.EducationWebViewActivity;
import epic.mychart.android.library.todo.PatientAssignedQuestionnaireWebViewActivity;
import epic.mychart.android.library.trackmyhealth.TrackMyHealthActivity;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of the IMyChartRefComponentAPI, which provides core app-specific functionality to
 * other components.
 */
public class MyChartRefComponentAPI implements IMyChartRefComponentAPI,
                                               IQuestionnairesBridgingComponentAPI,
                                               IEducationWebViewComponentAPI,
                                               IAppointmentComponentAPI,
                                               ITrackMyHealthComponentAPI,
                                               IMessageComponentAPI,
                                               IHealthSummaryBridgingComponentAPI,
                                               ITestResultDetailComponentAPI,
                                               IMedicationsBridgingComponentAPI,
                                               IH2GManageMyAccountComponentAPI,
                                               IApplicationComponentAPI,
                                               IDeepLinkComponentAPI,
                                               IH2GOrgPopupComponentAPI {

    ////////////
    // IMyChartRefComponentAPI
    ////////////

    ///
    /// Resources / Localization / Etc
    ///

    @Override
    public boolean isRightToLeft() {
        // The right-to-left answer is exactly LocaleUtil.isArabicLocale(); no other locale test is
        // made here.
        return LocaleUtil.isArabicLocale();
    }

    @Override
    public boolean hasActivePatient() { return Session.isUserActive(); }

    @Override
    public boolean isInitialized() {
        // The result of MyChartManager.isBrandedApp() is passed through unchanged; no session or
        // patient state is consulted.
        return MyChartManager.isBrandedApp();
    }

    @Override
    public Locale getCurrentLocale() {
        return LocaleUtil.getAppLocale();
    }

    @Override
    public Locale getLocale() {
        // getCurrentLocale returns the app locale and this method the format locale, so the two
        // can differ; callers that format dates or numbers get this one.
        return LocaleUtil.getFormatLocale();
    }

    @Override
    public boolean isMonthFirst() {
        // Month-first ordering comes from LocaleUtil, so it follows whatever locale that helper
        // uses rather than either Locale returned above.
        return LocaleUtil.isMonthFirst();
    }

    ///
    /// Context Data
    ///

    @Override
    public boolean isReady() {
        // The readiness answer is MyChartManager.isSelfSubmittedApp(), read fresh on each call.
        return MyChartManager.isSelfSubmittedApp();
    }

    /**
     * Always false here, so callers take the path of a release build.
     */
    @Override
    public boolean isTestEnvironment() {
        return false;
    }

    @Override
    public boolean isAuthenticated() {
        // Only FULLY_AUTHENTICATED counts; any other AuthenticationStatus value yields false.
        return WPAPIUserManager.getAuthenticationStatus() == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED;
    }

    @Override
    public boolean isManageAccountEnabled() {
        // The manage-account answer is taken directly from CommunityUtils.isAsyncLoading().
        return CommunityUtils.isAsyncLoading();
    }

    @Override
    public boolean isMedicationsBridgingEnabled() {
        // The bridging answer is taken directly from MyChartManager.shouldEnableLogoutButton().
        return MyChartManager.shouldEnableLogoutButton();
    }

    @Override
    public UserContext getUserContext() {
        return Session.getUserContext();
    }

    @Override
    public PatientContext getPatientContext() {
        return Session.getPatientContext();
    }

    @Override
    public String getApplicationKey() {
        return MyChartManager.getApplicationKey();
    }

    @Override
    public List<IMyChartRefComponentAPI.SecondaryLoginMethod> getSecondaryLoginMethods(Context context) {
        // A new list is built on each call, so callers may change it without affecting later
        // results.
        List<IMyChartRefComponentAPI.SecondaryLoginMethod> loginMethods = new ArrayList<>();
        // Fingerprint is only offered together with the passcode
        if (AccountSettingsSaver.isPasscodeEnabled(WebServer.getCurrentServer(context))) {
            loginMethods.add(IMyChartRefComponentAPI.SecondaryLoginMethod.PASSCODE);
            if (MyChartFileUtil.isFingerprintAvailable(context)) {
                loginMethods.add(IMyChartRefComponentAPI.SecondaryLoginMethod.FINGERPRINT);
            }
        }
        // Passcode on with fingerprint available gives [PASSCODE, FINGERPRINT] in that order;
        // passcode off gives an empty list whatever the fingerprint state.
        return loginMethods;
    }

    @Override
    public View createMyChartView(Context context,
                  String providerId,
                  String providerName,
                  String providerPhotoUrl,
                  String providerThumbnailUrl,
                  String providerVideoUrl,
                  boolean canContact,
                  boolean canSchedule,
                  boolean canRequestReferral,
                  boolean isProvOfSameTypeAsDoctor,
                  String providerType,
                  boolean shouldFilterProviderSpecialty,
                  String providerSpecEpicId,
                  String providerSpecName) {

        // The Provider is built from the flat arguments in the same order as the method's
        // parameters, so adding a field means changing both this call and the signature.
        Provider prov = new Provider(providerId, providerName, providerPhotoUrl, providerThumbnailUrl, providerVideoUrl,
                canContact, canSchedule, canRequestReferral, isProvOfSameTypeAsDoctor, providerType, shouldFilterProviderSpecialty,
                providerSpecEpicId, providerSpecName);

        // The two false flags are fixed for every caller; only the built View is returned, so the
        // caller never holds the ProviderDetailView itself.
        ProviderDetailView detailView = new ProviderDetailView(context, prov, false, false);
        return detailView.getView();
    }

    ////////////
    // IQuestionnairesBridgingComponentAPI
    ////////////

    @Override
    public Intent getQuestionnairesIntent(PatientContext patientContext,
                    Context context,
                    String notificationSystemId,
                    String notificationId,
                    String notificationInstantId) {

        // Check for appropriate access
        if (getQuestionnaireAccessResult(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            // A denial is reported as null rather than an exception; callers wanting the reason
            // can call getQuestionnaireAccessResult with the same context.
            return null;
        }
        return PatientAssignedQuestionnaireWebViewActivity.makeIntent(context, notificationSystemId, notificationId,
                notificationInstantId);
    }

    /**
     * Only the setup test applies: no security key or server feature is needed, so any context
     * with a patient and an organization gets ACCESS_ALLOWED.
     */
    public ComponentAccessResult getQuestionnaireAccessResult(PatientContext patientContext) {

        // Make sure we are properly set up
        if (patientContext == null || patientContext.getPatient() == null ||
                patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    ////////////
    // IEducationWebViewComponentAPI
    ////////////

    @Override
    public Intent getEducationWebViewIntent(PatientContext patientContext,
                    Context context,
                    String notificationSystemId,
                    String notificationId,
                    String notificationInstantId,
                    String orderId) {

        // Check for appropriate access
        if (getEducationAccessResult(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            // Returns null on denial, as the other intent builders do.
            return null;
        }

        // The order id is passed last, after the three notification identifiers.
        return EducationWebViewActivity.makeIntent(context, notificationSystemId,
                notificationId, notificationInstantId, orderId);
    }

    /**
     * Like the questionnaire check, this needs only a patient and an organization.
     */
    public ComponentAccessResult getEducationAccessResult(PatientContext patientContext) {

        // Make sure we are properly set up
        if (patientContext == null || patientContext.getPatient() == null ||
                patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }


    ////////////
    // Appointments and health advisories
    ////////////

    @Override
    public Intent getMyChartIntent(PatientContext patientContext,
                    Context context,
                    String appJsonData,
                    String linkJsonData,
                    boolean fromMessagesOrRefrences) {

        // Check for appropriate access
        if (getHealthAdvisoryAccessResult(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            // This scheduling intent is gated by getHealthAdvisoryAccessResult, so it needs the
            // same HEALTHREMINDERS key and MARK_HMTOPIC_COMPLETE feature as getRegistrationIntent.
            return null;
        }
        return WebSchedulingActivity.createProcedureIntent(context, appJsonData, linkJsonData, fromMessagesOrRefrences);
    }

    @Override
    public Intent getRegistrationIntent(PatientContext patientContext,
                    Context context,
                    String topicId,
                    String topicName,
                    String dueDate,
                    String completedDate) {

        // Check for appropriate access
        if (getHealthAdvisoryAccessResult(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // The argument order differs from this method's: topicName moves after dueDate and
        // completedDate, so the two must not be matched by position.
        return HealthAdvisoryMarkCompleteActivity.createIntent(context, topicId, dueDate, completedDate, topicName);
    }

    /**
     * The order of checks decides which result is reported: a patient lacking HEALTHREMINDERS at
     * an organization also lacking MARK_HMTOPIC_COMPLETE gets MISSING_SECURITY, not
     * MISSING_SERVER_UPDATE.
     */
    public ComponentAccessResult getHealthAdvisoryAccessResult(PatientContext patientContext) {

        // Make sure we are properly set up
        if (patientContext == null || patientContext.getPatient() == null ||
                patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // The setup check above guarantees getPatient() is non-null at this point.
        if (!patientContext.getPatient().hasAccessTo("HEALTHREMINDERS")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        // Reached only with the security key present, so MISSING_SERVER_UPDATE means the patient
        // may use the feature but the organization does not support it.
        if (!patientContext.getOrganization().supportsFeature(SupportedFeature.MARK_HMTOPIC_COMPLETE)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Intent getVisitDetailIntent(PatientContext patientContext,
                    Context context,
                    String csn,
                    String organizationId) {

        // Check for appropriate access
        if (getAppointmentDetailsAccessResult(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // The organization is rebuilt from the passed id alone and marked not external; nothing
        // else about it comes from the caller.
        OrganizationInfo organizationInfo = new OrganizationInfo();
        organizationInfo.setOrganizationId(organizationId);
        organizationInfo.setExternal(false);
        // Apart from the context, csn and organization, every argument is fixed, so callers cannot
        // change these options through this method.
        return FutureAppointmentFragment.createIntent(context, csn, false, organizationInfo, null, false);
    }

    /**
     * Either key is enough: a patient with PREADMISSION but not APPTDETAILS gets ACCESS_ALLOWED;
     * only a patient with neither gets MISSING_SECURITY.
     */
    public ComponentAccessResult getAppointmentDetailsAccessResult(PatientContext patientContext) {

        // Make sure we are properly set up
        if (patientContext == null || patientContext.getPatient() == null ||
                patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // Either appointment details or pre-admission security is enough
        if(!patientContext.getPatient().hasAccessTo("APPTDETAILS") &&
            !patientContext.getPatient().hasAccessTo("PREADMISSION")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Intent getDetailIntent(PatientContext patientContext, Context context, String csn) {

        // Check for appropriate access
        if (getECheckInAccessResult(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // Only the context and csn come from the caller; the organization is built with the
        // boolean constructor and the other arguments are fixed.
        return WebCheckInOnlineActivity.createIntent(context, csn, new OrganizationInfo(false), null, false, null);
    }

    public ComponentAccessResult getECheckInAccessResult(PatientContext patientContext) {

        // Make sure we are properly set up
        if (patientContext == null || patientContext.getPatient() == null ||
                patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        if (!patientContext.getPatient().hasAccessTo("ECHECKIN")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Intent getAppointmentIntent(Context context, IAppointmentComponentAPI.IAppointmentProvider apptProvider) {

        // Check for appropriate access.
        if (getAccess() != ComponentAccessResult.ACCESS_ALLOWED) {
            // The patient context plays no part here; access depends only on getAccess().
            return null;
        }
        return WebSchedulingActivity.createProviderIntent(context, apptProvider);
    }

    @Override
    public ComponentAccessResult getAccess() {
        // A false from AppointmentService.isSchedulingAvailable() always maps to MISSING_SECURITY;
        // this check never reports NOT_AUTHENTICATED or MISSING_SERVER_UPDATE.
        return AppointmentService.isSchedulingAvailable() ? ComponentAccessResult.ACCESS_ALLOWED : ComponentAccessResult.MISSING_SECURITY;
    }

    ////////////
    // Applications
    ////////////
    @Override
    public void signOut(Context context) {
        // The two logout methods differ only in the third flag: false here, true in
        // initialize.
        AuthState.logOut(context, false, false);
    }

    @Override
    public void initialize(Context context) {
        AuthState.logOut(context, false, true);
    }

    @Override
    public void launchManageAccount(Context context) {
        // Delegates entirely to CommunityOrganizationManager.refreshOrganizations with the given
        // context.
        CommunityOrganizationManager.refreshOrganizations(context);
    }

    @Override
    public void showBiometricPrompt(Context context) {
        // The patient access is read from Session at the moment of the call, so it refers to
        // whichever patient is current then.
        AlertManager.getInstance().refreshPatient(context, Session.getCurrentPatientAccess());
    }

    @Override
    public String getAppName(Context context) {
        // The appointment is looked up on each call, so the result changes as monitoring starts or
        // stops.
        MonitoredAppointment currentAppt = AppointmentArrivalMonitoringManager.getCurrentAppointment(context);
        if (currentAppt != null) {
            return currentAppt.getCsn();
        }
        // An empty string, not null, is returned when no appointment is being monitored.
        return "";
    }

    ////////////
    // ITrackMyHealthComponentAPI
    //////

    @Override
    public Intent getTrackMyHealthIntent(PatientContext patientContext, Context context) {
        // Check for appropriate access.
        if (getTrackMyHealthAccessResult(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            // Returns null on denial; getTrackMyHealthAccessResult gives the reason.
            return null;
        }

        // Only the context is passed; the activity gets no patient data through this intent.
        return TrackMyHealthActivity.createIntent(context);
    }

    /**
     * Security is checked before the server feature: a patient lacking PTENTDFLSH gets
     * MISSING_SECURITY even when PATIENT_ENTERED_FLOWSHEETS is also unsupported.
     */
    public ComponentAccessResult getTrackMyHealthAccessResult(PatientContext patientContext) {

        // Make sure we are properly set up
        if (patientContext == null || patientContext.getPatient() == null ||
                patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        if (!patientContext.getPatient().hasAccessTo("PTENTDFLSH")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        if (!patientContext.getOrganization().supportsFeature(SupportedFeature.
                PATIENT_ENTERED_FLOWSHEETS)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Date parseDate(String dateString) {
        // Parses with the SERVER_DATE format.
        return MyChartDateUtil.parseDate(dateString, MyChartDateUtil.DateFormatType.SERVER_DATE);
    }

    ////////////
    // IMessageComponentAPI
    ////////////

    @Override
    public Intent getMessageIntent(PatientContext patientContext,
                    Context context,
                    IMessageComponentAPI.IMessageProvider provider) {

        // Check for appropriate access.
        if (getMessageAccess(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            // Returns null when getMessageAccess denies, which happens only for a missing context,
            // patient or organization.
            return null;
        }
        // Both compose entry points share getMessageAccess, which needs only patient and
        // organization.
        return ComposeActivity.makeIntent(context, provider);
    }

    @Override
    public Intent getMessageComposeIntent(PatientContext patientContext, Context context,
                    String providerId,
                    String providerName,
                    String providerPhotoUrl,
                    String providerThumbnailUrl,
                    String providerVideoUrl,
                    boolean canContact,
                    boolean canSchedule,
                    boolean canRequestReferral,
                    boolean isProvOfSameTypeAsDoctor,
                    String providerType,
                    boolean shouldFilterProviderSpecialty,
                    String providerSpecEpicId,
                    String providerSpecName) {

        // Check for appropriate access.
        if (getMessageAccess(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // The provider is rebuilt from flat fields the same way as in createMyChartView.
        Provider prov = new Provider(providerId, providerName, providerPhotoUrl, providerThumbnailUrl, providerVideoUrl,
                canContact, canSchedule, canRequestReferral, isProvOfSameTypeAsDoctor, providerType, shouldFilterProviderSpecialty,
                providerSpecEpicId, providerSpecName);
        // The rebuilt Provider is handed to the Provider overload of ComposeActivity.makeIntent
        // rather than the IMessageProvider one used by getMessageIntent.
        return ComposeActivity.makeIntent(context, prov);
    }

    /**
     * Setup is the only requirement; no messaging security key or server feature is checked here.
     */
    @Override
    public ComponentAccessResult getMessageAccess(PatientContext patientContext) {

        // Make sure we are properly set up
        if (patientContext == null || patientContext.getPatient() == null ||
                patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    ///
    // IHealthSummaryBridgingComponentAPI
    ///

    @Override
    public Fragment getHealthSummaryFragment(Context context) {
        // Fragment.instantiate creates the fragment by class name through its no-argument
        // constructor, and no arguments bundle is passed.
        return Fragment.instantiate(context, HealthIssuesFragment.class.getName());
    }

    ////////////
    // ITestResultDetailComponentAPI
    ////////////

    @Override
    public Intent getTestResultDetailIntent(PatientContext patientContext,
                 EncounterContext encounterContext,
                 Context context,
                 String labComponentId,
                 String testResultName,
                 IOrganizationInfo fromOrganization,
                 String summaryModifiedInstant,
                 String activityTitle
    ) {
        // fromOrganization takes part in the check, so a Dxr organization can allow access even
        // without the LABDETAILS key.
        if (getTestResultDetailAccess(patientContext, fromOrganization) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // A null fromOrganization makes isDxrLink false; only an organization whose link type
        // equals the Dxr value makes it true.
        boolean isDxrLink = fromOrganization != null && fromOrganization.getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr.getValue();
        if (patientContext.getPatient() == null)
        {
            return null;
        }

        // The patient from getPatient() is cast to IPEPatientIndex; this throws
        // ClassCastException if the patient does not implement that interface.
        Intent testResultDetailActivityIntent = TestResultDetailActivity.makeIntent(
                context,
                ((IPEPatientIndex)patientContext.getPatient()).getIndex(),
                labComponentId,
                summaryModifiedInstant,
                isDxrLink
        );

        // The extras are added only when makeIntent returns an intent; a null from it is passed on
        // to the caller as is.
        if (testResultDetailActivityIntent != null) {
            testResultDetailActivityIntent.putExtra("patientContext", patientContext);
            testResultDetailActivityIntent.putExtra("encounterContext", encounterContext);
            // The lab component id goes both into makeIntent and under "id", so a receiver reading
            // either gets the same value.
            testResultDetailActivityIntent.putExtra("id", labComponentId);
            // A null fromOrganization stores an empty OrganizationInfo, so the receiver always
            // finds a value under "fromOrganization"; otherwise the interface is copied into a new
            // OrganizationInfo.
            testResultDetailActivityIntent.putExtra("fromOrganization", fromOrganization != null ? new OrganizationInfo(fromOrganization) : new OrganizationInfo());
            testResultDetailActivityIntent.putExtra("testResultName", testResultName);
            testResultDetailActivityIntent.putExtra("activityTitle", activityTitle);
        }
        return testResultDetailActivityIntent;
    }

    @Override
    public ComponentAccessResult getTestResultDetailAccess(PatientContext patientContext, IOrganizationInfo fromOrganization) {
        // Make sure we are properly set up
        if (patientContext == null || patientContext.getPatient() == null ||
                patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        // LABDETAILS short-circuits the check, so fromOrganization is not read at all when the
        // patient has that key.
        if (patientContext.getPatient().hasAccessTo("LABDETAILS")) {
            return ComponentAccessResult.ACCESS_ALLOWED;
        }
        // Without lab details security, access is only allowed for a Dxr organization
        if (fromOrganization == null ||
                fromOrganization.getOrganizationLinkType() != PEOrganizationInfo.OrganizationLinkType.Dxr.getValue()) {
            // Without LABDETAILS, a null organization or any non-Dxr one gives MISSING_SECURITY;
            // for example, passing null, as the deep-link code does, never reaches the Dxr
            // allowance.
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }


    ////////////
    // IMedicationsBridgingComponentAPI
    ////////////

    @Override
    public Fragment getMedicationsBridgingFragment()
    {
        //The web view is only tried if the patient has the Medications feature and web apps are available
        if (Session.hasMedicationsFeature() && Session.isWebAppAvailable())
        {
            // The user and patient contexts are looked up through ContextProvider from the current
            // Session web server and user, using the local user index to choose the patient
            // access.
            UserContext usercontext = ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser());
            PatientContext patientcontext = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(),
                    Session.getPatientAccess(Session.getLocalUserIndex()));

            // Only the user context must be non-null; the patient context is passed to the web
            // args even when null.
            if (usercontext != null)
            {
                // The string "medslist" is passed as the web args' third argument, and null as the
                // fourth.
                MyChartWebArgs webArgs = new MyChartWebArgs(usercontext, patientcontext, "medslist", null);

                // A MedicationsWebViewManager is created for each fragment, and the fragment is
                // shown with ButtonStyle.NONE.
                return MyChartWebViewFragment.newWebViewFragment(webArgs, new MedicationsWebViewManager(), null, MyChartWebViewFragment.ButtonStyle.NONE);
            }
        }

        // The native fragment is returned when either Session flag is false or the user context is
        // null, so this method never returns null.
        return MedicationsFragment.newInstance();
    }

    ///
    // Idle timer
    ///
    @Override
    public void onAppForeground() {
        // Each move to the foreground restarts the idle timer, so the idle period counts from the
        // last foreground event.
        IdleTimerManager.restart();
    }

    ///
    // Deep Links
    ///

    @Override
    public void signIn(Context context, IPEPerson person) {
        // The person switch happens first and regardless of whether the MyChartNow API is
        // registered.
        IntentFactory.switchToPerson(context, person);
        IMyChartNowComponentAPI myChartNowApi = ComponentAPIProvider.getInstance()
                .getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        if (myChartNowApi != null) {
            // Context switching is turned off only when the MyChartNow API is available; when it
            // is not registered the call is skipped without error.
            myChartNowApi.setContextSwitchEnabled(false);
        }
    }

    @Override
    public void handleDeepLink(Context context, IPEPerson person, String url, String query) {
        IntentFactory.openDeepLink(context, person, url, query);
    }

    @Override
    public String buildDeepLinkUrl(String url, HashMap<String, String> parameters) {
        return IntentFactory.buildDeepLinkUrl(url, parameters);
    }

    @Override
    public Intent getDeepLinkIntent(String url, IPEPerson person, Context context) {
        // The link without its scheme names the feature by its activity descriptor (as in
        // "echeckin?id=1" or "menu/changeshortcuts"); the feature's screen reads the query's
        // parameters as "queryparameters".
        String query = url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
        Uri link = Uri.parse("epichttp://" + query);
        // The host compare ignores case, and a link with no host fails it, since
        // equalsIgnoreCase(null) is false.
        if ("mychartnow".equalsIgnoreCase(link.getHost())) {
            // The home feed's hospital-stay card (MyChartNowFeedCell: MyChartNow/Home) opens the patient's Now screen.
            IMyChartNowComponentAPI now = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            Fragment fragment = now == null ? null : now.getMyChartNowFragment(Session.getPatientContext());
            // Null is returned when the MyChartNow API is not registered or gives no fragment;
            // otherwise the fragment is wrapped in a ComponentActivity intent.
            return fragment == null ? null : ComponentActivity.createIntent(context, fragment);
        }
        // Both host and path must match, and the path keeps its leading slash, so
        // "clinical/testresults" matches but "clinical" alone falls through to the general case.
        if ("clinical".equalsIgnoreCase(link.getHost()) && "/testresults".equalsIgnoreCase(link.getPath())) {
            // The COVID history's links: the results list, or with an orderid that result, opened
            // for the current patient when the link's person is that patient and has access to
            // result details.
            String orderId = link.getQueryParameter("orderid");
            // The detail check runs against the current Session patient, not the link's person,
            // and passes null as the organization, so only LABDETAILS can allow it.
            PatientContext patientContext = Session.getPatientContext();
            // The person comparison uses object identity: a link for another person, or an equal
            // but different object, opens the results list instead of the detail.
            boolean openDetail = orderId != null
                    && getTestResultDetailAccess(patientContext, null) == ComponentAccessResult.ACCESS_ALLOWED
                    && (person == null || person == patientContext.getPatient());
            // A person that is not an IWPPerson is passed as null, so the list intent is then
            // built without a person.
            return !openDetail ? IntentFactory.makeIntentForActivity(SpringboardFeature.TEST_RESULTS_LIST.getActivityDescriptor(),
                    person instanceof IWPPerson ? (IWPPerson) person : null, context)
                    : TestResultDetailActivity.createIntent(context, Session.getLocalUserIndex(), orderId);
        }
        // A flowsheet's link (a to-do flowsheet task's "pefltdtl?id=" its episode) opens Track My
        // Health, which opens that flowsheet.
        String feature = "pefltdtl".equalsIgnoreCase(link.getHost()) ? SpringboardFeature.TRACK_MY_HEALTH.getActivityDescriptor() : link.getHost();
        // A host of "pefltdtl" is replaced by the Track My Health descriptor; any other host is
        // used as the descriptor itself, for example "pefltdtl?id=5" opens Track My Health with
        // the parameter id=5.
        Intent intent = IntentFactory.makeIntentForActivity(feature,
                person instanceof IWPPerson ? (IWPPerson) person : null, context);
        // Query parameters are attached only when IntentFactory returns an intent; a null intent
        // is returned unchanged.
        if (intent != null) {
            ArrayList<Parameter> parameters = new ArrayList<>();
            // Each distinct name is added once, with getQueryParameter giving its first value, so
            // "a=1&a=2" becomes the single parameter a=1; a link with no query yields an empty
            // list.
            for (String name : link.getQueryParameterNames()) {
                parameters.add(new Parameter(name, link.getQueryParameter(name)));
            }
            intent.putParcelableArrayListExtra("queryparameters", parameters);
        }
        return intent;
    }

    ///
    // IH2GManageMyAccountComponentAPI
    ///

    @Override
    public void openUrl(String accountId) {
        // The account id is handed to CommunityOrganizationManager as its update context; no
        // intent or URL is built here.
        CommunityOrganizationManager.getInstance().setUpdateContext(accountId);
    }

    @Override
    public Intent getCommunityUpdateIntent(PatientContext patientContext, Context context, IH2GManageMyAccountComponentAPI.CommunityUpdateContext updateContext) {

        if (patientContext == null || patientContext.getPatient() == null ||
                patientContext.getOrganization() == null) {
            // This builder returns null on missing setup without running a ComponentAccessResult
            // check of its own.
            return null;
        }

        CommunityUpdateContext validContext = updateContext;
        if (validContext == null) {
            // A null update context falls back to MANAGEMYACCOUNT, so the helper always receives a
            // non-null context.
            validContext = CommunityUpdateContext.MANAGEMYACCOUNT;
        }

        return CommunityUtils.getManageAccountsIntent(context, validContext);
    }

    ///
    // IH2GOrgPopupComponentAPI
    ///

    @Override
    public String getLocalizedString(String organizationId) {
        // The returned string is the default person stored in ThisDeviceStore for the given
        // organization id.
        return ThisDeviceStore.getDefaultPerson(organizationId);
    }

    @Override
    public void saveCredential(String organizationID, String accountID) {

        // The default person is saved for the current user; the account id is stored against the
        // organization id passed first.
        ThisDeviceStore.saveDefaultPersonForCurrentUser(organizationID, accountID);
    }

    @Override
    public void clearCredentials() {
        // The no-alert setting is stored under the current Session account id, read at the time of
        // the call.
        ThisDeviceStore.setNoAlertForCurrentUser(Session.getAccountId());
    }

    ///////////////////////////
    // Methods requiring Similar Functionality
    ///////

    @Override
    public DialogFragment createOrgPopup(List<PEOrganizationInfo> updateOrgs, String accountID) {
        // Same as createOrgPopupWithOptions with fromLandingPage set to true.
        return createOrgPopupWithOptions(updateOrgs, accountID, true);
    }

    @Override
    public DialogFragment createOrgPopupWithOptions(List<PEOrganizationInfo> updateOrgs, String accountID, boolean fromLandingPage) {
        // Apart from the list, account id and fromLandingPage, the fragment always gets false and
        // then true as its fixed flags.
        return H2GDataSourceFragment.newInstance(updateOrgs, accountID, false, true, fromLandingPage);
    }
}
