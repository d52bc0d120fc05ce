package com.brivitra.patientengagement.todo.models;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.util.ToDoHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class HealthMaintenanceTask implements Comparable<HealthMaintenanceTask>, Duplicable{

    @SerializedName("TopicId")
    private String topicId;

    @SerializedName("Name")
    private String name;

    @SerializedName("LastDoneDate")
    private Date lastDoneDate;

    @SerializedName("PostponedDate")
    private Date postponedDate;

    @SerializedName("DueDate")
    private Date dueDate;

    /**
     * Override text for the due date.
     */
    @SerializedName("DueDateOverride")
    private String dueDateOverride;

    @SerializedName("Status")
    private String statusKey;
    /**
     * Cached result of getStatus; not filled by Gson and set lazily on first call.
     */
    private Status status;

    @SerializedName("StatusText")
    private String statusText;

    @SerializedName("PriorityKey")
    private int priorityKey;

    // Information about if an update to this record is pending
    @SerializedName("UpdateInformation")
    private UpdateInformation updateInformation;

    // Whether a scheduled order exists for this task
    @SerializedName("HasScheduledOrder")
    private Boolean scheduledOrderFlag;

    @SerializedName("SchedReasonForVisitId")
    private String schedReasonForVisitId;

    @SerializedName("SchedAppointmentDate")
    private Date schedAppointmentDate;

    public HealthMaintenanceTask() { }

    public Date getDueDate()
    {
        return dueDate;
    }

    public String getDueDateOverride()
    {
        return dueDateOverride;
    }

    // We treat the combination of Postponed/Due date as a single "Due Date" (except for display reasons), so this method provides that logic
    public Date getEffectiveDueDate() {
        // A postponed date takes precedence over the due date; with neither set the result is
        // null.
        return postponedDate == null ? dueDate : postponedDate;
    }

    public Date getLastDoneDate()
    {
        return lastDoneDate;
    }

    public String getName() { return name; }

    public Date getPostponedDate()
    {
        return postponedDate;
    }

    /**
     * Null or blank ids become the empty string, so callers can test isEmpty without a null check.
     */
    public String getSchedReasonForVisitId() { return StringUtils.isBlank(schedReasonForVisitId) ? "" : schedReasonForVisitId; }

    public Date getSchedAppointmentDate() { return schedAppointmentDate; }

    public Status getStatus()
    {
        // A pending update overrides the server status, and the override is written into the
        // cache.
        if (updateInformation != null && updateInformation.isUpdatePending()) {
            status = Status.PENDING;
        }

        // Once cached, the status is never re-read from statusKey, even if the pending state later
        // changes back.
        if (status == null) {
            // A null statusKey is read as UNKNOWN, because a switch on a null String fails.
            switch (statusKey == null ? "" : statusKey) {
                case "100_OVERDUE":
                    status = Status.OVERDUE;
                    break;
                case "200_DUE":
                    status = Status.DUE;
                    break;
                case "300_DUESOON":
                    status = Status.DUE_SOON;
                    break;
                case "400_POSTPONED":
                    status = Status.POSTPONED;
                    break;
                case "500_NOTDUE":
                    status = Status.NOT_DUE;
                    break;
                case "600_ADDRESSED":
                    status = Status.ADDRESSED;
                    break;
                case "700_SATISFIED":
                    status = Status.COMPLETED;
                    break;
                case "800_AGED_OUT":
                    status = Status.AGED_OUT;
                    break;
                case "900_EXCLUDED":
                    status = Status.EXCLUDED;
                    break;
                // Any key not listed maps to UNKNOWN rather than failing.
                default:
                    status = Status.UNKNOWN;
            }
        }

        return status;
    }

    public String getStatusText()
    {
        return statusText;
    }

    public String getTopicId() {
        return topicId;
    }

    public UpdateInformation getUpdateInformation() { return updateInformation; }

    public boolean hasScheduledOrder() { return scheduledOrderFlag == null ? false : scheduledOrderFlag; }

    public boolean isDueOrOverdue()
    {
        // Only the three due-type statuses count; POSTPONED and PENDING do not.
        switch (getStatus()) {
            case OVERDUE:
            case DUE:
            case DUE_SOON:
                return true;
        }
        return false;
    }

    public boolean hasSchedAppointment() { return schedAppointmentDate != null; }

    /**
     * Checks whether this HM task can be scheduled.
     *
     * @param patientContext the patient context to check features and permissions against
     * @return true if the task can be scheduled
     */
    public boolean canSchedule(PatientContext patientContext) {
        // A task that already has an appointment cannot be scheduled again.
        if (hasSchedAppointment()) return false;

        if (getStatus() == Status.PENDING) return false;

        // The organization feature is checked before the patient permission; both must pass.
        if (!patientContext.getOrganization().supportsFeature(SupportedFeature.HM_SCHEDULING)) return false;

        return ToDoHelper.canScheduleHealthReminders(patientContext);
    }

    /**
     * Tests whether this HM task can be scheduled with its reason for visit.
     *
     * @param patientContext the patient context to check features and permissions against
     * @return true if the task can be scheduled and has a reason for visit
     */
    public boolean canScheduleWithReason(PatientContext patientContext) {
        // Same gates as canSchedule, except it checks the appointment permission and also requires
        // a reason-for-visit id.
        if (hasSchedAppointment()) return false;

        if (getStatus() == Status.PENDING) return false;

        if (!patientContext.getOrganization().supportsFeature(SupportedFeature.HM_SCHEDULING)) return false;

        if (!ToDoHelper.canMakeAppointment(patientContext)) return false;
        // Blank ids were turned into "" by the getter, so this rejects null and blank ids alike.
        return !getSchedReasonForVisitId().isEmpty();
    }

    @Override
    public int compareTo(HealthMaintenanceTask task) {
        // Lower priorityKey sorts first; for example 1 - 3 = -2 puts 1 ahead. Subtraction can
        // overflow when keys lie far apart.
        return priorityKey - task.priorityKey;
    }

    @Override
    public boolean isDuplicateOf(Duplicable duplicable) {
        // Health maintenance tasks are never treated as duplicates of one another.
        return false;
    }

    public enum Status
    {
        UNKNOWN,
        OVERDUE,
        DUE,
        DUE_SOON,
        POSTPONED,
        NOT_DUE,
        ADDRESSED,
        COMPLETED,
        AGED_OUT,
        EXCLUDED,
        PENDING,
    }
}
