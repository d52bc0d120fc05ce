/*
 * Static helpers with no state of their own turn appointment, wait-list offer and device-check
 * models into the yes/no decisions, texts and alert contents a display layer needs. Predicates
 * read the model plus process-wide lookups (Session feature flags, the web-app helper,
 * telemedicine settings), so results can change when the current patient or its features change.
 * Text builders take a Context for resources and the device 24-hour setting, and compare the
 * appointment's zone with TimeZone.getDefault() to decide whether to add a zone label. Several
 * builders are layered: getExpectedTimeText uses getDisplayTimeWithZone, which uses
 * getTimeAndZoneParts, while getDurationDisplay and getArrivalTimeText return null unless
 * shouldShowDuration or hasDifferentTime pass first. The three nested alert classes are plain
 * field holders filled by their factory methods.
 */
package epic.mychart.android.library.appointments.display;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.appointments.Models.ECheckInStep;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.RespondingMyChartUser;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.ActionLink;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.telemedicine.TelemedicineApi;
import epic.mychart.android.library.telemedicine.VideoVendor;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.Date;
import java.util.TimeZone;

/**
 * Contains static methods for determining helper information for an appointment.
 */

public final class AppointmentDisplayUtils {
    /**
     * Checks run in a fixed order and the first failure returns false. An external-org appointment
     * needs the MO_HAPPYTOGETHER permission, mobile-optimized web must be on, and an internal
     * appointment needs the current patient's ECHECKIN feature. Only then does the overall
     * check-in status decide. NotStarted, InProgress and Completed all count as available, so a
     * finished check-in still reports true, and any other status value gives false. Component
     * appointments are not examined here.
     */
    public static boolean isECheckInAvailable(Appointment appointment) {
        if (appointment.isOrgExternal() && !Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_HAPPYTOGETHER)) {
            return false;
        }
        if (!WebAppHelper.isMobileOptimizedWeb()) {
            return false;
        }
        if (!appointment.isOrgExternal() && !Session.currentPatientHasFeature("ECHECKIN")) {
            return false;
        }
        switch (appointment.getOverallCheckInStatus()) {
            case NotStarted:
            case InProgress:
            case Completed:
                return true;
            default:
                return false;
        }
    }

    /**
     * Determines if the appointment, itself or its component, is eligible for E-Check-In.
     *
     * @param appointment The appointment to test.
     * @return If the appointment or its component is eligible for E-Check-In.
     */
    public static boolean isECheckInAvailableIncludingChildren(Appointment appointment) {
        // A parent with components is judged only through its children, so its own status and
        // flags are ignored even when they would pass. A parent whose children all fail returns
        // false.
        if (appointment.hasComponentAppointments()) {
            return hasECheckInAvailableChild(appointment);
        }
        return isECheckInAvailable(appointment);
    }

    /**
     * Returns true at the first component that passes isECheckInAvailable. An appointment with no
     * components yields false because the loop never runs.
     */
    public static boolean hasECheckInAvailableChild(Appointment appointment) {
        for (Appointment child : appointment.getComponentAppointments()) {
            if (isECheckInAvailable(child)) {
                return true;
            }
        }
        return false;
    }

    /** True if a component appointment has E-Check-In available and not yet completed. */
    public static boolean hasIncompleteECheckInChild(Appointment appointment) {
        // Unlike hasECheckInAvailableChild, this skips children whose check-in is Completed, so a
        // parent whose only available children are complete returns false.
        for (Appointment child : appointment.getComponentAppointments()) {
            if (isECheckInAvailable(child) && child.getOverallCheckInStatus() != Appointment.ECheckInStatus.Completed) {
                return true;
            }
        }
        return false;
    }

    /**
     * The title is picked by precedence: a DXR appointment gets the e-visit title even if it is
     * also an admission, then admissions get the inpatient title, and everything else gets the
     * plain check-in title. All three are read through CustomStrings rather than fixed resources.
     */
    public static String getECheckInTitle(Context context, Appointment appointment) {
        if (appointment.isDxrAppointment()){
            return CustomStrings.getString(context, CustomStrings.StringType.EVisitTitle);
        }
        if (appointment.isInPastOrUpcomingAdmission()) {
            return CustomStrings.getString(context, CustomStrings.StringType.ECheckInForInpatient);
        }
        return CustomStrings.getString(context, CustomStrings.StringType.ECheckIn);
    }

    /**
     * A null appointment is not reschedulable. Otherwise on-demand, DXR and upcoming ED
     * appointments are excluded, as is any appointment with components.
     */
    public static boolean isRescheduleable(Appointment appointment) {
        return appointment != null
                && !appointment.isOnDemand()
                && !appointment.hasComponentAppointments()
                && appointment.getAppointmentCategory() != Appointment.AppointmentCategory.UpcomingED
                && !appointment.isDxrAppointment();
    }

    /**
     * For example, an arrival of 8:40 against a scheduled 9:00 gives true, and equal Date values
     * give false. The exception is when isTimeNull marks a date-only appointment, which gives true
     * whenever an arrival time exists. Null input or a null arrival gives false, and
     * getArrivalTimeText relies on that before reading the arrival time.
     */
    public static boolean hasDifferentTime(Appointment appointment) {
        // Surgery, TBD, OnDemand, DXR, Admissions, ED all have different or no time
        return appointment != null
                && appointment.getArrivalDateTime() != null
                && !appointment.hasSurgeryTimeOfDay()
                && !appointment.isTimeTbd()
                && !appointment.isOnDemand()
                && !appointment.isDxrAppointment()
                && !appointment.isInPastOrUpcomingAdmission()
                && appointment.getAppointmentCategory() != Appointment.AppointmentCategory.UpcomingED
                // Date-only appointments, or an arrival time that differs from the scheduled time
                && (appointment.isTimeNull() || !appointment.getArrivalDateTime().equals(appointment.getDateTime()));
    }

    /** True if the appointment has a scheduled date and time, excluding on-demand and DXR appointments */
    public static boolean hasScheduledTime(Appointment appointment) {
        // Null returns false. On-demand and DXR appointments are excluded even if they carry a
        // date, and any other appointment qualifies once getDateTime is non-null; TBD and surgery
        // time-of-day appointments are not excluded.
        if (appointment == null) {
            return false;
        }

        return !appointment.isOnDemand()
                && !appointment.isDxrAppointment()
                && appointment.getDateTime() != null;
    }

    /**
     * Null gives false, and upcoming surgeries, telemedicine and DXR appointments are excluded. No
     * feature flag or check-in status is consulted.
     */
    public static boolean isCheckInEligible(Appointment appointment) {
        return appointment != null && !appointment.isUpcomingSurgery()
                && !appointment.isTelemedicine()
                && !appointment.isDxrAppointment();
    }

    /**
     * Each exclusion returns before the duration is read, so a duration is shown only for
     * appointments with a concrete clock time. The final greater-than-zero test hides zero or
     * negative durations, which lets getDurationDisplay assume at least one minute. The
     * appointment must be non-null.
     */
    public static boolean shouldShowDuration(Appointment appointment) {
        if (appointment.isInPastOrUpcomingAdmission()) {
            return false;
        }

        if (appointment.isUpcomingEd()) {
            return false;
        }

        if (!appointment.canDisplayDuration()) {
            return false;
        }

        if (appointment.isOnDemand()) {
            return false;
        }

        if (appointment.isDxrAppointment()) {
            return false;
        }

        if (appointment.hasSurgeryTimeOfDay()) {
            return false;
        }

        if (appointment.isTimeNull()) {
            return false;
        }

        return appointment.getDurationValue() > 0;
    }

    /**
     * Schedulable, natively schedulable and an available web app must all hold. After that, either
     * the visit feature matching admission status must be on (ADMISSIONS for admissions,
     * VISITSUMMARY otherwise), or the appointment must be external-org, which bypasses the feature
     * check.
     */
    public static boolean isFastPassEligible(Appointment appointment) {
        return appointment.isSchedulable()
                && appointment.isNativeSchedulable()
                && Session.isWebAppAvailable()
                && (AppointmentDisplayUtils.isVisitFeatureEnabled(appointment.isInPastOrUpcomingAdmission())
                || appointment.isOrgExternal());
    }

    /**
     * Null, telemedicine and DXR appointments give false. Otherwise the display location must hold
     * text that StringUtils.isBlank does not treat as blank.
     */
    public static boolean hasLocationDetails(Appointment appointment) {
        return appointment != null && !appointment.isTelemedicine()
                && !appointment.isDxrAppointment()
                && !StringUtils.isBlank(appointment.getDisplayLocation());
    }

    /**
     * DXR appointments give false as well as on-demand ones, and null gives false.
     */
    public static boolean isNotOnDemand(Appointment appointment) {
        return null != appointment && (!appointment.isOnDemand() & !appointment.isDxrAppointment());
    }

    /**
     * Every condition must hold: a view type, schedulable, not restricted, hasMoavs false,
     * hasMultipleProcedures false, and the visit feature matching admission status. The
     * appointment must be non-null.
     */
    public static boolean isWalkInCheckInAvailable(Appointment appointment) {
        return (appointment.hasViewType()
                && appointment.isSchedulable()
                && !appointment.isRestricted()
                && !appointment.hasMoavs()
                && !appointment.hasMultipleProcedures()
                && AppointmentDisplayUtils.isVisitFeatureEnabled(appointment.isInPastOrUpcomingAdmission()));
    }

    /**
     * A parent with components is true if any child passes hasCompletedVisit, and false otherwise;
     * the parent's own check-in status and order text are never tested. Without components, the
     * appointment goes straight to hasCompletedVisit, which repeats the telemedicine, DXR and ED
     * exclusions for each child.
     */
    public static boolean hasCompletedVisitOrChild(Appointment appointment) {
        // Visit type E and VIDEOVISIT appointments can't have a completed visit.
        if (appointment.isTelemedicine() || appointment.isDxrAppointment()) {
            return false;
        }

        // Explicitly ignore ED visits.
        if (appointment.isUpcomingEd()) {
            return false;
        }

        // Check if a component appointment has a completed visit.
        if(appointment.hasComponentAppointments()) {
            for(Appointment child: appointment.getComponentAppointments()) {
                if(hasCompletedVisit(child)) {
                    return true;
                }
            }
            return false;
        }

        return AppointmentDisplayUtils.hasCompletedVisit(appointment);
    }

    /**
     * The status test comes before the text test. So an InProgress or NotStarted appointment
     * returns false even when order details text is present.
     */
    public static boolean hasCompletedVisit(Appointment appointment) {
        // Visit type E and VIDEOVISIT appointments can't have a completed visit.
        if (appointment.isTelemedicine() || appointment.isDxrAppointment()) {
            return false;
        }

        // Explicitly ignore ED visits.
        if (appointment.isUpcomingEd()) {
            return false;
        }
        // Must be checked in first
        if (appointment.getOverallCheckInStatus()
                != Appointment.ECheckInStatus.Completed) {
            return false;
        }
        // Now if we have text, we have a completed visit
        return !StringUtils.isBlank(appointment.getOrderDetailsText());

    }

    /**
     * Callers pass isInPastOrUpcomingAdmission here to choose between the ADMISSIONS and
     * VISITSUMMARY feature codes for the current patient.
     */
    public static boolean isVisitFeatureEnabled(boolean isForAdmissions) {
        if (isForAdmissions) {
            return Session.currentPatientHasFeature("ADMISSIONS");
        }
        return Session.currentPatientHasFeature("VISITSUMMARY");
    }

    /**
     * An internal appointment qualifies if it is on the wait list or has any non-zero linked
     * count, for example 1.
     */
    public static boolean hasWaitListStatus(Appointment in) {
        // Org code canceled appointments can never have a wait list status.
        if (in.isOrgExternal()) {
            return false;
        }
        return in.isOnWaitList() || in.getLinkedCount() != 0;
    }

    /** Determines if the Join button should be enabled. */
    public static boolean isVideoJoinReady(Appointment in) {
        // If we can't start the video visit, it doesn't matter if the join button is ready.
        if (!AppointmentDisplayUtils.canStartVideoVisit(in)) {
            return false;
        }

        // This is reached only after canStartVideoVisit passed, so isVideoStartable alone decides
        // whether the join is ready.
        return (in.isVideoStartable());
    }

    /** Determines if the appointment is a
     * compatible video visit type and the feature is enabled. */
    public static boolean canStartVideoVisit(Appointment in) {
        // Only video visits
        if (!in.isTelemedicine()) {
            return false;
        }

        // Check telemedicine restrictions in org code canceled appointments.
        if (in.isOrgExternal() && !TelemedicineApi.isTelehealthEnabled()) {
            return false;
        }

        // Built-in video visits
        if (in.getFdiid().equals("")) {
            // An empty Fdiid takes the built-in path, which also needs device video support from
            // the manager class and a vendor set for getVendorId. Any other Fdiid returns true
            // without those checks. getFdiid must not return null here, since equals is called on
            // its result.
            return MyChartManager.isVideoSupported()
                    &&  VideoVendor.isVendorSet(in.getVendorId());
        }

        // Third party video visits
        return true;
    }

    /**
     * Builds a new holder on each call, so a caller may change its fields without affecting later
     * alerts.
     */
    public static WaitListRemovalAlert getWaitListRemovalConfirmation(Context context) {
        WaitListRemovalAlert alert = new WaitListRemovalAlert();
        alert.title = context.getString(R.string.wp_appointment_wait_list_confirm_removal_alert_title);
        alert.message = context.getString(R.string.wp_appointment_wait_list_confirm_removal_alert_message);
        alert.getOffActionTitle = context.getString(R.string.wp_appointment_wait_list_confirm_removal_get_off_action_title);
        alert.stayOnActionTitle = context.getString(R.string.wp_appointment_wait_list_confirm_removal_stay_on_action_title);
        return alert;
    }

    /**
     * Both wait-list failure alerts share the generic failure title and differ only in their
     * message resource.
     */
    public static ActionLink getAddToWaitListFailureAlert(Context context) {
        return new ActionLink(context.getString(R.string.wp_generic_failure_title), context.getString(R.string.wp_appointments_error_adding_wait_list_alert_message));
    }

    public static ActionLink getWaitListRemovalFailureAlert(Context context) {
        return new ActionLink(context.getString(R.string.wp_generic_failure_title), context.getString(R.string.wp_appointments_error_removing_wait_list_alert_message));
    }

    /**
     * Like the wait-list removal alert, a new holder is filled from resources on each call, with
     * pay-now and cancel action titles.
     */
    public static CopayAskPatientAlert getCopayAskPatientAlert(Context context) {
        CopayAskPatientAlert alert = new CopayAskPatientAlert();
        alert.title = context.getString(R.string.wp_appointment_copay_ask_patient_alert_title);
        alert.message = context.getString(R.string.wp_appointment_copay_ask_patient_alert_message);
        alert.payNowActionTitle = context.getString(R.string.wp_appointment_copay_ask_patient_alert_pay_now_action_title);
        alert.cancelActionTitle = context.getString(R.string.wp_appointment_copay_ask_patient_alert_cancel_action_title);
        return alert;
    }

    /** Returns duration display as HH hours and MM minutes, and does some checks based on the appointment's details */
    public static TextSource getDurationDisplay(Appointment appointment) {
        // Returning null rather than an empty source tells the caller to show no duration at all.
        // Past this check the duration is known to be at least one minute.
        if (!AppointmentDisplayUtils.shouldShowDuration(appointment)) {
            return null;
        }

        TextSource durationString;

        // Splits total minutes into whole hours and leftover minutes. For example, 95 gives 1 and
        // 35 and uses the hours-and-minutes text; 120 gives 2 and 0 and uses hours only; 45 gives
        // 0 and 45 and uses the minutes-only resource with "45".
        int duration = appointment.getDurationValue();
        int remainingMinutes = duration % 60;
        int hours = duration / 60;
        if (hours > 0 && remainingMinutes > 0) {
            durationString = new TextSource.StringProviderSource(new DurationHoursMinutesText(hours, remainingMinutes));
        }
        else if (hours > 0) {
            durationString = new TextSource.StringProviderSource(new DurationHoursText(hours));
        }
        else {
            // Reached only when hours is 0, so remainingMinutes equals the whole duration, 1 to 59
            // given shouldShowDuration.
            durationString = new TextSource.ResourceTextSource(R.string.wp_appointment_duration_minutes, Integer.toString(remainingMinutes));
        }

        return durationString;
    }

    /**
     * Returns a string describing the appointment's expected time:
     * the display time itself for surgeries, TBD, on-demand and DXR appointments,
     * a fuzzy or exact expected time for admissions, a fixed message for ED visits,
     * an empty string for other date-only appointments and the start time otherwise.
     */
    public static String getExpectedTimeText(Context context, Appointment appointment) {
        // getTimeAndZoneParts already produces the on-demand, DXR, TBD and surgery texts, so
        // several early returns below just pass displayTime along. Admissions skip the empty check
        // because their fuzzy branch builds its own text without displayTime.
        CharSequence displayTime = getDisplayTimeWithZone(context, appointment);
        if (TextHelper.isNullOrEmpty(displayTime) && !appointment.isInPastOrUpcomingAdmission()) {
            return "";
        }

        //Surgery's ExpectedTime
        if(appointment.hasSurgeryTimeOfDay() && !appointment.isInPastOrUpcomingAdmission()){
            // Non-admission surgeries return their AM/PM text unchanged. Admissions that also have
            // a surgery time of day are held back for the fuzzy branch below.
            return displayTime.toString();
        }

        //if TBD return "Time to be Decided"
        if (appointment.isTimeTbd()) {
            // These checks run before the admission branch, so an admission that is TBD, on demand
            // or DXR also gets its display time as is.
            return displayTime.toString();
        }

        if (appointment.isOnDemand()) {
            return displayTime.toString();
        }

        if (appointment.isDxrAppointment()) {
            return displayTime.toString();
        }

        //In Past or Upcoming Admissions
        if(appointment.isInPastOrUpcomingAdmission()) {
            //If Fuzzy Time Admission:
            if(appointment.hasSurgeryTimeOfDay()) {
                // Upper-casing lets "am", "Am" or "AM" match. "AM" is tested first, so a value
                // containing both picks the AM text, and one containing neither leaves
                // fuzzyTimeString empty.
                String timeOfDay = appointment.getSurgeryTimeOfDay().toUpperCase();
                String fuzzyTimeString = "";
                //24Hour Device setting
                if(DateFormat.is24HourFormat(context)) {
                    if(timeOfDay.contains("AM")) {
                        fuzzyTimeString = context.getString(R.string.wp_futureappointment_expected_time_fuzzy_24Hour_AM);
                    } else if(timeOfDay.contains("PM")) {
                        fuzzyTimeString = context.getString(R.string.wp_futureappointment_expected_time_fuzzy_24Hour_PM);
                    }
                } else { //12Hour Device setting
                    if(timeOfDay.contains("AM")) {
                        fuzzyTimeString = context.getString(R.string.wp_futureappointment_expected_time_fuzzy_12Hour_AM);
                    } else if(timeOfDay.contains("PM")) {
                        fuzzyTimeString = context.getString(R.string.wp_futureappointment_expected_time_fuzzy_12Hour_PM);
                    }
                }

                // Append the timezone to the string if necessary
                TimeZone defaultTimeZone = TimeZone.getDefault();
                // A zone label is added only when the appointment's zone differs from the device
                // default and a non-empty name comes back for the appointment's date. An empty
                // fuzzy text can still be wrapped with a label here.
                TimeZone resolvedTimeZone = appointment.getTimeZone();
                if (!defaultTimeZone.equals(resolvedTimeZone)) {
                    String timeZoneLabel = AppointmentService.getTimeZoneName(resolvedTimeZone, appointment.getDateTime());
                    if(!TextHelper.isNullOrEmpty(timeZoneLabel)) {
                        fuzzyTimeString = context.getString(R.string.wp_futureappointmenttime_timetimezone, fuzzyTimeString, timeZoneLabel);
                    }
                }
                return fuzzyTimeString;
            }
            //Regular (non-fuzzy time) Admissions use the expected time format
            return context.getString(R.string.wp_futureappointment_expected_time, displayTime);
        }

        // ED Appointments always return the expected check-in time message
        if (appointment.isUpcomingEd()) {
            // ED is tested after admissions, so an ED appointment that is also an admission gets
            // admission text. A non-admission ED gets this fixed message whatever its non-empty
            // display time.
            return context.getString(R.string.wp_ed_visit_expected_time);
        }

        // Any other Date-only appointments
        if (appointment.isTimeNull()) {
            // Date-only appointments that reach this point return empty text rather than a start
            // time.
            return "";
        }
        // Future Appointments
        return context.getString(R.string.wp_futureappointmenttime_start_time, displayTime);
    }

    /**
     * Returns a string representing a given appointment's time and time zone label, as follows:
     *     For all times: "8:40 AM (CDT)" OR "8:40 AM" if time zone is default or label is blank
     *     For surgeries: "AM" or "PM"
     *     For TBDs: "Time to be Decided"
     *     If TBDs or surgeries are presented with a time zone label, it will be ignored.
     */
    public static CharSequence getDisplayTimeWithZone(Context context, Appointment appointment) {
        // Only the clock-time branch of getTimeAndZoneParts ever sets the zone part. So on-demand,
        // DXR, TBD and surgery texts take the early return and never carry a label.
        Pair<String, String> timeAndZoneParts = getTimeAndZoneParts(context, appointment);
        // Don't format with the timezone if it isn't set
        if(timeAndZoneParts.second.length() == 0) {
            return timeAndZoneParts.first;
        }

        return context.getString(R.string.wp_futureappointmenttime_timetimezone, timeAndZoneParts.first, timeAndZoneParts.second);
    }

    /**
     * The branches are tested in priority order, so an on-demand appointment that is also TBD
     * shows the on-demand text. The zone part stays empty unless a clock time is formatted in a
     * zone other than the device default.
     */
    public static Pair<String, String> getTimeAndZoneParts(Context context, Appointment appointment) {
        String time;
        String zone = "";

        // On demand appointments have no time.
        if (appointment.isOnDemand()) {
            time = context.getString(R.string.wp_futureappointment_time_ondemand);
        } else if (appointment.isDxrAppointment()) {
            // DXR appointments are like on demand appointments, there is no time associated with them.
            time = context.getString(R.string.wp_futureappointment_time_evisit, CustomStrings.getString(context, CustomStrings.StringType.EVisitTitle));
        } else if (appointment.isTimeTbd()) {
            // Time is TBD, display Time TBD message.
            time = context.getString(R.string.wp_futureappointment_time_tbd);
        } else if (appointment.hasSurgeryTimeOfDay()) {
            // Is surgery time of day
            String timeOfDay = appointment.getSurgeryTimeOfDay();
            if (!TextHelper.isNullOrEmpty(timeOfDay)) {
                if (timeOfDay.contains("am")) {
                    time = context.getString(R.string.wp_futureappointment_amappointment);
                } else if (timeOfDay.contains("pm")) {
                    time = context.getString(R.string.wp_futureappointment_pmappointment);
                } else {
                    time = "";
                }
            } else {
                time = "";
            }
        } else {
            // resolveTimeZone decides whether zone formatting applies and is what gets compared
            // with the default, while getTimeZone supplies the zone used for formatting and
            // naming. A null resolved zone uses formatDateStyle with no label. The 12- or 24-hour
            // pattern follows the device setting.
            Date date = appointment.getDateTime();
            TimeZone defaultTimeZone = TimeZone.getDefault();
            TimeZone resolvedTimeZone = appointment.resolveTimeZone();
            MyChartDateUtil.DateFormatType dateFormatType = DateFormat.is24HourFormat(context) ? MyChartDateUtil.DateFormatType.TIME_24 : MyChartDateUtil.DateFormatType.TIME;
            if(resolvedTimeZone != null) {
                TimeZone timeZone = appointment.getTimeZone();
                time = MyChartDateUtil.formatDateInZone(context, date, dateFormatType, timeZone);
                // Time zone check if parsing succeeds
                if (!defaultTimeZone.equals(resolvedTimeZone)) {
                    zone = AppointmentService.getTimeZoneName(timeZone, date);
                }
            } else {
                time = MyChartDateUtil.formatDateStyle(context, date, dateFormatType);
            }
        }

        return new Pair<>(time, zone);
    }

    /** Returns the expected arrival time if it is different from the scheduled time, else null */
    public static String getArrivalTimeText(Context context, Appointment appointment) {
        // hasDifferentTime also rules out a null appointment or arrival time, so the arrival time
        // can be formatted directly below.
        if (!hasDifferentTime(appointment)) {
            return null;
        }
        Date time = appointment.getArrivalDateTime();
        TimeZone timeZone = appointment.getTimeZone();

        MyChartDateUtil.DateFormatType dateFormatType = DateFormat.is24HourFormat(context) ? MyChartDateUtil.DateFormatType.TIME_24 : MyChartDateUtil.DateFormatType.TIME;
        String arrivalTime = MyChartDateUtil.formatDateInZone(context, time, dateFormatType, timeZone);

        // Same labelling rule as the display time: a zone name is appended only when the zone
        // differs from the device default and the name is non-empty.
        TimeZone defaultTimeZone = TimeZone.getDefault();
        if (!defaultTimeZone.equals(timeZone)) {
            String TimeZoneName = AppointmentService.getTimeZoneName(timeZone, time);
            if(!TextHelper.isNullOrEmpty(TimeZoneName)) {
                arrivalTime = context.getString(R.string.wp_futureappointmenttime_timetimezone, arrivalTime, TimeZoneName);
            }
        }

        // Telemedicine uses a join-time resource and all others an arrival-time resource; each
        // takes the formatted time as its one argument.
        int format;
        if (appointment.isTelemedicine()) {
            format = R.string.wp_futureappointment_jointime;
        } else {
            format = R.string.wp_futureappointment_arrivaltime;
        }

        return  context.getString(format, arrivalTime);
    }

    /**
     * True only when the step list is non-null, non-empty and has no step whose id equals "7"
     * ignoring case. For example, steps "1" and "3" give true, steps "1" and "7" give false, and a
     * null or empty list gives false. Each step id must be non-null.
     */
    public static boolean hasPendingECheckIn(Appointment appointment) {
        if (appointment.getEcheckInSteps() != null && !appointment.getEcheckInSteps().isEmpty()) {
            for (ECheckInStep step : appointment.getEcheckInSteps()) {
                if (step.getStepId().equalsIgnoreCase("7")) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * DXR appointments report the e-visit section title in place of the generic completed check-in
     * text.
     */
    public static String getECheckInCompleteStatus(Context context, Appointment appointment) {
        if (appointment.isDxrAppointment()) {
            return getEVisitSectionTitle(context, appointment);
        }
        return CustomStrings.getString(context, CustomStrings.StringType.ECheckInComplete);
    }

    /**
     * Conditions are tested in priority order: an unread response wins over a read one, and any
     * response wins over a responsible provider. The submitted title is the fallback. getEVisit
     * must be non-null for this appointment.
     */
    public static String getEVisitSectionTitle(Context context, Appointment appointment) {
        if (appointment.getEVisit().hasUnreadResponse()) {
            return context.getString(R.string.wp_appointment_new_evisit_message_section_title);
        } else if(appointment.getEVisit().hasAnyResponse()) {
            return context.getString(R.string.wp_appointment_evisit_has_read_response);
        } else if (appointment.getEVisit().hasResponsibleProvider()) {
            return context.getString(R.string.wp_appointment_evisit_under_review_section_title);
        } else {
            return context.getString(R.string.wp_appointment_evisit_submitted_section_title);
        }
    }

    /**
     * The custom details text is used unless it is blank or the appointment is external-org. In
     * those cases a resource message is formatted with the title from getECheckInTitle, so DXR and
     * admission appointments get their own wording.
     */
    public static String getECheckInCompleteDetails(Context context, Appointment appointment) {
        String details = CustomStrings.getString(context, CustomStrings.StringType.ECheckInCompleteDetails);
        if (StringUtils.isBlank(details) || appointment.isOrgExternal()) {
            String eCheckInTitle = AppointmentDisplayUtils.getECheckInTitle(context, appointment);
            details = context.getString(R.string.wp_future_appointment_echeckin_complete_details_message, eCheckInTitle);
        }
        return details;
    }

    /**
     * The prompt is the linked or standalone offer text, chosen by showOpenRequestOption, followed
     * by styled expiration text. Today and tomorrow use formats holding only the time, and any
     * other date uses a format with full date and time. expireFormat 0 marks the other-date case,
     * since 0 is never a valid resource id.
     */
    public static CharSequence getFastPassOfferPrompt(final Context context, Date expirationDate, boolean showOpenRequestOption) {
        String arrivalTime = MyChartDateUtil.formatDateStyle(context, expirationDate, MyChartDateUtil.DateFormatType.TIME);

        int expireFormat;
        if (MyChartDateUtil.isToday(expirationDate)) {
            expireFormat = R.string.wp_appointment_offer_expire_today;
        } else if (MyChartDateUtil.isTomorrow(expirationDate)) {
            expireFormat = R.string.wp_appointment_offer_expire_tomorrow;
        } else {
            expireFormat = 0;
        }

        String promptText = showOpenRequestOption ?
                context.getString(R.string.wp_appointment_linked_fast_pass_offer_prompt) :
                context.getString(R.string.wp_appointment_standalone_fast_pass_offer_prompt);
        SpannableStringBuilder promptBuilder = new SpannableStringBuilder(promptText);

        // One span object can cover only one region of a Spanned. So allStyles attaches the two
        // spans directly, while timeStyles wraps each with CharacterStyle.wrap so the same styles
        // can also cover the time.
        StyleSpan boldSpan = new StyleSpan(Typeface.NORMAL);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ViewUtils.getColorSafe(context, R.color.wp_Red));

        // Append the expiration text with red formatting applied.
        CharacterStyle[] allStyles = {boldSpan, redSpan};
        CharacterStyle[] timeStyles = {CharacterStyle.wrap(boldSpan), CharacterStyle.wrap(redSpan)};
        if (expireFormat != 0) {
            // The time is inserted into the today or tomorrow format with the wrapped styles. The
            // text between the remaining '^' markers then gets the direct spans, and the styled
            // result is appended after the prompt.
            CharSequence text = BrandedViewUtil.formatWithMarkers(context, new String[]{arrivalTime}, expireFormat, new CharacterStyle[][]{timeStyles});
            // Apply the styles between the remaining markers for final display.
            promptBuilder.append(BrandedViewUtil.applyStylesBetweenMarkers(new char[]{'^'}, text, new CharacterStyle[][]{allStyles}));
            return promptBuilder;
        }
        String expireDateStr = MyChartDateUtil.formatDateStyle(context, expirationDate, MyChartDateUtil.DateFormatType.FULL);
        // In the other-date case the date receives the direct spans and the time the wrapped ones,
        // matching the order of the two arguments.
        promptBuilder.append(BrandedViewUtil.formatWithMarkers(context, new String[]{expireDateStr, arrivalTime}, R.string.wp_appointment_offer_expire, new CharacterStyle[][]{allStyles, timeStyles}));
        return promptBuilder;
    }

    /**
     * Plain-text counterpart of the prompt's expiration part, with the same today, tomorrow or
     * full-date choice. The '^' markers used for styling are stripped from the today and tomorrow
     * strings only; the full-date string is returned as the resource formats it.
     */
    public static String getOfferExpireText(Context context, Date expirationDate) {
        String arrivalTime = MyChartDateUtil.formatDateStyle(context, expirationDate, MyChartDateUtil.DateFormatType.TIME);
        String expireText = null;
        if (MyChartDateUtil.isToday(expirationDate)) {
            expireText = context.getString(R.string.wp_appointment_offer_expire_today, arrivalTime);
        } else if (MyChartDateUtil.isTomorrow(expirationDate)) {
            expireText = context.getString(R.string.wp_appointment_offer_expire_tomorrow, arrivalTime);
        }
        if (expireText != null) {
            expireText = expireText.replace("^", "");
        } else {
            String expireDateStr = MyChartDateUtil.formatDateStyle(context, expirationDate, MyChartDateUtil.DateFormatType.FULL);
            expireText = context.getString(R.string.wp_appointment_offer_expire, expireDateStr, arrivalTime);
        }
        return expireText;
    }

    /**
     * Every listed status except Accepted is actionable outright, and any status outside the
     * listed cases is not. Accepted is actionable only when the parent entry and its current
     * appointment both exist; for example, an Accepted offer whose parent has no current
     * appointment returns false.
     */
    public static boolean isOfferActionable(Offer offer) {
        switch (offer.getStatus()) {
            case Active:
            case Declined:
            case Deleted:
            case Expired:
            case Unavailable:
                break;
            case Accepted:
                // Accepted offers need the information to show the new appointment.
                WaitListEntry parent = offer.getParent();
                if (parent == null || parent.getCurrentAppointment() == null) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * A null entry, preferred offer or status returns null, meaning no cell text. Past those
     * checks, a blank cellText is replaced by the unavailable text, so unsupported statuses and
     * missing data still yield a message.
     */
    public static String getWaitListCellText(Context context, WaitListEntry parent) {
        if (parent == null) {
            return null;
        }
        Offer preferredOffer = parent.getPreferredOffer();
        if (preferredOffer == null) {
            return null;
        }
        Offer.OfferStatus status = preferredOffer.getStatus();
        if (status == null) {
            return null;
        }

        // A missing responding user or a blank name selects the no-user variants of the accepted
        // and declined texts.
        RespondingMyChartUser respondingUser = preferredOffer.getRespondingMyChartUser();
        String displayName = respondingUser == null ? null : respondingUser.getName();

        String cellText = null;
        switch(status) {
            case Accepted:
                // An Accepted offer without a current appointment leaves cellText null, which the
                // blank check below turns into the unavailable text. Date and time are formatted
                // in the new appointment's own zone.
                AutoWaitListAppointment newAppointment = parent.getCurrentAppointment();
                if (newAppointment == null) {
                    break;
                }
                String date = MyChartDateUtil.formatDateInZone(context, newAppointment.getDateTime(), MyChartDateUtil.DateFormatType.FULL, newAppointment.getTimeZone());
                String time = MyChartDateUtil.formatDateInZone(context, newAppointment.getDateTime(), MyChartDateUtil.DateFormatType.TIME, newAppointment.getTimeZone());
                if (!StringUtils.isBlank(displayName)) {
                    cellText = context.getString(R.string.wp_appointment_offer_cell_accepted, displayName, date, time);
                } else {
                    cellText = context.getString(R.string.wp_appointment_offer_cell_accepted_no_user, date, time);
                }
                break;
            case Declined:
                cellText = (!StringUtils.isBlank(displayName)) ?
                        context.getString(R.string.wp_appointment_offer_cell_declined, displayName) :
                        context.getString(R.string.wp_appointment_offer_cell_declined_no_user);
                break;
            case Expired:
                cellText = context.getString(R.string.wp_appointment_offer_cell_expired);
                break;
            default:
                // Unsupported Offer Status
                break;
        }
        if (StringUtils.isBlank(cellText)) {
            cellText = context.getString(R.string.wp_appointment_offer_cell_unavailable);
        }
        return cellText;
    }

    /**
     * Only ALL_HARDWARE_PRESENT returns null. Each missing-hardware status gets its own message
     * under the generic cannot-start title, and any other status yields an ActionLink whose
     * message is null.
     */
    public static ActionLink getVideoStartFailureAlert(Context context, MyChartFileUtil.HardwareStatus deviceCheckResult) {
        String title = context.getString(R.string.wp_appointment_video_cannot_start_generic);
        String errorMessage = null;

        switch (deviceCheckResult) {
            case ALL_HARDWARE_PRESENT:
                // Both hardware items are present, don't return a dialog.
                return null;
            case NO_CAMERA:
                errorMessage = context.getString(R.string.wp_appointment_device_no_camera);
                break;
            case NO_MICROPHONE:
                errorMessage = context.getString(R.string.wp_appointment_device_no_mike);
                break;
            case NO_CAMERA_OR_MICROPHONE:
                errorMessage = context.getString(R.string.wp_appointment_device_no_mike_camera);
                break;
            default:
                break;
        }
        return new ActionLink(title, errorMessage);
    }

    /**
     * The confirming, init-failed, too-early, cannot-join, already-connected and not-allowed
     * alerts share the generic failure title. Each call builds a new ActionLink.
     */
    public static ActionLink getConfirmingFailureAlert(Context context) {
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = context.getString(R.string.wp_appointment_error_confirming_message);
        return new ActionLink(title, message);
    }

    public static ActionLink getVideoInitFailedAlert(Context context){
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = context.getString(R.string.wp_appointment_video_initialization_failed_generic_message);
        return new ActionLink(title, message);
    }

    /**
     * The minutes are passed as text, so 15 puts "15" into the too-early message.
     */
    public static ActionLink getVideoTooEarlyAlert(Context context, int minutesBeforeReadyTime) {
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = context.getString(R.string.wp_appointment_video_too_early, Integer.toString(minutesBeforeReadyTime));
        return new ActionLink(title, message);
    }

    /**
     * The cannot-join message, like the not-allowed-to-join one below, is read through
     * CustomStrings rather than a fixed resource.
     */
    public static ActionLink getCannotJoinVideoAlert(Context context) {
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = CustomStrings.getString(context, CustomStrings.StringType.CannotJoinVideoVisitMessage);
        return new ActionLink(title, message);
    }

    public static ActionLink getVideoConferenceFullAlert(Context context) {
        String title = context.getString(R.string.wp_appointment_video_conference_full_title);
        String message = context.getString(R.string.wp_appointment_video_conference_full_message);
        return new ActionLink(title, message);
    }

    public static ActionLink getVideoAlreadyConnectedAlert(Context context) {
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = context.getString(R.string.wp_appointment_video_user_already_connected_message);
        return new ActionLink(title, message);
    }

    public static ActionLink getNotAllowedToJoinVideoAlert(Context context) {
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = CustomStrings.getString(context, CustomStrings.StringType.NotAllowedToJoinVideoVisitMessage);
        return new ActionLink(title, message);
    }

    public static ActionLink getVideoTestSucceededAlert(Context context) {
        String title = context.getString(R.string.wp_appointment_video_test_succeeded_title);
        String message = context.getString(R.string.wp_appointment_video_test_succeeded_message);
        return new ActionLink(title, message);
    }

    /**
     * A value comes back only for past or upcoming admissions that are neither upcoming surgeries
     * nor telemedicine. That value is the address from getLocation, which must be non-null for
     * such admissions.
     */
    public static String getAppointmentTypeName(Appointment appointment) {
        // Only display appointment type when visit is upcoming admission.
        if (!appointment.isInPastOrUpcomingAdmission()) {
            return null;
        }
        // Surgeries and Video visits should not display appointment type.
        if (appointment.isUpcomingSurgery() || appointment.isTelemedicine()) {
            return null;
        }

        return appointment.getLocation().getAddress();
    }

    /**
     * Unlike getAppointmentTypeName, this applies to any appointment that is not an upcoming
     * surgery or telemedicine. A missing department gives null; otherwise the department's arrival
     * location is returned.
     */
    public static String getDepartmentAddress(Appointment appointment) {
        // Surgeries and video visits should not display appointment type.
        if (appointment.isUpcomingSurgery() || appointment.isTelemedicine()) {
            return null;
        }

        Department department = appointment.getDepartment();
        if (department == null) {
            return null;
        }

        return  department.getArrivalLocation();
    }

    /**
     * @return The department's display address if available, else the provider's
     * display department or address, else null.
     */
    public static String getDepartmentOrProviderName(Appointment appointment) {
        // Surgeries and video visits should not display appointment type.
        if (appointment.isUpcomingSurgery() || appointment.isTelemedicine()) {
            return null;
        }

        // Try to use the department
        Department dept = appointment.getDepartment();
        // For example, a department whose display address is blank, paired with a provider that
        // has display text, returns the provider text. If both are null or blank, the result is
        // null.
        String displayAddress = (dept == null ? null : dept.getDisplayAddress());
        if (!StringUtils.isBlank(displayAddress)) {
            return displayAddress;
        }

        // Fall back to the provider address/name
        Provider p = appointment.getProvider();
        displayAddress = (p == null ? null : p.getDisplayDepartmentOrAddress());
        if (!StringUtils.isBlank(displayAddress)) {
            return displayAddress;
        }

        // Give up.
        return null;
    }

    /**
     * Returns the department's arrival instructions.
     * Returns null for surgeries, video visits, or when there is no department.
     */
    public static String getArrivalInstructions(Appointment appointment) {
        // Surgeries and video visits should not display appointment type.
        if (appointment.isUpcomingSurgery() || appointment.isTelemedicine()) {
            return null;
        }

        // Same exclusions and null-department rule as getDepartmentAddress; only the department
        // field returned differs.
        Department department = appointment.getDepartment();
        if (department == null) {
            return null;
        }

        return  department.getArrivalInstructions();
    }

    /**
     * A new holder is filled on each call with reschedule, cancel and go-back titles under one
     * title. Unlike the other alert holders, it has no message field.
     */
    public static ChangeAppointmentTypeAlert getChangeAppointmentTypeAlert(Context context) {
        ChangeAppointmentTypeAlert alert = new ChangeAppointmentTypeAlert();
        alert.title = context.getString(R.string.wp_appointments_change_appointment_type_alert_title);
        alert.rescheduleActionTitle = context.getString(R.string.wp_appointment_change_appointment_reschedule_alert_action_title);
        alert.cancelActionTitle = context.getString(R.string.wp_appointment_change_appointment_cancel_alert_action_title);
        alert.goBackTitle = context.getString(R.string.wp_generic_go_back);
        return alert;
    }

    /**
     * Mutable holder filled by getWaitListRemovalConfirmation. Its fields start null and callers
     * read them directly.
     */
    public static class WaitListRemovalAlert {
        public String title;
        public String message;
        public String getOffActionTitle;
        public String stayOnActionTitle;
    }

    /**
     * Mutable holder filled by getChangeAppointmentTypeAlert. Its fields start null until that
     * factory sets them.
     */
    public static class ChangeAppointmentTypeAlert {
        public String title;
        public String rescheduleActionTitle;
        public String cancelActionTitle;
        public String goBackTitle;
    }

    /**
     * Mutable holder filled by getCopayAskPatientAlert. Its fields start null until that factory
     * sets them.
     */
    public static class CopayAskPatientAlert {
        public String title;
        public String message;
        public String payNowActionTitle;
        public String cancelActionTitle;
    }

}
