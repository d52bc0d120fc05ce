package com.brivitra.patientengagement.todo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.util.MutableInt;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.adapter.ToDoListAdapter;
import com.brivitra.patientengagement.todo.models.Appointment;
import com.brivitra.patientengagement.todo.models.EVisit;
import com.brivitra.patientengagement.todo.models.HealthMaintenanceTask;
import com.brivitra.patientengagement.todo.models.Medication;
import com.brivitra.patientengagement.todo.models.MedsBucketTask;
import com.brivitra.patientengagement.todo.models.MedsGroupTask;
import com.brivitra.patientengagement.todo.models.NotificationGroup;
import com.brivitra.patientengagement.todo.models.PatientCreatedTask;
import com.brivitra.patientengagement.todo.models.PatientFriendlyName;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper methods for the ToDo feature: feature checks, display texts and task utilities.
 */
public class ToDoHelper {

    // Checks the feature on the patient if one is set, otherwise on the user
    private static boolean hasPatientFeature(PatientContext patientContext, String feature) {
        // A context with a patient set but a null patient reports the feature as missing instead
        // of falling back to the user.
        if (patientContext.getPatient() != null) {
            IPEPatient patient = patientContext.getPatient();
            if (patient != null) {
                return patient.hasAccessTo(feature);
            }
            return false;
        }

        // Without a patient the user's security points decide; a null user here throws.
        return patientContext.getUser().hasSecurityPoint(feature);
    }

    public static void launchMyChartRef(Context context) {
        IMyChartRefComponentAPI myChartRefComponentApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        myChartRefComponentApi.showBiometricPrompt(context);
    }

    /**
     * Returns true if ASSIGNEDTASKSACTON is supported
     */
    public static boolean canActAssignedTasks(PatientContext context) {
        return hasPatientFeature(context, "ASSIGNEDTASKSACTON");
    }

    /**
     * Returns true if the user's own patient has ASSIGNEDTASKSPERSONALIZETIME
     */
    public static boolean hasAssignedTasksPersonalizeTimeForPatient(PatientContext context) {
        // Unlike the other checks, this one reads the user's own patient and never the currently
        // selected patient.
        if (context == null || context.getUser() == null) {
            return false;
        }

        IPEPatient patient = context.getUser().getPatient();

        if (patient == null) {
            return false;
        }

        return patient.hasAccessTo("ASSIGNEDTASKSPERSONALIZETIME");
    }

    /**
     * Returns true if ASSIGNEDTASKSPERSONALIZETIME is supported.
     */
    public static boolean canPersonalizeAssignedTaskTime(PatientContext context) {
        return hasPatientFeature(context, "ASSIGNEDTASKSPERSONALIZETIME");
    }

    /**
     * Returns true if MAKEAPPT is supported
     */
    public static boolean canMakeAppointment(PatientContext context) {
        return hasPatientFeature(context, "MAKEAPPT");
    }

    /**
     * Returns true if HMMARKASCOMPLETE is supported
     */
    public static boolean canMarkHealthAdvisoryComplete(PatientContext context) {
        return hasPatientFeature(context, "HMMARKASCOMPLETE");
    }

    /**
     * Returns true if HEALTHREMINDERSCHEDULE is supported
     */
    public static boolean canScheduleHealthReminders(PatientContext context) {
        return hasPatientFeature(context, "HEALTHREMINDERSCHEDULE");
    }



    /**
     * Returns true if APPTREVIEW is supported
     */
    public static boolean canReviewAppointment(PatientContext context) {
        return hasPatientFeature(context, "APPTREVIEW");
    }

    /**
     * Returns true if HEALTHREMINDERS feature is supported
     */
    public static boolean canViewHealthReminders(PatientContext context) {
        return hasPatientFeature(context, "HEALTHREMINDERS");
    }

    /**
     * Returns true if AssignedTasks feature is supported
     */
    public static boolean canViewAssignedTasks(PatientContext context) {
        return hasPatientFeature(context, "ASSIGNEDTASKS");
    }

    /**
     * Returns true if AssignedTasks is supported
     */
    public static boolean canViewAssignedTasksList(PatientContext context) {
        return hasPatientFeature(context, "ASSIGNEDTASKS");
    }

    /*
       Returns whether the MyC3_TaskTypeNotifications feature is supported.
    */
    public static boolean supportsTaskTypeNotifications(PatientContext context) {
        // This check goes by the organization's feature list, not by a security point.
        if (null != context && null != context.getOrganization()) {
            return context.getOrganization()
                    .supportsFeature(SupportedFeature.MYC3_TASK_TYPE_NOTIFICATIONS);
        }

        return false;
    }

    /**
     * Returns true if UPCOMING_ORDERS is supported
     */
    public static boolean canViewUpcomingOrders(PatientContext context) {
        return hasPatientFeature(context, "UPCOMING_ORDERS");
    }

