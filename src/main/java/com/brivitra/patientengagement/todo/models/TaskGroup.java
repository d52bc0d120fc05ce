package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A group of {@link TaskInstance}s relating to tasks that occur on the same day. */
public class TaskGroup implements Duplicable, Parcelable {

    /**
     * Protected and possibly shared with another group through shareInstancesWith.
     */
    protected List<TaskInstance> taskInstances = new ArrayList<>();

    private TimeZoneEntry notificationTimeZone = ToDoHelper.getDefaultZoneOffsetInfo();
    private TimeZoneEntry serverTimeZone = ToDoHelper.getDefaultZoneOffsetInfo();

    protected boolean dueInstanceFlag;
    protected boolean flagged;
    protected NotificationGroup notificationGroup;
    protected Date date;
    protected TaskInfo taskInfo;


    // region Constructors
    public TaskGroup() {
        dueInstanceFlag = false;
        flagged = false;
        notificationGroup = null;
        date = null;
        taskInfo = null;
    }

    /**
     * Field order must match writeToParcel. The time zones are not parcelled, so they return to
     * the device default.
     */
    public TaskGroup(Parcel in) {
        notificationGroup = in.readParcelable(NotificationGroup.class.getClassLoader());
        taskInfo = in.readParcelable(TaskInfo.class.getClassLoader());
        date = ToDoHelper.readNullableDate(in);
        // Two flags are packed into one array: due-instance first, then flagged.
        boolean[] flags = new boolean[2];
        in.readBooleanArray(flags);
        dueInstanceFlag = flags[0];
        flagged = flags[1];
        in.readTypedList(taskInstances, TaskInstance.CREATOR);
    }

    public TaskGroup(TaskInstance taskInstance) {
        dueInstanceFlag = false;
        flagged = false;
        notificationGroup = null;
        date = null;
        taskInfo = null;
        addInstance(taskInstance);
    }
    // endregion Constructors

    // region Public Methods

    /**
     * Adds the given task instance to this group
     *
     * @param taskInstance the task instance to be added to the group
     */
    public void addInstance(TaskInstance taskInstance) {
        // The due flag only ever turns on; removing instances from the list never clears it.
        taskInstances.add(taskInstance);
        if (taskInstance.isActionableNow()) {
            dueInstanceFlag = true;
        }

        // The bucket, date and info come from the first instance that has them. Later instances do
        // not change them.
        if (notificationGroup == null) {
            notificationGroup = taskInstance.getBucket();
        }
        if (date == null) {
            date = taskInstance.getDueTime();
        }
        if (taskInfo == null) {
            this.taskInfo = taskInstance.getTaskInfo();
        }

        // Get time zone preferences
        TimeZonePreferences tzp = taskInstance.getTimeZonePreferences();

        notificationTimeZone = tzp.getNotificationTimeZone();
        serverTimeZone = tzp.getServerTimeZone();
    }

    /** Gets the tasks' associated {@link NotificationGroup} */
    public NotificationGroup getNotificationGroup() {
        return notificationGroup;
    }

    /** Gets the scheduled time of all tasks in this group */
    public Date getScheduledDate() {
        // The base date is shifted by the notification group and the gap between the notification
        // and server zones.
        return ToDoHelper.getAdjustedNotificationTime(getDate(), getNotificationGroup(), notificationTimeZone, serverTimeZone);
    }

    /**
     * Returns the start of the day of this group's date
     *
     * @return the date that represents the start of the day
     */
    public Date getDayStart() {
        // The date may be null until an instance is added.
        return DateUtil.getStartOfDay(date);
    }

    /** Gets the overlying task date associated with this task group */
    public Date getDate() {
        return date;
    }

    /** Defines what state a task is in, based on the tasks that are in it. */
    public Task.TaskStatus getStatus() {
        // The group is finished only when every instance is completed or skipped. One skip makes
        // the whole group SKIPPED. An empty group counts as COMPLETED, because 0 - 0 is 0.
        Task.TaskStatus ret = Task.TaskStatus.INCOMPLETE;

        int taskCount = getInstanceCount();
        int completedCount = countCompleted();
        int skippedCount = countSkipped();

        if ((taskCount - (completedCount + skippedCount)) == 0) {
            if (skippedCount > 0) {
                ret = Task.TaskStatus.SKIPPED;
            } else {
                ret = Task.TaskStatus.COMPLETED;
            }
        }

        return ret;
    }

    /** Gets the amount of tasks that are currently in this group. */
    public int getInstanceCount() {
        return taskInstances.size();
    }

    /** Returns the patient context of the first task in this group that has one. */
    public PatientContext getPatientContext() {
        // Returns null when the group is empty or no instance has a context.
        PatientContext controller = null;
        for (TaskInstance instance : taskInstances) {
            controller = instance.getPatientContext();
            if (controller != null) {
                break;
            }
        }

        return controller;
    }

