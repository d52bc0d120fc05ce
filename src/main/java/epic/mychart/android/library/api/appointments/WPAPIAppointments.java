package epic.mychart.android.library.api.appointments;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import epic.mychart.android.library.api.shared.IWPPerson;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.shared.WPAPIActivity;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.appointments.AppointmentAfterVisitSummaryActivity;
import epic.mychart.android.library.appointments.AppointmentIntents;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.scheduling.ScheduleStartActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.Date;

/**
 * Appointments experience-related methods related to intent generation and access checks.
 * Intents can be launched for a Fragment with startFragment or with startActivity for an Activity.
 */
public final class WPAPIAppointments {
    /**
     * Static entry points only; the private constructor keeps the class from being instantiated.
     */
    private WPAPIAppointments(){}

    /**
     * Access check for the native scheduling flow. The checks run in a fixed order, and the first
     * one that fails sets the result: authentication, then server support, then security. An
     * unauthenticated user therefore always gets NOT_AUTHENTICATED, even when the server also
     * lacks the feature.
     */
    private static WPAccessResult accessResultForSchedulingAppointment() {
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!SpringboardFeature.SCHEDULE_APPOINTMENT.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!SpringboardFeature.SCHEDULE_APPOINTMENT.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns the result of the access check to determine whether or not the "Appointment After
     * Visit Summary" can be shown or not.
     *
     * @return The access result for the "Appointment After Visit Summary"
     */
    public static WPAccessResult accessResultForAppointmentAVS() {
        // This check never returns MISSING_SERVER_UPDATE. Only authentication and the
        // past-appointment security point decide access.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!SpringboardFeature.PAST_APPOINTMENT.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns the result of the access check to determine whether or not the "Appointment Check In"
     * can be shown or not.
     *
     * @return The access result for the "Appointment Check In"
     */
    public static WPAccessResult accessResultForAppointmentCheckIn() {
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        // Check-in is gated by a secondary server feature rather than a springboard item. Without
        // that feature the result is reported as a missing server update, and no security point is
        // checked.
        if (!Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.GEOLOCATION_SIGNIN)) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns the result of the access check to determine whether or not the "Appointments List"
     * can be shown or not.
     *
     * @return The access result for the "Appointments List"
     */
    public static WPAccessResult accessResultForAppointmentsList() {
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!SpringboardFeature.APPOINTMENTS_LIST.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!SpringboardFeature.APPOINTMENTS_LIST.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns the result of the access check to determine whether or not the "eCheck In" workflow
     * can be shown or not.
     * @return The access result for the "eCheck In" workflow
     */
    public static WPAccessResult accessResultForECheckIn() {
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        // eCheck In depends on the mobile-optimized web being available. If it is not, the result
        // is MISSING_SERVER_UPDATE, and this is decided before the security point is checked.
        if (!WebAppHelper.isMobileOptimizedWeb()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }

        if (!Session.currentPatientHasFeature("ECHECKIN")) {
            return WPAccessResult.MISSING_SECURITY;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns the result of the access check to determine whether or not the "Future Appointment
     * Detail" can be shown or not.
     * @return The access result for the "Future Appointment Detail"
     */
    public static WPAccessResult accessResultForFutureAppointment() {
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        // Like the AVS check, only authentication and security are checked here. There is no
        // server-support step.
        if (!SpringboardFeature.FUTURE_APPOINTMENT.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns the result of the access check to determine whether or not the "On Demand Video Visit"
     * can be shown or not.
     *
     * @return The access result for the "On Demand Video Visit"
     */
    public static WPAccessResult accessResultForOnDemandVideoVisit() {
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!SpringboardFeature.QUICKSCHEDULE.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!SpringboardFeature.QUICKSCHEDULE.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns the result of the access check to determine whether or not Scheduling an appointment
     * can be shown or not.
     *
     * @return The access result for scheduling an appointment
     */
    public static WPAccessResult accessResultForScheduling() {
        // Scheduling is allowed if either the native flow or the web flow is allowed. The native
        // check comes first so that the native flow wins when both pass, which matches the order
        // used in makeSchedulingIntent.
        WPAccessResult standardResult = accessResultForSchedulingAppointment();
        if (standardResult == WPAccessResult.ACCESS_ALLOWED) {
            return WPAccessResult.ACCESS_ALLOWED;
        }

        WPAccessResult webResult = accessResultForWebScheduling();
        if (webResult == WPAccessResult.ACCESS_ALLOWED) {
            return WPAccessResult.ACCESS_ALLOWED;
        }

        // When both paths fail, the native path's reason is returned. The web path's reason is
        // dropped, so a caller may see MISSING_SERVER_UPDATE even when web scheduling failed only
        // on security.
        return standardResult;
    }

    /**
     * Same three-step order as the native check, but applied to the web scheduling springboard
     * item.
     */
    private static WPAccessResult accessResultForWebScheduling() {
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!SpringboardFeature.WEB_SCHEDULE_APPOINTMENT.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!SpringboardFeature.WEB_SCHEDULE_APPOINTMENT.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent that can be used to start the Appointment Check In flow. This intent can be
     * started using Activity.startActivity. If null is returned, Appointment Check In should not be
     * shown to the user.
     *
     * @param context                 The context that will be used to launch the activity.
     * @param appointmentCsn          The CSN of the appointment you wish to check in for.
     * @param appointmentDisplayDate  The display date, as provided by a {@link IWPAppointment}
     * @param patient                 The patient that the appointment belongs to.
     * @param initiatedWithBeacons    Whether or not this check in is associated with a physical beacon and result flow.
     * @return Appointment Check In intent, or null if Appointment Check In cannot be shown to the current user.
     */
    @Nullable
    public static Intent getCheckInIntentForCSN(Context context, String appointmentCsn, Date appointmentDisplayDate, IWPPatient patient, boolean initiatedWithBeacons) {
        // The access check runs before the arguments are validated, so an unauthorized caller gets
        // null no matter what it passes in.
        if (accessResultForAppointmentCheckIn() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        if (StringUtils.isBlank(appointmentCsn) ||
                appointmentDisplayDate == null ||
                patient == null) {
            return null;
        }

        // The cast requires the patient to be a PatientAccess. Passing any other IWPPatient
        // implementation throws ClassCastException instead of returning null.
        return ArrivalMonitor.createCheckInIntent(context,
                appointmentCsn,
                appointmentDisplayDate,
                (PatientAccess) patient,
                initiatedWithBeacons);
    }

    /**
     * Returns an intent that can be used to start the Appointment Check In flow. This intent can be
     * started using Activity.startActivity. If null is returned, Appointment Check In should not be
     * shown to the user.
     *
     * @param context           The context that will be used to launch the activity.
     * @param appointment       The appointment that you wish to check in for.
     * @return Appointment Check In intent or null
     */
    @Nullable
    public static Intent getCheckInIntentForMonitoredAppointment(Context context, IWPAppointment appointment) {
        // The appointment is dereferenced without a null check, so a null appointment throws here.
        // This differs from the IWPAppointment overload of makeECheckInIntent, which returns null.
        return getCheckInIntentForCSN(context, appointment.getCsn(), appointment.getDisplayTime(), appointment.getPatient(), appointment.isInitiatedWithBeacons());
    }

    /**
     * Returns an intent that can be used to start the Appointment After Visit Summary flow. This
     * intent can be started using Activity.startActivity or startFragment. If null is returned,
     * AppointmentAfterVisitSummary should not be shown to the user.
     *
     * @param context           The context that will be used to launch the activity.
     * @param appointmentCsn    The CSN of the appointment you wish to view the AVS for.
     * @return Appointment After Visit Summary intent or null
     */
    @Nullable
    public static Intent makeAppointmentAVSIntent(Context context, String appointmentCsn) {
        // A blank CSN returns null before any access check runs.
        if (StringUtils.isBlank(appointmentCsn)) {
            return null;
        }

        // When homepage access is granted, the intent is routed through IntentFactory for the
        // current person, and the AVS-specific access check is skipped entirely. That check only
        // gates the fallback path.
        if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            IWPPerson currentPerson = Session.getCurrentPatient();
            return IntentFactory.makeIntentForActivity(WPAPIActivity.AppointmentAVS(appointmentCsn), currentPerson, context);
        }

        if (accessResultForAppointmentAVS() != WPAccessResult.ACCESS_ALLOWED) {
            return null;

        }
        // Fallback path: the standalone AVS activity, reached only when homepage access is denied
        // and AVS access is allowed.
        return AppointmentAfterVisitSummaryActivity.createIntent(context, appointmentCsn);
    }

    /**
     * Returns an intent that can be used to start the Appointments List flow. This
     * intent can be started using Activity.startActivity.
     *
     * @param context           The context that will be used to launch the activity.
     * @return Appointments List intent or null
     */
    @Nullable
    public static Intent makeAppointmentsListIntent(Context context) {
        if (accessResultForAppointmentsList() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        return AppointmentIntents.getAppointmentsIntent(context);
    }

    /**
     * Returns an intent that can be used to start the eCheck In flow. This
     * intent can be started using Activity.startActivity.
     *
     * @param context           The context that will be used to launch the activity.
     * @param appointmentCsn    The CSN associated with the appointment
     * @param isFromBeacon      Whether or not this eCheck In is associated with a physical beacon and result flow.
     * @return eCheck In intent or null
     */
    @Nullable
    public static Intent makeECheckInIntent(Context context, String appointmentCsn, boolean isFromBeacon) {
        if (StringUtils.isBlank(appointmentCsn)) {
            return null;
        }

        // Same routing as the AVS intent. With homepage access, accessResultForECheckIn is not
        // consulted, so the web and security requirements apply only to the fallback activity.
        if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            IWPPerson currentPerson = Session.getCurrentPatient();
            return IntentFactory.makeIntentForActivity(WPAPIActivity.ECheckIn(appointmentCsn, isFromBeacon), currentPerson, context);
        }

        if (accessResultForECheckIn() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // The fallback passes a fresh OrganizationInfo(false), a null argument and a trailing
        // false. Only the CSN and the beacon flag come from the caller.
        return WebCheckInOnlineActivity.createIntent(context, appointmentCsn, new OrganizationInfo(false), null, isFromBeacon, false);
    }

    /**
     * Returns an intent that can be used to launch a detailed view of a future appointment. This
     * intent can be started using Activity.startActivity or startFragment
     *
     * @param context The Activity or Context that will be used to launch the fragment
     * @param csn     The CSN of the appointment you wish to view
     * @return Fragment intent containing the future appointment with the given CSN, or null
     */
    public static Intent makeFutureAppointmentDetailIntent(Context context, String csn){
        // This method carries no @Nullable annotation, yet it returns null for a blank CSN or when
        // access is denied.
        if (StringUtils.isBlank(csn)) {
            return null;
        }

        // With homepage access, the IntentFactory route is used and the future-appointment
        // security check is bypassed.
        if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            IWPPerson currentPerson = Session.getCurrentPatient();
            return IntentFactory.makeIntentForActivity(WPAPIActivity.FutureAppointmentDetails(csn), currentPerson, context);
        }

        if (accessResultForFutureAppointment() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // Fallback fragment intent. Only the CSN is caller-supplied; the other arguments are fixed
        // as false or null.
        return FutureAppointmentFragment.createIntent(context,
                csn,
                false,
                null,
                null,
                false);
    }

    /**
     * Returns an intent that can be used to start "On Demand Video Visit" flow. This intent can be
     * started using Activity.startActivity or startFragment. If null is returned, the
     * "On Demand Video Visit" flow should not be shown to the user.
     *
     * @param context The context that will be used to launch the activity.
     * @return Intent or null
     */
    @Nullable
    public static Intent makeOnDemandVideoVisitIntent(Context context) {
        if (accessResultForOnDemandVideoVisit() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // The target activity and any extras come from the QUICKSCHEDULE springboard item.
        // modifyIntent must run after construction so its changes land on this intent.
        Intent intent = new Intent(context, SpringboardFeature.QUICKSCHEDULE.getActivityClass());
        SpringboardFeature.QUICKSCHEDULE.modifyIntent(intent, context);

        return intent;
    }

    /**
     * Returns an intent that can be used to start the scheduling experience. This intent can be
     * used to launch within a Fragment using startFragment or within an Activity using
     * Activity.startActivity. If null is returned, scheduling should not be shown to the user.
     *
     * @param context The context that will be used to launch the activity.
     * @return Scheduling intent or null
     */
    @Nullable
    public static Intent makeSchedulingIntent(Context context) {
        // The native flow has priority; the web activity is used only when native access is
        // denied. Returns null only when both paths are denied, which matches
        // accessResultForScheduling.
        if (accessResultForSchedulingAppointment() == WPAccessResult.ACCESS_ALLOWED) {
            return ScheduleStartActivity.createStartIntent(context, epic.mychart.android.library.scheduling.ScheduleStartActivity.ScheduleOrigin.LIBRARY);
        }
        if (accessResultForWebScheduling() == WPAccessResult.ACCESS_ALLOWED) {
            return new Intent(context, WebSchedulingActivity.class);
        }
        return null;
    }

    /**
     * Returns an intent that can be used to start the eCheck In flow. This
     * intent can be started using Activity.startActivity.
     *
     * @param context           The context that will be used to launch the activity.
     * @param appointment       The appointment you wish to start eCheck In with.
     * @return eCheck In intent or null
     */
    @Nullable
    public static Intent makeECheckInIntent(Context context, IWPAppointment appointment) {
        // A null appointment yields null rather than an exception. The beacon flag is always false
        // on this path.
        if (appointment == null) {
            return null;
        }

        return makeECheckInIntent(context, appointment.getCsn(), false);
    }
}