    /**
     * Returns a string representing the label shown on a card if it's an evisit appointment
     * @param appt The appointment that is an evisit
     * @param context The context for which to get string resources
     * @return The string representing the label shown to the patient
     */
    private static String getEVisitDescription(Appointment appt, Context context) {
        EVisit eVisitInfo = appt.getEVisit();
        String reason = eVisitInfo.getReasonForVisit();
        // Falls back to the built-in evisit name when no organization is set, so the label is
        // never built without a name.
        IPEOrganization organization = ContextProvider.getInstance().getOrganizationContext().getOrganization();
        String eVisitName;
        if (organization != null) {
            eVisitName = organization.getCustomString(context, IPEOrganization.OrganizationCustomString.EVisitName);
        } else {
            eVisitName = context.getString(R.string.wp_futureappointment_evisit_name);
        }
        // The status depends on whether the appointment is completed, so the same evisit can
        // produce different labels before and after completion.
        switch (eVisitInfo.getEVisitStatus(appt.getStatus() == Appointment.AppointmentStatus.COMPLETED)) {
            case NEW_MESSAGE:
                return context.getString(R.string.wp_todo_evisit_unread_response, eVisitName, reason);
            case UNDER_REVIEW:
            case READ_MESSAGE:
            case DELETED_RESPONSE:
            case SUBMITTED:
                return context.getString(R.string.wp_todo_evisit_submitted, eVisitName, reason);

            default: {
                // A provider-initiated evisit that is in progress gets the not-submitted label
                // instead of the provider-initiated one.
                if (eVisitInfo.isProviderInitiated() && appt.getStatus() != Appointment.AppointmentStatus.IN_PROGRESS) {
                    return context.getString(R.string.wp_todo_evisit_pinit, eVisitName, reason);
                }
                return context.getString(R.string.wp_todo_evisit_not_submitted, eVisitName, reason);
            }
        }
    }

    /**
     * Determines whether persistent questionnaires should be displayed for this login.
     *
     * @param patientContext The current patient context
     * @return If persistent questionnaires are supported and patient has access
     */
    public static boolean canShowPersistentQuestionnaires(PatientContext patientContext) {
        if (patientContext != null) {
            IPEOrganization organization = patientContext.getOrganization();
            IPEPatient patient = patientContext.getPatient();
            if (organization != null && patient != null) {
                // All four conditions must hold: the organization feature, both assigned-task
                // security points, and an unrestricted patient.
                return organization.supportsFeature(SupportedFeature.TO_DO_PERSISTENT_QUESTIONNAIRES) && canViewAssignedTasksList(patientContext) &&
                canActAssignedTasks(patientContext) && !patient.isRestricted();
            }
        }

        return false;
    }