    /** Returns number of tasks in this group that have been skipped. */
    public int countSkipped() {
        int count = 0;
        for (TaskInstance task: taskInstances) {
            switch (task.getTaskStatus()) {
                case SKIPPED:
                    count++;
                    break;
                default:
                    break;
            }
        }

        return count;
    }

    /** Returns number of tasks in this group that have been completed. */
    public int countCompleted() {
        int count = 0;
        for (TaskInstance task: taskInstances) {
            switch (task.getTaskStatus()) {
                case COMPLETED:
                    count++;
                    break;
                default:
                    break;
            }
        }

        return count;
    }

    /** Gets the display info for the tasks in this group, taken from the first task added. */
    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    /** Gets all tasks in this group. */
    public List<TaskInstance> getTaskInstances() {
        return taskInstances;
    }

    /** Returns true if any of the tasks in this group are actionable. */
    public boolean hasDueInstance() {
        return dueInstanceFlag;
    }

    /** Returns true if all of the tasks in this group are finished. */
    public boolean isFinished() {
        Task.TaskStatus status = getStatus();
        return (status == Task.TaskStatus.COMPLETED ||
                status == Task.TaskStatus.SKIPPED);
    }

    /** Returns true if the date returned from {@link #getScheduledDate()} is after today */
    public boolean isUpcoming() {
        // Compares the adjusted scheduled time, not the raw date.
        return !DateUtil.isTodayOrEarlier(getScheduledDate());
    }

    /** Returns true if the date returned from {@link #getDate()} is today */
    public boolean isBaseDateToday() {
        return DateUtil.isToday(DateUtil.getStartOfDay(getDate()));
    }

    /** Returns true if this task group was skipped */
    public boolean isSkipped() {
        return getStatus() == Task.TaskStatus.SKIPPED;
    }

    // endregion Public Methods

    // region Parcelable
    public static final Parcelable.Creator<TaskGroup> CREATOR   = new TaskGroupCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(notificationGroup, flags);
        out.writeParcelable(taskInfo, flags);
        ToDoHelper.writeNullableDate(out, date);
        out.writeBooleanArray(new boolean[] { dueInstanceFlag, flagged });
        out.writeTypedList(taskInstances);
    }
    // endregion Parcelable

    // region Getters/Setters
    /**
     * Sets notification group.
     *
     * @param notificationGroup the notification group
     */
    public void setNotificationGroup(NotificationGroup notificationGroup) {
        this.notificationGroup = notificationGroup;
    }

    /**
     * Sets date.
     *
     * @param date the date
     */
    public void setDate(Date date) {
        this.date = date;
    }
    // endregion Getters/Setters

    /** Returns number of tasks in this group that are incomplete and actionable. */
    public int countIncomplete() {
        int count = 0;
        for (TaskInstance task : taskInstances) {
            // Counts only instances that are both actionable now and incomplete. This matches
            // countIncompleteFiltered(true).
            if (task.isActionableNow() && task.getTaskStatus() == Task.TaskStatus.INCOMPLETE) {
                count++;
            }
        }
        return count;
    }

    /** Returns number of incomplete tasks in this group, counting only actionable ones if {@code actionableOnly} is set. */
    public int countIncompleteFiltered(boolean actionableOnly) {
        int count = 0;
        for (TaskInstance task : taskInstances) {
            switch (task.getTaskStatus()) {
                case INCOMPLETE:
                    if (actionableOnly && !task.isActionableNow()) {
                        break;
                    }
                    count++;
                    break;
                default:
                    break;
            }
        }
        return count;
    }

    /** Returns true if {@code obj} has the same day and NotificationGroup as this {@link TaskGroup}. */
    @Override
    public boolean isDuplicateOf(Duplicable obj) {
        if (!(obj instanceof TaskGroup)) {
            return false;
        } else {
            TaskGroup taskGroup = (TaskGroup)obj;
            // Throws if this group has no date yet. A null notification group on either side means
            // the groups are never duplicates.
            if (!getDate().equals(taskGroup.getDate())) return false;

            if (getNotificationGroup() == null || taskGroup.getNotificationGroup() == null ||
                    !getNotificationGroup().equals(taskGroup.getNotificationGroup())) return false;

            return true;
        }
    }

    /**
     * Shares tasks between groups, not creating a copy.
     * @param copy TaskGroup to share with
     */
    public void shareInstancesWith(TaskGroup copy) {
        // After this both groups share one list, so adds to either show up in both. The flags,
        // date and info of this group are not updated.
        this.taskInstances = copy.taskInstances;
    }

}
