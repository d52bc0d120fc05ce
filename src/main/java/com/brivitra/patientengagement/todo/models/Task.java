package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;
import com.brivitra.patientengagement.todo.util.ToDoHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A todo task
 */
@SuppressWarnings("WeakerAccess")
public class Task implements Parcelable {

    /**
     * Defaults to 0 when absent; getTaskInfo copies it into the sort order.
     */
    @SerializedName("Occurrences")
    private int occurrences = 0;

    @SerializedName("StartInstant")
    private Date startInstant;

    /**
     * A boxed Boolean that defaults to false; it is parceled as a one-element boolean array rather
     * than as a plain value.
     */
    @SerializedName("IsFlowsheetThresholdTask")
    private Boolean flowsheetThresholdTask = false;

    /**
     * Both lists start empty, so the Parcel constructor can read typed lists straight into them,
     * and getTaskInstances on a new task returns an empty list rather than null.
     */
    @SerializedName("FlowsheetRows")
    private List<FlowsheetRow> flowsheetRows = new ArrayList<>();

    @SerializedName("TaskInstances")
    private List<TaskInstance> taskInstances = new ArrayList<>();

    @SerializedName("TaskID")
    private String taskId;

    @SerializedName("DocType")
    private Category docType;

    @SerializedName("Title")
    private String title;

    @SerializedName("TaskDescription")
    private String description;

    @SerializedName("FrequencyID")
    private String frequencyId;

    @SerializedName("FrequencyDescription")
    private String frequencyDescription;

    @SerializedName("Medication")
    private Medication medication;

    @SerializedName("EducationPoint")
    private EducationPoint educationPoint;

    @SerializedName("QuestionnaireSeries")
    private QuestionnaireSeries questionnaireSeries;

    /**
     * Carries no JSON key annotation; getTaskInfo fills it and then keeps it as a cache.
     */
    private TaskInfo taskInfo;

    @SerializedName("EpisodeID")
    private String episodeId;

    /**
     * The TaskStatus of the task
     */
    public enum TaskStatus {
        INCOMPLETE(0),
        COMPLETED(1),
        SKIPPED(5),
        UNKNOWN(-1);

        private final long _val;

        TaskStatus(long incompleteValue) {
            this._val = incompleteValue;
        }

        public long getLongValue() {
            return _val;
        }

        /**
         * Scans every constant for a matching code, and any value not listed, e.g. 3, falls
         * through to UNKNOWN.
         */
        public static TaskStatus fromLongValue(long statusVal) {
            TaskStatus stat = TaskStatus.UNKNOWN;
            for (TaskStatus testStat : TaskStatus.values()) {
                if (testStat.getLongValue() == statusVal) {
                    stat = testStat;
                    break;
                }
            }
            return stat;
        }
    }

    public enum TaskCategory {
        MAR(1L),
        FLOWSHEET(5L),
        EDUCATION(6L),
        QUESTIONNAIRE(22L),
        GENERIC(0L),
        OVERALL(-1L);

        private final long _val;

        TaskCategory(long categoryVal) {
            this._val = categoryVal;
        }

        public long getLongValue() {
            return _val;
        }