    /**
     * Show an error toast with a generic server error message
     * @param activity The activity that will own the toast
     */
    public static void showServerErrorToast(Activity activity) {
        if (activity != null) {
            ToastUtil.makeText(activity, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Get the display name for a task, trying to pull out the appropriate titles based on the task types
     * @param taskInstance The appointment, health maintenance task, task instance, meds bucket or meds group to get the name for
     * @param context The context with which to get the string
     * @return The name that will be used to describe the task
     */
    public static String getTaskDisplayName(Object taskInstance, Context context, PatientContext patientContext) {
        if (taskInstance instanceof Appointment) {
            return getAppointmentTitle((Appointment) taskInstance, context);
        } else if (taskInstance instanceof HealthMaintenanceTask) {
            return ((HealthMaintenanceTask) taskInstance).getName();
        } else if (taskInstance instanceof TaskInstance) {
            TaskInstance taskInst = (TaskInstance) taskInstance;
            if (taskInst.getTaskType() == Task.TaskCategory.MAR) {
                return MedicationNames.getMedicationDisplayName(taskInst.getTaskInfo().getMedication(), context, patientContext);
            } else {
                return taskInst.getTaskInfo().getTaskName();
            }
        } else if (taskInstance instanceof MedsBucketTask) {
            return context.getString(R.string.wp_todo_medscoach_medsbucket_title);
        } else if (taskInstance instanceof MedsGroupTask) {
            return ((MedsGroupTask) taskInstance).getTitle(context);
        }
        return "";
    }

    public static String getAppointmentTitle (Appointment appt, Context context) {
        if (appt.hasEVisit()) {
            return getEVisitDescription(appt, context);
        } else {
            String departmentSpecialty = appt.getDepartmentSpecialty();

            // An empty specialty on the appointment falls back to its component appointments; only
            // the first two component specialties are ever named.
            if (StringUtils.isNullOrEmpty(departmentSpecialty)) {
                int componentCount = appt.getComponentAppointmentCount();

                if (componentCount > 0) {
                    ArrayList<Appointment> componentAppts = appt.getComponentAppointments();
                    // Only runs when componentCount is above 0, so index 0 exists as long as the
                    // component list matches the count.
                    departmentSpecialty = componentAppts.get(0).getDepartmentSpecialty();

                    if (StringUtils.isNullOrEmpty(departmentSpecialty)) {
                        departmentSpecialty = context.getString(R.string.wp_todo_default_visit_string);
                    }

                    if (componentCount == 1) {
                        return departmentSpecialty;
                    } else if (componentCount == 2) {
                        String secondDeptSpecialty = componentAppts.get(1).getDepartmentSpecialty();

                        if (StringUtils.isNullOrEmpty(secondDeptSpecialty)) {
                            secondDeptSpecialty = context.getString(R.string.wp_todo_default_visit_string);
                        }

                        return context.getString(R.string.wp_todo_appointment_panel_visit_title_two_component_appointments, departmentSpecialty, secondDeptSpecialty);
                    } else if (componentCount > 2) {
                        // Names the first component and counts the rest, for example 4 components
                        // give the first specialty plus "3".
                        return context.getString(R.string.wp_todo_appointment_panel_visit_title_more_than_two_component_appointments, departmentSpecialty, Integer.toString(componentCount - 1));
                    }
                } else {
                    // No specialty and no components gives the default visit text.
                    departmentSpecialty = context.getString(R.string.wp_todo_default_visit_string);
                }
            }

            return departmentSpecialty;
        }
    }

    /**
     * Get the display name for a task entry contained within the TaskSummary object
     * @param taskEntry The entry whose item gives the task display name
     * @param context The context with which to get the string
     * @return The name that will be used to describe the task
     */
    public static String getTaskHolderTitle(TaskSummary.Entry taskEntry, Context context, PatientContext patientContext) {
        return getTaskDisplayName(taskEntry.getItem(), context, patientContext);
    }

    /**
     * Helper method to populate health advisory text components
     * @param healthAdvisoryTask The HealthMaintenanceTask to populate the text with
     * @param context Context for obtaining resources
     * @param healthAdvisoryText The StringBuilder used to hold the health advisory text
     * @param dateStringBuilder The StringBuilder used to hold the date string used in the health advisory text
     * @param healthAdvisoryHeaderColor Receives the color resource for the health advisory header
     * @param healthAdvisoryTextHolder The StringBuilder holding the main text on the health advisory,
     *  cleared when the last submission is shown
     */
    public static void populateHealthAdvisoryText(HealthMaintenanceTask healthAdvisoryTask, Context context, StringBuilder healthAdvisoryText,
                                                  StringBuilder dateStringBuilder, MutableInt healthAdvisoryHeaderColor, StringBuilder healthAdvisoryTextHolder) {
        // Both builders are cleared first so a reused builder does not carry text from an earlier
        // task.
        healthAdvisoryText.setLength(0);
        dateStringBuilder.setLength(0);

        String lastStatusText = healthAdvisoryTask.getStatusText();
        HealthMaintenanceTask.Status healthAdvisoryStatus = healthAdvisoryTask.getStatus();
        // A submitted task always shows its submission date line, ahead of any status text, and
        // leaves the header color untouched.
        if (healthAdvisoryTask.getUpdateInformation() != null && healthAdvisoryTask.getUpdateInformation().isUpdatePending()) {
            // show the date of the last submission
            healthAdvisoryTextHolder.setLength(0);
            dateStringBuilder.append(DateUtil.formatDate(healthAdvisoryTask.getUpdateInformation().getEnteredDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
            if (!StringUtils.isNullOrEmpty(dateStringBuilder)) {
                healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_last_submitted, dateStringBuilder));
            } else {
                // Without a date we don't show a line here at all.
                healthAdvisoryText.setLength(0);
            }
        } else if (StringUtils.isNullOrEmpty(lastStatusText) || (healthAdvisoryStatus != HealthMaintenanceTask.Status.OVERDUE && healthAdvisoryStatus != HealthMaintenanceTask.Status.DUE)) {
            // we don't have a last status text OR the status isn't due or overdue
            switch(healthAdvisoryStatus) {
                case OVERDUE:
                    healthAdvisoryHeaderColor.value = R.color.wp_HealthAdvisory_Overdue;
                    dateStringBuilder.append(DateUtil.formatDate(healthAdvisoryTask.getDueDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));

                    // An overdue task without a due date shows the not-due-yet text.
                    if (StringUtils.isNullOrEmpty(dateStringBuilder)) {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_not_due_yet));
                    } else {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_overdue_since, dateStringBuilder));
                    }
                    break;
                case DUE:
                    healthAdvisoryHeaderColor.value = R.color.wp_HealthAdvisory_Due;
                    dateStringBuilder.append(DateUtil.formatDate(healthAdvisoryTask.getDueDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));

                    // A due task without a due date gets no text at all.
                    if (!StringUtils.isNullOrEmpty(dateStringBuilder)) {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_due_since, dateStringBuilder));
                    }
                    break;
                case DUE_SOON:
                    healthAdvisoryHeaderColor.value = R.color.wp_HealthAdvisory_DueSoon;
                    dateStringBuilder.append(DateUtil.formatDate(healthAdvisoryTask.getDueDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));

