package com.brivitra.patientengagement.todo.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.util.ToDoHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

public class TaskInstance implements Duplicable, Parcelable {
    /**
     * Not written to the parcel, so an instance rebuilt from one has this false.
     */
    private boolean flagged;

    @SerializedName("ProgressValue")
    private String progressValue;

    @SerializedName("GroupID")
    private String groupId;

    /**
     * Not parcelled; a rebuilt instance has no context, so isActionableNow returns false until
     * setPatientContext is called.
     */
    private PatientContext patientContext;

    /**
     * getTaskStatus dereferences this, so it must be set by Gson, the parcel constructor or
     * setTaskStatus before any status query.
     */
    @SerializedName("TaskStatus")
    private Category taskStatus;

    @SerializedName("IsActionable")
    private boolean actionable;

    /**
     * Parcelled together with actionable in one boolean array.
     */
    private boolean secondaryFlag;

    /**
     * getTaskType, getDisplayText, getQuestionnaireName and hasPastMedicationInstructions
     * dereference this without a check, so it must be set before they run.
     */
    private TaskInfo taskInfo;

    @SerializedName("DueTime")
    private Date dueTime;

    private TimeZoneEntry originalStatus = ToDoHelper.getDefaultZoneOffsetInfo();
    private TimeZoneEntry currentStatus = ToDoHelper.getDefaultZoneOffsetInfo();

    @SerializedName("TaskInstant")
    private String taskInstant;

    @SerializedName("Bucket")
    private NotificationGroup bucket;

    public void setPatientContext(PatientContext patientContext) {
        this.patientContext = patientContext;
    }

    public PatientContext getPatientContext() {
        return patientContext;
    }

    public void setDueTime(Date dueTime) {
        this.dueTime = dueTime;
    }

    public void setActionable(boolean actionable) {
        this.actionable = actionable;
    }
    public String getGroupId() {
        return groupId;
    }
    public NotificationGroup getBucket() {
        return bucket;
    }

    /**
     * Delegates with a null education point category.
     */
    public static int getIconForTask(Task.TaskCategory taskCategory, Task.TaskStatus taskStatus) {
        return getIconForTask(taskCategory, taskStatus, null);
    }

    /**
     * The notification zone becomes the original status and the server zone the current one.
     * getTimeZonePreferences rebuilds the pair in that order.
     */
    public void setStatus(TimeZonePreferences status) {
        this.originalStatus = status.getNotificationTimeZone();
        this.currentStatus = status.getServerTimeZone();
    }
    public final static Parcelable.Creator<TaskInstance> CREATOR = new TaskInstanceCreator();

    public TaskInstance() { }

    @Override
    public boolean equals(Object other) {
        // Anything that is not Duplicable, including null, becomes null, which isDuplicateOf
        // rejects, so equals returns false.
        Duplicable rhs = other instanceof Duplicable ? (Duplicable) other : null;
        return isDuplicateOf(rhs);
    }

    public static int getTaskWatermark(Task.TaskCategory taskCategory) {
        int taskWatermark;
        // Any category other than these four, such as GENERIC, gets the generic watermark.
        switch (taskCategory) {
            case FLOWSHEET:
                taskWatermark = R.drawable.flowsheet_task_watermark;
                break;
            case EDUCATION:
                taskWatermark = R.drawable.education_task_watermark;
                break;
            case QUESTIONNAIRE:
                taskWatermark = R.drawable.questionnaire_task_watermark;
                break;
            case MAR:
                taskWatermark = R.drawable.medication_task_watermark;
                break;
            default:
                taskWatermark = R.drawable.generic_task_watermark;
                break;
        }
        return taskWatermark;
    }