        /**
         * Uses the same scan as TaskStatus, but an unmatched code such as 7 yields GENERIC, and
         * OVERALL is returned only for an exact -1.
         */
        public static TaskCategory fromCategoryValue(long catVal) {
            TaskCategory cat = TaskCategory.GENERIC; // default category
            for (TaskCategory checkCat : TaskCategory.values()) {
                if (checkCat.getLongValue() == catVal) {
                    cat = checkCat;
                    break;
                }
            }
            return cat;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOccurrences() {
        return occurrences;
    }

    public Date getStartInstant() {
        return startInstant;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Built once and then cached from the fields as they are at that time. Later setter calls,
     * such as setTitle, do not change it. The title is the task name and the task id its key;
     * occurrences become the sort order.
     */
    public TaskInfo getTaskInfo() {
        if (this.taskInfo == null) {
            this.taskInfo = new TaskInfo();

            taskInfo.setTaskName(title);
            taskInfo.setTaskType(getTaskCategory());
            taskInfo.setTaskKey(taskId);
            taskInfo.setDisplayText(description);
            taskInfo.setNote(frequencyDescription);
            taskInfo.setQuestionnaire(questionnaireSeries);
            taskInfo.setEducationPoint(educationPoint);
            taskInfo.setMedication(medication);
            taskInfo.setInstructions(frequencyId);
            taskInfo.setCompleted(flowsheetThresholdTask);
            taskInfo.setFlowsheetRows(flowsheetRows);
            taskInfo.setDueDate(startInstant);
            taskInfo.setSortOrder(occurrences);
            taskInfo.setParcelNote(episodeId);
        }
        return taskInfo;
    }

    public List<TaskInstance> getTaskInstances() {
        return taskInstances;
    }

    /**
     * A missing docType is treated as GENERIC, the same fallback that fromCategoryValue uses for
     * unknown codes, so getTaskInfo never gets a null task type.
     */
    public TaskCategory getTaskCategory() {
        if (docType == null) return TaskCategory.GENERIC;
        else return TaskCategory.fromCategoryValue(docType.getValue());
    }

    public String getTitle() {
        return title;
    }

    // region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the wire format: the Parcel constructor reads the same fields in the
        // same sequence, so any field that is added, removed or moved must change in both places.
        out.writeString(taskId);
        out.writeParcelable(docType, flags);
        out.writeString(title);
        out.writeString(description);
        out.writeString(frequencyId);
        out.writeString(frequencyDescription);
        out.writeParcelable(medication, flags);
        out.writeParcelable(educationPoint, flags);
        out.writeParcelable(questionnaireSeries, flags);
        writeFlowsheetThresholdFlag(out);
        // The cached TaskInfo is parceled too, as null if getTaskInfo was never called, so a
        // rebuilt task keeps the same snapshot instead of building a new one.
        out.writeParcelable(taskInfo, flags);
        out.writeTypedList(flowsheetRows);
        out.writeTypedList(taskInstances);
        ToDoHelper.writeNullableDate(out, startInstant);
        out.writeInt(occurrences);
        out.writeString(episodeId);
    }

    // endregion

    // region Setters

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStartInstant(Date startInstant) {
        this.startInstant = startInstant;
    }

    public void setOccurrences(int occurrences) {
        this.occurrences = occurrences;
    }

    private void readFlowsheetThresholdFlag(Parcel in) {
        // Reads a one-element array to match the one that writeFlowsheetThresholdFlag writes; the
        // array length must equal the written length, or the read fails.
        boolean[] flow = new boolean[1];
        in.readBooleanArray(flow);
        flowsheetThresholdTask = flow[0];
    }

    private void writeFlowsheetThresholdFlag(Parcel out) {
        out.writeBooleanArray(new boolean[]{ flowsheetThresholdTask });
    }

    // endregion

    public static final Parcelable.Creator<Task> CREATOR = new TaskCreator();

    public Task() {
        // do nothing here
    }

    public Task(Parcel in) {
        taskId = in.readString();
        docType = in.readParcelable(Category.class.getClassLoader());
        title = in.readString();
        description = in.readString();
        frequencyId = in.readString();
        frequencyDescription = in.readString();
        medication = in.readParcelable(Medication.class.getClassLoader());
        educationPoint = in.readParcelable(EducationPoint.class.getClassLoader());
        questionnaireSeries = in.readParcelable(QuestionnaireSeries.class.getClassLoader());
        readFlowsheetThresholdFlag(in);
        taskInfo = in.readParcelable(TaskInfo.class.getClassLoader());
        // readTypedList fills the lists already created by the field initializers, which run
        // before this constructor body.
        in.readTypedList(flowsheetRows, FlowsheetRow.CREATOR);
        in.readTypedList(taskInstances, TaskInstance.CREATOR);
        setStartInstant(ToDoHelper.readNullableDate(in));
        occurrences = in.readInt();
        // Subclasses that call super(in) read their own fields right after these, so this
        // constructor must consume exactly what writeToParcel wrote.
        episodeId = in.readString();
    }
}