                    if (StringUtils.isNullOrEmpty(dateStringBuilder)) {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_due_soon));
                    } else {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_due_on, dateStringBuilder));
                    }
                    break;
                case POSTPONED:
                    healthAdvisoryHeaderColor.value = R.color.wp_HealthAdvisory_Postponed;
                    dateStringBuilder.append(DateUtil.formatDate(healthAdvisoryTask.getPostponedDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));

                    if (StringUtils.isNullOrEmpty(dateStringBuilder)) {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_postponed));
                    } else {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_postponed_until, dateStringBuilder));
                    }
                    break;
                case NOT_DUE:
                    healthAdvisoryHeaderColor.value = R.color.wp_HealthAdvisory_NotDue;
                    dateStringBuilder.append(DateUtil.formatDate(healthAdvisoryTask.getDueDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));

                    if (StringUtils.isNullOrEmpty(dateStringBuilder)) {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_not_due));
                    } else {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_not_due_until, dateStringBuilder));
                    }
                    break;
                case ADDRESSED:
                    healthAdvisoryHeaderColor.value = R.color.wp_HealthAdvisory_Addressed;
                    dateStringBuilder.append(DateUtil.formatDate(healthAdvisoryTask.getLastDoneDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));

                    if (StringUtils.isNullOrEmpty(dateStringBuilder)) {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_addressed));
                    } else {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_addressed_on, dateStringBuilder));
                    }
                    break;
                case COMPLETED:
                    healthAdvisoryHeaderColor.value = R.color.wp_HealthAdvisory_Completed;
                    dateStringBuilder.append(DateUtil.formatDate(healthAdvisoryTask.getLastDoneDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));

                    if (StringUtils.isNullOrEmpty(dateStringBuilder)) {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_completed));
                    } else {
                        healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_completed_on, dateStringBuilder));
                    }
                    break;
                // These statuses show no date, so the date builder stays empty.
                case AGED_OUT:
                case EXCLUDED:
                    healthAdvisoryHeaderColor.value = R.color.wp_HealthAdvisory_NeverDue;
                    healthAdvisoryText.append(context.getString(R.string.wp_todo_healthAdvisory_not_due));
                    break;
                default:
                    // fall back to the task's own status description
                    if (!StringUtils.isNullOrEmpty(healthAdvisoryTask.getStatusText())) {
                        healthAdvisoryText.append(healthAdvisoryTask.getStatusText());
                    }
                    break;

            }

        } else {
            healthAdvisoryText.append(healthAdvisoryTask.getStatusText());

            // The server sends "<blank>" in any case to mean no text, which is shown as an empty
            // line.
            if (healthAdvisoryText.toString().equalsIgnoreCase("<blank>")) {
                healthAdvisoryText.setLength(0);
            }
    
            // Only overdue and due reach this branch, so every other status gets the due color.
            if (healthAdvisoryStatus == HealthMaintenanceTask.Status.OVERDUE) {
                healthAdvisoryHeaderColor.value = R.color.wp_HealthAdvisory_Overdue;
            } else {
                healthAdvisoryHeaderColor.value = R.color.wp_HealthAdvisory_Due;
            }
        }

    }

    public static String getHealthAdvisoryLastDoneText(HealthMaintenanceTask healthAdvisoryTask, Context context) {
        HealthMaintenanceTask.Status healthAdvisoryStatus = healthAdvisoryTask.getStatus();

        // Addressed and completed tasks already show the last done date in their main text, so the
        // line is left empty for them.
        if (healthAdvisoryTask.getLastDoneDate() != null && healthAdvisoryStatus != HealthMaintenanceTask.Status.ADDRESSED && healthAdvisoryStatus != HealthMaintenanceTask.Status.COMPLETED) {
            return context.getString(R.string.wp_todo_healthAdvisory_last_done_on,
                    DateUtil.formatDate(healthAdvisoryTask.getLastDoneDate(), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR));
        }

        return "";
    }

    /**
     * Retrieves the name of the appointment's time zone, taking into account the current appointment's
     * daylight savings status.
     */
    static String getTimeZoneName(Appointment appointment, Date appointmentDateTime) {
        TimeZone tz;

        if (appointment.shouldUseDeviceTimeZone()) {
            tz = TimeZone.getDefault();
        } else {
            tz = appointment.getTimeZone();
        }

        // Covers both a missing appointment zone and the device-zone case, so tz is never null
        // below.
        if (tz == null) {
            tz = TimeZone.getDefault();
        }

        // The short name follows daylight time at the appointment's own moment, not at the current
        // time.
        boolean shouldUseDst = tz.useDaylightTime() && tz.inDaylightTime(appointmentDateTime);

        return tz.getDisplayName(shouldUseDst, TimeZone.SHORT, LocaleUtil.getCurrentLocale());
    }

    /**
     * Writes a Date into a parcel as a long value.
     *
     * @param dest Destination for the parcelable data
     * @param date The date to write to the parcel. If null, writes -1 to the parcel.
     */
    public static void writeNullableDate(Parcel dest, Date date) {
        // -1 marks a null date; readNullableDate relies on the same marker, so a real date exactly
        // one millisecond before the epoch would come back as null.
        if (date != null) {
            dest.writeLong(date.getTime());
        } else {
            dest.writeLong(-1);
        }
    }

    /**
     * Reads in a date from a parcel, making sure to account for the scenario where the original date is null.
     * @param src Parcel to read from
     * @return The read date
     */
    public static Date readNullableDate(Parcel src) {
        long dateValue = src.readLong();

        // Must match the -1 marker written by writeNullableDate; changing one without the other
        // makes nulls and dates mix up.
        if (dateValue != -1) {
            return new Date(dateValue);
        } else {
            return null;
        }
    }

    /**
     * Takes in the reminder group and returns its display text
     * @param reminderGroup The reminder group associated with the reminder
     * @param context The context against which we are getting the string resource
     */
    public static String getReminderGroupName(NotificationGroup reminderGroup, Context context) {
        if (reminderGroup == null) {
            return "";
        }

        String reminderGroupName;

        // The fixed time-of-day groups use localized names; any other id uses the group's own
        // name, which may be null.
        if (NotificationGroup.TimeOfDay.MORNING.getId() == reminderGroup.getNumber()) {
            reminderGroupName = context.getString(R.string.wp_todo_reminder_group_morning);
        } else if (NotificationGroup.TimeOfDay.MIDDAY.getId() == reminderGroup.getNumber()) {
            reminderGroupName = context.getString(R.string.wp_todo_reminder_group_midday);
        } else if (NotificationGroup.TimeOfDay.AFTERNOON.getId() == reminderGroup.getNumber()) {
            reminderGroupName = context.getString(R.string.wp_todo_reminder_group_afternoon);
        } else if (NotificationGroup.TimeOfDay.EVENING.getId() == reminderGroup.getNumber()) {
            reminderGroupName = context.getString(R.string.wp_todo_reminder_group_evening);
        } else if (NotificationGroup.TimeOfDay.BEDTIME.getId() == reminderGroup.getNumber()) {
            reminderGroupName = context.getString(R.string.wp_todo_reminder_group_bedtime);
        } else if (NotificationGroup.TimeOfDay.AS_NEEDED.getId() == reminderGroup.getNumber()) {
            reminderGroupName = context.getString(R.string.wp_todo_reminder_group_as_needed);
        } else if (NotificationGroup.TimeOfDay.ANYTIME.getId() == reminderGroup.getNumber()) {
            // The anytime group is shown with the by-end-of-day text.
            reminderGroupName = context.getString(R.string.wp_todo_reminder_group_byendofday);
        } else if (NotificationGroup.TimeOfDay.OTHER.getId() == reminderGroup.getNumber()) {
            reminderGroupName = context.getString(R.string.wp_todo_reminder_group_other);
        } else {
            reminderGroupName = reminderGroup.getTitle();
        }

        return reminderGroupName;
    }

    /**
     * Returns the time the notification should occur in the android device's timezone, for display.
     * @param instantInTime The DefaultInstant or Instant stored within the reminder
     * @param reminderGroup The NotificationGroup associated with the reminder
     * @param instantZoneInfo Time zone info of the reminder's instant
     * @param serverZoneInfo Server time zone info
     */
    public static Date getAdjustedNotificationTime(Date instantInTime, NotificationGroup reminderGroup, TimeZoneEntry instantZoneInfo, TimeZoneEntry serverZoneInfo) {
        if (instantInTime == null) {
            return null;
        }

        long defaultInstantUTC;
        long instantUTC;

        long newAdjustedInstantTime;

        // If a reminder group is used, the time of day of that group applies
        if (reminderGroup != null && reminderGroup.getNumber() != 0) {
            // Moves the instant by the reminder's zone offset minus the device's offset, then
            // snaps to the start of that day, so only the calendar date of the instant is kept and
            // the group's time of day is added afterwards.
            defaultInstantUTC = DateUtil.getStartOfDay(new Date(instantInTime.getTime() + instantZoneInfo.getOffsetMillis() - getDefaultZoneOffsetInfo().getOffsetMillis())).getTime();

            long reminderGroupTimeZoneOffset = 0L;
            Date reminderGroupTime = reminderGroup.getPersonalizedTime() != null ? reminderGroup.getPersonalizedTime() : reminderGroup.getDefaultTime();
            DateFormat groupTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
            Date earlyStartDate;
            try {
                // The group times are parsed against a fixed early reference date, so the device
                // zone's offset is looked up for that date rather than for today; the offset used
                // here can therefore differ from the device's current offset.
                earlyStartDate = groupTimeFormatter.parse("1840-12-31T00:00:00+0000");
            } catch (ParseException e) {
                // If the fixed reference string fails to parse, the offset falls back to the one
                // in effect at the current time.
                earlyStartDate = new Date();
            }
            TimeZoneEntry reminderGroupTimeZoneInfo = getZoneOffsetInfoForDate(earlyStartDate);
            reminderGroupTimeZoneOffset = reminderGroupTimeZoneInfo.getOffsetMillis();

            // Takes the reference-date offset off the group time before its time of day is
            // measured, so the start-of-day subtraction below yields the time of day the group
            // time was built with.
            reminderGroupTime = new Date(reminderGroupTime.getTime() - reminderGroupTimeZoneOffset);

            Date utcReminderGroupTime = DateUtil.getStartOfDay(reminderGroupTime);
            // time of day of the group time, adjusted from the server's to the device's time zone
            Long distanceOfReminderGroupTimeToZeroDeviceTime = Long.valueOf(reminderGroupTime.getTime() - utcReminderGroupTime.getTime()) - serverZoneInfo.getOffsetMillis() + getDefaultZoneOffsetInfo().getOffsetMillis();
            newAdjustedInstantTime = defaultInstantUTC + distanceOfReminderGroupTimeToZeroDeviceTime;
        } else {
            // Without a reminder group the instant keeps its own time and is only shifted by the
            // gap between its zone and the server's zone, for example +1h when the instant's zone
            // is one hour ahead of the server's.
            instantUTC = instantInTime.getTime();
            long offsetDiffs = instantZoneInfo.getOffsetMillis() - serverZoneInfo.getOffsetMillis();

            newAdjustedInstantTime = instantUTC + offsetDiffs;
        }

        return new Date(newAdjustedInstantTime);
    }

    /**
     * Returns the list of TaskInstances that are currently visible. If a group is visible, all of its subtasks will be included
     */
    public static List<TaskInstance> getVisibleTaskInstances(RecyclerView toDoList) {
        if (!(toDoList.getAdapter() instanceof ToDoListAdapter)) {
            return null;
        }

        List<TaskInstance> visibleTasks = new ArrayList<>();
        ToDoListAdapter adapter = (ToDoListAdapter) toDoList.getAdapter();

        int numberOfItems = adapter.getItemCount();
        for (int i = 0; i < numberOfItems; i++) {
            // Items without a bound holder are off screen and are skipped.
            RecyclerView.ViewHolder holder = toDoList.findViewHolderForAdapterPosition(i);

            if (holder != null && isViewFullyVisible(holder.itemView, toDoList)) {
                Object viewData = adapter.getItem(i);
                if (viewData instanceof TaskInstance) {
                    visibleTasks.add((TaskInstance) viewData);
                } else if (viewData instanceof MedsGroupTask) {
                    MedsGroupTask group = (MedsGroupTask) viewData;
                    visibleTasks.addAll(group.getTaskInstances());
                }
            }

        }

        return visibleTasks;
    }

    private static boolean isViewFullyVisible(View child, View root) {
        Rect rootDims = new Rect();
        root.getDrawingRect(rootDims);

        // Hidden or zero-height views never count as visible.
        if (child.getVisibility() == View.VISIBLE && child.getHeight() != 0 && root.getHeight() != 0) {
            float childYStart = child.getY();
            float childYEnd = childYStart + child.getHeight();
            // Only views lying wholly within the list's drawing area count; partly shown rows are
            // left out.
            return rootDims.top <= childYStart && rootDims.bottom >= childYEnd;
        }
        return false;
    }

    /**
     * Tells the home feed that the to-do list changed, so it reloads.
     */
    public static void notifyToDoUpdated(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("FeedLiveModel.Feed_Invalidated"));
    }

    public static TimeZoneEntry getDefaultZoneOffsetInfo() {
        return new TimeZoneEntry(TimeZone.getDefault().getID());
    }

    protected static TimeZoneEntry getZoneOffsetInfoForDate(Date date) {
        return new TimeZoneEntry(TimeZone.getDefault().getID(), date);
    }

    /**
     * Converts an int value representing seconds from the start of the day into a date comprised from today's date plus the number of seconds
     * @param secondsFromMidnight The number of seconds from the start of the day
     * @return Date object representing the time described by secondsFromMidnight
     */
    public static Date getTimeOfDayFromSeconds(int secondsFromMidnight) {
        Calendar calendar = Calendar.getInstance();
        // Example: 30600 seconds give 8 hours and 30 minutes; leftover seconds are dropped.
        int hours = secondsFromMidnight / (60 * 60);
        int minutes = (secondsFromMidnight % (60 * 60)) / 60;

        // Seconds and milliseconds stay as in the current time, since only hour and minute are
        // set.
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);

        return calendar.getTime();
    }

    /**
     * Takes a patient created task and returns the most appropriate recurrence text for it, or null if
     * it has no recurrence set
     * @param context The context to fetch resources for
     * @param patientCreatedTask The PatientCreatedTask that this method will return the recurrence text for
     * @return Set to the appropriate recurrence text
     */
    public static String getRecurrenceText(Context context, PatientCreatedTask patientCreatedTask)  {
        String recurrenceText;

        // The explicit no-recurrence flag wins over any stored recurrence.
        if (patientCreatedTask.isSingleOccurrence()) {
            recurrenceText = context.getResources().getString(R.string.wp_todo_patientcreatedtask_create_no_recurrence);
        } else if (patientCreatedTask.getFrequencyInfo() == null) {
            recurrenceText = null;
        } else if (patientCreatedTask.getFrequencyInfo().getCycleLength() % 7 == 0) {
            recurrenceText = context.getResources().getQuantityString(R.plurals.wp_todo_patientcreatedtask_create_recurrence_selection_weeks, patientCreatedTask.getFrequencyInfo().getCycleLength() / 7, patientCreatedTask.getFrequencyInfo().getCycleLength() / 7);
        } else {
            recurrenceText = context.getResources().getQuantityString(R.plurals.wp_todo_patientcreatedtask_create_recurrence_selection_days, patientCreatedTask.getFrequencyInfo().getCycleLength(), patientCreatedTask.getFrequencyInfo().getCycleLength());
        }

        return recurrenceText;
    }

    /**
     * Fetches the title for the ToDo tab, localized as necessary
     */
    public static String getToDoTitle(Context context) {
        String orgTitle = "";
        if (context != null && ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
            orgTitle = ContextProvider.getInstance().getOrganizationContext().getOrganization().getCustomString(context, IPEOrganization.OrganizationCustomString.ToDo);
        }

        // An empty organization title falls back to the built-in title; with a null context the
        // empty string is returned.
        if (context != null && StringUtils.isNullOrEmpty(orgTitle)) {
            return context.getResources().getString(R.string.wp_todo_title);
        }

        return orgTitle;
    }

    /**
     * Holds utility methods for helping to determine the appropriate title/display names for medications, using
     * friendly names that are organization-based.
     */
    public static class MedicationNames {
        /**
         * Gets the "title" of the given medication:
         *  - the friendly name at index 0 if friendly names are supported
         *  - the display name if it exists
         *  - the name if it exists
         *  - Default title if no names exist
         *
         * @param med The medication to get the title name for
         * @param context The context with which to fetch the string resource
         * @param patientContext The PatientContext which may be checked to see if it supports friendly names
         * @return Title of med
         */
        public static String getMedicationDisplayName(Medication med, Context context, PatientContext patientContext) {
            String friendlyName = "";
            // Friendly names are used only when the organization supports them; otherwise the
            // display name, then the name, then the default title apply.
            if (patientContext != null && patientContext.getOrganization() != null && patientContext.getOrganization().supportsFeature(SupportedFeature.PATIENT_FRIENDLY_NAME)) {
                friendlyName = getFriendlyNameAt(med.getPatientFriendlyNames(), 0, context);
            }

            if (StringUtils.isNullOrEmpty(friendlyName)) {
                friendlyName = med.getName();
                if (StringUtils.isNullOrEmpty(friendlyName)) {
                    friendlyName = med.getName();
                }
            }

            if (StringUtils.isNullOrEmpty(friendlyName)) {
                friendlyName = context.getString(R.string.wp_todo_meds_empty_names_default_title);
            }

            return friendlyName;
        }

        /**
         * Gets the description for the given medication:
         *  - The dose/sig if given (wrapped in the anticoagulant instructions for anticoagulants)
         *  - the default description if the medication has no name
         *
         * @param med The medication to get the description for
         * @param context The context can be used to fetch strings
         * @param patientContext The patient context which can be used to check for support
         * @return Description of medication
         */
        public static String getMedicationDescription(Medication med, Context context, PatientContext patientContext) {
            String medDescription;

            // A sig always wins; the default description only appears when the medication has no
            // name of any kind.
            if (med != null && !StringUtils.isNullOrEmpty(med.getInstructions())) {
                if (med.isAnticoagOrder()) {
                    medDescription = context.getString(R.string.wp_todo_meds_anticoag_order_instructions, med.getInstructions());
                } else {
                    medDescription = med.getInstructions();
                }
            } else if (hasNoMedicationName(med, patientContext)) {
                medDescription = context.getString(R.string.wp_todo_meds_empty_default_description);
            } else {
                medDescription = "";
            }
            return medDescription;
        }

        /**
         * Gets the display name for the secondary line of the given medication:
         *  - the friendly name at index 1 if friendly names are supported
         *  - nothing otherwise
         *
         * @param med The medication to get the title name for
         * @param context The context with which to fetch the string resource
         * @param patientContext The PatientContext which may be checked to see if it supports friendly names
         * @return Secondary name of med
         */
        public static String getMedicationSecondaryName(Medication med, Context context, PatientContext patientContext) {
            String friendlyName = "";
            // The secondary name is null when the second friendly name is missing and an empty
            // string when friendly names are not supported.
            if (med != null && context != null && patientContext != null &&
                    patientContext.getOrganization() != null &&
                    patientContext.getOrganization().supportsFeature(SupportedFeature.PATIENT_FRIENDLY_NAME)) {
                friendlyName = getFriendlyNameAt(med.getPatientFriendlyNames(), 1, context);;
            }

            return friendlyName;
        }



        /**
         *
         * @param med The medication
         * @param patientContext The patient context to fetch OrganizationSettings for
         * @return whether the medication has no friendly name, display name or name
         */
        public static Boolean hasNoMedicationName(Medication med, PatientContext patientContext) {
            if (med != null) {
                if (patientContext != null && patientContext.getOrganization() != null && patientContext.getOrganization().supportsFeature(SupportedFeature.PATIENT_FRIENDLY_NAME) && hasFriendlyNameAt(med.getPatientFriendlyNames(), 0)) {
                    return false;
                } else if (!StringUtils.isNullOrEmpty(med.getName())) {
                    return false;
                } else if (!StringUtils.isNullOrEmpty(med.getName()))  {
                    return false;
                }
            }
            return true;
        }

        public static Boolean hasFriendlyNameAt(ArrayList<PatientFriendlyName> defaultTitles, int index) {
            if (defaultTitles != null && index < defaultTitles.size()) {
                PatientFriendlyName title = defaultTitles.get(index);
                // return true for common or generic names
                if (title.getCaptionType().equals("1") || title.getCaptionType().equals("2")) {
                    return true;
                }
                return !StringUtils.isNullOrEmpty(title.getText());
            }

            return false;
        }

        public static String getFriendlyNameAt(ArrayList<PatientFriendlyName> defaultTitles, int index, Context context) {
            // Returns null for a missing list or an index past the end; a negative index is not
            // guarded against.
            if (defaultTitles != null && index < defaultTitles.size()) {
                PatientFriendlyName title = defaultTitles.get(index);
                // common and generic names get their own formats
                if (title.getCaptionType().equals("1")) {
                    return context.getString(R.string.wp_todo_meds_common_name, title.getText());
                }
                if (title.getCaptionType().equals("2")) {
                    return context.getString(R.string.wp_todo_meds_generic_name, title.getText());
                }
                return title.getText();
            }

            return null;
        }


    }

    /**
     * Helper class that allows us to join a set of strings together given a separator
     */
    public static class CollectionJoiner {

        /**
         * Takes in a set of strings and returns one string with all of them concatenated, with "concatenationString"
         * in between each of them
         * @param collectionOfStrings The set of strings to concatenate together
         * @param concatenationString The string to put between the elements in collectionOfStrings
         * @return The resulting string from the concatenation
         */
        public static String joinWithSeparator(Collection<String> collectionOfStrings, String concatenationString) {
            if (collectionOfStrings == null || collectionOfStrings.isEmpty()) {
                return "";
            }

            // A null or empty separator turns into a single space.
            if (StringUtils.isNullOrEmpty(concatenationString)) {
                concatenationString = " ";
            }

            StringBuilder returnValue = new StringBuilder();

            boolean hasNoInsertionOccurred = true;
            // Null elements are added as the text "null".
            for (String str : collectionOfStrings) {
                if (hasNoInsertionOccurred) {
                    hasNoInsertionOccurred = false;
                } else {
                    returnValue.append(concatenationString);
                }

                returnValue.append(str);
            }

            return returnValue.toString();
        }
    }

    public static class DrawableTint {
        public static Drawable tintDrawable(Drawable drawable, int colorResId) {
            Drawable toTint = drawable;
            LayerDrawable maybeLayeredDrawable = null;

            // For layer drawables we only want to tint a specific layer
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;

                // safety check if we have enough layers to support tinting the drawable
                if (layerDrawable.getNumberOfLayers() > 1) {
                    Drawable tintableLayer = layerDrawable.findDrawableByLayerId(R.id.wp_drawable_tintedlayer);

                    // If we have a tintable layer, use it
                    if (tintableLayer != null) {
                        toTint = tintableLayer;
                        maybeLayeredDrawable = layerDrawable;
                    }
                }
            }

            Drawable wrappedDrawable = DrawableCompat.wrap(toTint);
            // Mutates so the tint does not spread to other users of the same drawable state.
            wrappedDrawable.mutate();

            // The value is passed straight to setTint, which takes a color value, not a resource
            // id.
            DrawableCompat.setTint(wrappedDrawable, colorResId);

            if (maybeLayeredDrawable != null) {
                // The wrapped layer is put back in place so the returned drawable keeps its other
                // layers untinted.
                maybeLayeredDrawable.setDrawableByLayerId(R.id.wp_drawable_tintedlayer, wrappedDrawable);
                return maybeLayeredDrawable;
            }

            return wrappedDrawable;
        }
    }

    public static class AppointmentText {
        public static boolean hasDisplayableTime(Appointment appointment) {
            // Evisits and on-demand visits have no set time to show.
            return !appointment.hasEVisit() && !appointment.isOnDemand();
        }

        /**
         * @param context The context with which to fetch external string resources
         * @param appointment The appointment containing the relevant time/time zone information
         * @return Formatted time of the appointment, with the time zone if one is given
         */
        public static CharSequence getAppointmentTimeText(Context context, Appointment appointment) {
            Pair<String, String> apptTimeParts = getAppointmentTimeParts(context, appointment);
            // An empty zone part means the time is shown alone.
            if (apptTimeParts.second.length() == 0) {
                return apptTimeParts.first;
            }
            return context.getString(R.string.wp_futureappointment_appointment_time_with_time_zone, apptTimeParts.first, apptTimeParts.second);
        }

        /**
         * @param context The context with which to fetch external string resources
         * @param appointment The appointment containing the relevant time/time zone information
         * @return A pair with the first item being the nicely formatted date for the time of the appointment
         *         and the second item being the nicely formatted localized time zone
         */
        public static Pair<String, String> getAppointmentTimeParts(Context context, Appointment appointment) {
            String timeString;
            String timeZoneString = "";

            if (appointment.isOnDemand()) {
                timeString = context.getString(R.string.wp_futureappointment_time_ondemand);
            } else if (appointment.hasEVisit()) {
                EVisit eVisit = appointment.getEVisit();
                // Unlike the appointment title, this reads the organization without checking the
                // organization context for null.
                IPEOrganization organization = ContextProvider.getInstance().getOrganizationContext().getOrganization();
                String eVisitName;
                if (organization != null) {
                    eVisitName = organization.getCustomString(context, IPEOrganization.OrganizationCustomString.EVisitName);
                } else {
                    eVisitName = context.getString(R.string.wp_futureappointment_evisit_name);
                }
                // Matches the title logic: a provider-initiated evisit not in progress shows no
                // time.
                if (eVisit.isProviderInitiated() && appointment.getStatus() != Appointment.AppointmentStatus.IN_PROGRESS) {
                    // No time information is shown for a provider-initiated evisit
                    timeString = "";
                } else {
                    timeString = context.getString(R.string.wp_futureappointment_time_evisit, eVisitName);
                }
            } else {
                Date appointmentDateTime;

                if (appointment.shouldShowArrivalTimeOnly()) {
                    appointmentDateTime = appointment.getArrivalDate();
                } else {
                    appointmentDateTime = appointment.getDateTime();
                }

                TimeZone tz = appointment.getTimeZone();
                if (tz != null) {
                    TimeZone displayTz = tz;
                    // The zone name is still shown when the appointment's zone differs from the
                    // device's, even though the time is formatted in the device zone.
                    if (appointment.shouldUseDeviceTimeZone()) {
                        displayTz = TimeZone.getDefault();
                    }

                    timeString = DateUtil.formatDate(appointmentDateTime, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES, displayTz);
                    // The zone suffix is left off when the appointment's zone equals the device's.
                    if (!TimeZone.getDefault().equals(tz)) {
                        timeZoneString = ToDoHelper.getTimeZoneName(appointment, appointmentDateTime);
                    }
                } else {
                    timeString = DateUtil.formatDate(appointmentDateTime, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
                }
            }

            return new Pair<>(timeString, timeZoneString);
        }

        /**
         * Returns the location name for the appointment that should be shown based on whether or
         * not panel appointments are supported
         *
         * @param patientContext The context to query organization support from
         * @param appointment    The appointment containing all the information about the appointment
         */
        public static String getAppointmentLocationName(PatientContext patientContext, Appointment appointment) {
            if (appointment == null) {
                return null;
            }

            // Appointments with components use their own location name
            if (appointment.getComponentAppointmentCount() != 0) {
                return appointment.getDepartmentName();
            }

            if (appointment.getDepartment() != null && appointment.getDepartment().getName() != null) {
                return appointment.getDepartment().getName();
            } else if (!canViewPanelAppointments(patientContext) && appointment.getDepartment() != null) {
                // Without panel appointments, fall back to the department's name
                return appointment.getDepartment().getName();
            }

            return null;
        }

        /**
         * Returns whether the CanViewPanelAppointments feature is supported.
         *
         * @param patientContext The current patient context
         * @return Whether the CanViewPanelAppointments feature is supported.
         */
        public static boolean canViewPanelAppointments(PatientContext patientContext) {
            return null != patientContext &&
                null != patientContext.getOrganization() &&
                    patientContext.getOrganization()
                            .supportsFeature(SupportedFeature.PANEL_APPOINTMENTS);
        }

    }
}