    public Task.TaskCategory getTaskType() {
        return taskInfo.getTaskType();
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public String getTaskInstant() {
        return taskInstant;
    }

    public static int getCompletedTaskColor(Task.TaskStatus status) {
        // Only COMPLETED and SKIPPED have colors; INCOMPLETE gives 0, and a null status throws at
        // the switch.
        int taskColor = 0;
        switch (status) {
            case COMPLETED:
                taskColor = R.color.wp_todo_completed_task_color;
                break;
            case SKIPPED:
                taskColor = R.color.wp_todo_skipped_task_color;
                break;
        }
        return taskColor;
    }

    public Task.TaskStatus getTaskStatus() {
        // Converts the stored int through fromLongValue; setTaskStatus stores the long value cast
        // to int, so the two match.
        return Task.TaskStatus.fromLongValue(taskStatus.getValue());
    }
    public TimeZonePreferences getTimeZonePreferences() {
        return new TimeZonePreferences(originalStatus, currentStatus);
    }

    public String getQuestionnaireName() {
        QuestionnaireSeries questionnaire = taskInfo.getQuestionnaire();
        // With no questionnaire this returns an empty string, not null; otherwise the series picks
        // an id from the task name and this instance's instant.
        return (questionnaire != null) ? questionnaire.pickQuestionnaireId(taskInfo.getTaskName(), taskInstant) : "";
    }

    public String getProgressValue() {
        return this.progressValue;
    }

    public static int getCompletedTaskTextColor(Task.TaskStatus status) {
        int textColor = 0;
        switch (status) {
            case COMPLETED:
                textColor = R.color.wp_todo_completed_task_text_color;
                break;
            case SKIPPED:
                textColor = R.color.wp_todo_skipped_task_text_color;
                break;
        }
        return textColor;
    }

    public void setTaskStatus(Task.TaskStatus status) {
        // A null status is stored as INCOMPLETE; each call replaces the Category object rather
        // than updating it.
        if (status == null) {
            this.taskStatus = new Category();
            this.taskStatus.setValue((int) Task.TaskStatus.INCOMPLETE.getLongValue());
        } else {
            this.taskStatus = new Category();
            this.taskStatus.setValue((int) status.getLongValue());
        }
    }

    public boolean isActionableNow() {
        if (patientContext == null)
            return false;
        else {
            // Both a patient context and canActAssignedTasks must pass before the stored
            // actionable flag counts; if either fails the result is false.
            if (ToDoHelper.canActAssignedTasks(patientContext)) {
                return actionable;
            } else {
                return false;
            }
        }
    }

    public boolean isSecondaryFlagSet() {
        return secondaryFlag;
    }

    public boolean isDone() {
        return isSkipped() || getTaskStatus() == Task.TaskStatus.COMPLETED;
    }

    public boolean isOverdue() {
        return !DateUtil.isInFuture(getOverdueTime());
    }

    public boolean isDueToday() {
        // Tests the adjusted due time, not the raw field, against today.
        Date dueDate = getDueTime();
        Calendar cal = DateUtil.toCalendar(dueDate);
        return DateUtil.isToday(cal);
    }

    public boolean isSkipped() {
        return getTaskStatus() == Task.TaskStatus.SKIPPED;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean canConfirm() {
        // Only GENERIC and MAR tasks can be confirmed, and only while isActionableNow holds.
        return isActionableNow() && (getTaskType() == Task.TaskCategory.GENERIC || getTaskType() == Task.TaskCategory.MAR);
    }

    public boolean canUndo() {
        boolean canUndo = false;
        // A finished GENERIC or MAR task can be undone whether or not it is actionable; an
        // unfinished one also needs isActionableNow. For example, a COMPLETED MAR task with no
        // patient context still gives true.
        if (getTaskStatus() == Task.TaskStatus.COMPLETED || getTaskStatus() == Task.TaskStatus.SKIPPED)
            canUndo = (getTaskType() == Task.TaskCategory.GENERIC || getTaskType() == Task.TaskCategory.MAR);
        else
            canUndo = isActionableNow() && (getTaskType() == Task.TaskCategory.GENERIC || getTaskType() == Task.TaskCategory.MAR);
        return canUndo;
    }

    @Override
    public boolean isDuplicateOf(Duplicable rhs) {
        boolean isDuplicateOf = false;
        if (rhs instanceof TaskInstance) {
            TaskInstance rhsytask = (TaskInstance) rhs;
            // Uses the adjusted due time from getDueTime, not the raw field. Throws if taskInstant
            // is null.
            isDuplicateOf = (getDueTime() == null ? rhsytask.getDueTime() == null : getDueTime().equals(rhsytask.getDueTime())) && taskInstant.equals(rhsytask.taskInstant);
            if (isDuplicateOf) {
                // Task names are compared only when the time and instant match; a missing TaskInfo
                // on either side means the two are not duplicates.
                isDuplicateOf = taskInfo != null && rhsytask.taskInfo != null && taskInfo.getTaskName().equals(rhsytask.taskInfo.getTaskName());
            }
        }
        return isDuplicateOf;
    }

    /**
     * An instance with no due time is unscheduled.
     */
    public boolean isUnscheduled() {
        // Checks the raw field, so neither the bucket nor the zone entries affect the result.
        return dueTime == null;
    }

    /**
     * True when the instructions saved with this task differ from the medication's current ones.
     */
    public boolean hasPastMedicationInstructions() {
        Medication medication = taskInfo.getMedication();
        // Missing saved instructions or no medication gives false; a medication whose instructions
        // are null counts as different from non-null saved text.
        return taskInfo.getInstructions() != null && medication != null && !taskInfo.getInstructions().equals(medication.getInstructions());
    }

    public boolean isFinished() {
        return getTaskStatus() == Task.TaskStatus.COMPLETED || getTaskStatus() == Task.TaskStatus.SKIPPED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: info, due time, instant, group, flag
        // array, bucket, status int, progress, then both zone titles.
        dest.writeParcelable(taskInfo, flags);
        // This writes the raw due time, with the two zone entries after progressValue, so the
        // reader's getDueTime applies the same adjustment once.
        ToDoHelper.writeNullableDate(dest, this.dueTime);
        dest.writeString(taskInstant);
        dest.writeString(groupId);
        // actionable and secondaryFlag travel in one two-element array, and the reader allocates
        // the same length.
        boolean[] boolArray = new boolean[2];
        boolArray[0] = actionable;
        boolArray[1] = secondaryFlag;
        dest.writeBooleanArray(boolArray);
        dest.writeParcelable(bucket, flags);
        // taskStatus must be non-null here, since its value is written directly.
        dest.writeInt(taskStatus.getValue());
        dest.writeString(progressValue);
        // Only each zone entry's title is written, so the entries are rebuilt from titles on read.
        dest.writeString(originalStatus.getTitle());
        dest.writeString(currentStatus.getTitle());

    }

    /**
     * flagged and patientContext are not restored here; the due time goes in raw through
     * setDueTime, so no zone adjustment is applied while reading.
     */
    public TaskInstance(Parcel in) {
        this.taskInfo = in.readParcelable(TaskInfo.class.getClassLoader());
        setDueTime(ToDoHelper.readNullableDate(in));
        this.taskInstant = in.readString();
        this.groupId = in.readString();
        boolean[] boolArray = new boolean[2];
        in.readBooleanArray(boolArray);
        this.actionable = boolArray[0];
        this.secondaryFlag = boolArray[1];
        this.bucket = in.readParcelable(NotificationGroup.class.getClassLoader());
        this.taskStatus = new Category();
        this.taskStatus.setValue(in.readInt());
        this.progressValue = in.readString();
        // Java evaluates arguments left to right, so the first title read, the original, comes
        // before the current one, matching the write order; setStatus then splits the result back
        // into the two fields.
        setStatus(new TimeZonePreferences(in.readString(), in.readString(), false));
    }

    public String getDisplayText(Context context) {
        String text = null;

        // A completed EDUCATION task shows a status text for QUESTIONS or UNDERSTAND and returns
        // null for any other category; every other task uses TaskInfo's display text.
        if (getTaskType() == Task.TaskCategory.EDUCATION) {
            if (getTaskStatus() == Task.TaskStatus.COMPLETED) {
                if (getEducationPointCategory() == EducationPoint.EducationPointCategory.QUESTIONS)
                    text = context.getString(R.string.wp_todo_education_status_questions);
                else if (getEducationPointCategory() == EducationPoint.EducationPointCategory.UNDERSTAND)
                    text = context.getString(R.string.wp_todo_education_status_understanding);
                return text;
            }
        }

        text = taskInfo.getDisplayText();

        return text;
    }

    public static String getTaskDescription(Context context, Task.TaskCategory taskType, Task.TaskStatus status)
    {
        return null;
    }
    public String getSubtitle(Context context) {
        return null;
    }

    public String getProgressText (Context context)
    {
        return null;
    }
    public Date getDueTime() {
        // getOverdueTime makes the same call, so due and overdue times always agree.
        return ToDoHelper.getAdjustedNotificationTime(dueTime, getBucket(), currentStatus, originalStatus);
    }

    public static int getIconForTask(Task.TaskCategory taskCategory, Task.TaskStatus taskStatus, EducationPoint.EducationPointCategory epCategory) {
        int iconId = 0;
        // Each listed category gets the completed icon when COMPLETED and the not-done icon
        // otherwise; any other category leaves 0.
        switch (taskCategory) {
            case FLOWSHEET:
            case EDUCATION:
            case QUESTIONNAIRE:
            case MAR:
            case GENERIC:
                iconId = taskStatus == Task.TaskStatus.COMPLETED
                        ? R.drawable.wp_icon_completed_task
                        : R.drawable.wp_icon_not_done;
                break;
        }
        return iconId;
    }

    public static int getPositiveColor(Task.TaskStatus status) {
        int positiveColor = 0;
        // Only INCOMPLETE gets a color; any other status gives 0.
        if (status == Task.TaskStatus.INCOMPLETE)
            positiveColor = R.color.wp_button_positive;
        return positiveColor;
    }

    public static int getConfirmIcon(Task.TaskCategory taskType) {
        int iconId = 0;
        // The same two categories that canConfirm allows.
        if (taskType == Task.TaskCategory.GENERIC || taskType == Task.TaskCategory.MAR)
            iconId = R.drawable.wp_icon_confirm;
        return iconId;
    }

    public static int getBackgroundColor(Task.TaskCategory taskCategory, Task.TaskStatus taskStatus, EducationPoint.EducationPointCategory epCategory) {
        int backgroundColor = R.color.wp_Transparent;
        switch (taskCategory) {
            case FLOWSHEET:
                break;
            case EDUCATION:
                break;
            case QUESTIONNAIRE:
                break;
            case MAR:
                break;
            default:
                break;
        }
        return backgroundColor;
    }

    public static int getUndoIcon(boolean isActionableNow, Task.TaskStatus taskStatus, Task.TaskCategory taskType) {
        int iconId = 0;
        // Mirrors canUndo: a finished GENERIC or MAR task gets the undo icon, an unfinished one
        // gets the cancel icon only when actionable, and everything else gets 0.
        if (taskStatus == Task.TaskStatus.COMPLETED || taskStatus == Task.TaskStatus.SKIPPED) {
            switch (taskType) {
                case GENERIC:
                case MAR:
                    iconId = R.drawable.wp_icon_undo;
                    break;
            }
        } else if (isActionableNow) {
            switch (taskType) {
                case GENERIC:
                case MAR:
                    iconId = R.drawable.wp_icon_cancel;
                    break;
            }
        }
        return iconId;
    }

    public String getEducationPointId() {
        // Null when there is no TaskInfo or no education point.
        String id = null;
        if (taskInfo != null && taskInfo.getEducationPoint() != null)
            id = taskInfo.getEducationPoint().getId();
        return id;
    }

    public static int getUndoIconColor(Task.TaskStatus status) {
        int iconColor = 0;
        // Finished statuses get the undo color and INCOMPLETE the negative button color, matching
        // getUndoIcon's undo and cancel split.
        switch (status) {
            case COMPLETED:
            case SKIPPED:
                iconColor = R.color.wp_todo_undo_icon_color;
                break;
            case INCOMPLETE:
                iconColor = R.color.wp_button_negative;
                break;
        }
        return iconColor;
    }
    public EducationPoint.EducationPointCategory getEducationPointCategory() {
        // Falls back to GENERIC when there is no TaskInfo or education point.
        EducationPoint.EducationPointCategory epc = EducationPoint.EducationPointCategory.GENERIC;
        if (taskInfo != null && taskInfo.getEducationPoint() != null)
            epc = taskInfo.getEducationPoint().getCategory();
        return epc;
    }
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public Date getOverdueTime() {
        return ToDoHelper.getAdjustedNotificationTime(dueTime, getBucket(), currentStatus, originalStatus);
    }
    public void setSecondaryFlag(boolean secondaryFlag) {
        this.secondaryFlag = secondaryFlag;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
