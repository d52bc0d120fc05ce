package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskInfo implements Parcelable {
    private String taskName;
    private Task.TaskCategory taskType;
    private String taskKey;
    private String displayText;
    private String instructions;
    private String note;
    private Medication medication;
    private EducationPoint educationPoint;
    private QuestionnaireSeries questionnaire;
    /**
     * Boxed so it can be unset; isCompleted and the parcel writer both treat null as false.
     */
    private Boolean completedFlag;
    /**
     * Starts as an empty list so the Parcel constructor can fill it in place with readTypedList;
     * setFlowsheetRows can replace it with null, which both flowsheet readers check for.
     */
    private List<FlowsheetRow> flowsheetRows = new ArrayList<>();
    private Date dueDate;
    private int sortOrder;
    private String parcelNote;

    public String getDisplayText() {
        return displayText;
    }

    public Task.TaskCategory getTaskType() {
        return taskType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    /**
     * Null-safe: an unset flag gives false, so callers never get null back.
     */
    public Boolean isCompleted() {
        return completedFlag != null && completedFlag;
    }

    public Medication getMedication() {
        return medication;
    }

    public QuestionnaireSeries getQuestionnaire() {
        return questionnaire;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public TaskInfo() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskName);
        // taskType must be non-null here, since its long value is written directly.
        dest.writeLong(taskType.getLongValue());
        dest.writeString(taskKey);
        dest.writeString(displayText);
        dest.writeString(instructions);
        dest.writeString(note);
        dest.writeParcelable(medication, flags);
        dest.writeParcelable(educationPoint, flags);
        dest.writeParcelable(questionnaire, flags);
        // From here the order must match the constructor: rows, completed flag, due date, sort
        // order, parcel note.
        dest.writeTypedList(flowsheetRows);
        writeCompletedFlag(dest);
        ToDoHelper.writeNullableDate(dest, dueDate);
        dest.writeInt(sortOrder);
        dest.writeString(parcelNote);
    }
    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
    /**
     * A null flag is written as false, so after a round trip the flag is never null; a null parcel
     * writes nothing.
     */
    private void writeCompletedFlag(Parcel dest) {
        if (dest != null) {
            boolean[] completedFlagArray = new boolean[1];
            completedFlagArray[0] = completedFlag != null && completedFlag;
            dest.writeBooleanArray(completedFlagArray);
        }
    }
    public void setParcelNote(String note) {
        this.parcelNote = note;
    }

    public EducationPoint getEducationPoint() {
        return educationPoint;
    }
    public String getParcelNote() {
        return parcelNote;
    }
    /**
     * A flowsheet task with rows shows its progress against the first row's goal.
     */
    public boolean isProgressTask() {
        return taskType == Task.TaskCategory.FLOWSHEET && flowsheetRows != null && !flowsheetRows.isEmpty();
    }

    /**
     * The id of the first flowsheet row, or null when the task has none.
     */
    public String getFlowsheetId() {
        return (flowsheetRows != null && !flowsheetRows.isEmpty()) ? flowsheetRows.get(0).getId() : null;
    }

    public List<FlowsheetRow> getFlowsheetRows() {
        return flowsheetRows;
    }

    public String getInstructions() {
        return instructions;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later read.
     */
    public TaskInfo(Parcel in) {
        this.taskName = in.readString();
        // The category comes back through fromCategoryValue from the long that getLongValue wrote.
        this.taskType = Task.TaskCategory.fromCategoryValue(in.readLong());
        this.taskKey = in.readString();
        this.displayText = in.readString();
        this.instructions = in.readString();
        this.note = in.readString();
        this.medication = (Medication)in.readParcelable(Medication.class.getClassLoader());
        this.educationPoint = (EducationPoint)in.readParcelable(EducationPoint.class.getClassLoader());
        this.questionnaire = (QuestionnaireSeries)in.readParcelable(QuestionnaireSeries.class.getClassLoader());
        // Appends into the list created by the field initializer, which is still empty at this
        // point.
        in.readTypedList(this.flowsheetRows, FlowsheetRow.CREATOR);
        this.readCompletedFlag(in);
        this.dueDate = ToDoHelper.readNullableDate(in);
        this.sortOrder = in.readInt();
        this.parcelNote = in.readString();
    }

    /**
     * The array must have the same length as the one writeCompletedFlag wrote; a null parcel
     * leaves the flag unchanged.
     */
    private void readCompletedFlag(Parcel in) {
        boolean[] completedFlagArray = new boolean[1];
        if (in != null) {
            in.readBooleanArray(completedFlagArray);
            completedFlag = completedFlagArray[0];
        }
    }

    public static final Parcelable.Creator<TaskInfo> CREATOR = new TaskInfoCreator();

    public void setTaskType(final Task.TaskCategory taskType) {
        this.taskType = taskType;
    }

    public void setMedication(final Medication medication) {
        this.medication = medication;
    }

    public void setEducationPoint(final EducationPoint educationPoint) {
        this.educationPoint = educationPoint;
    }

    public void setQuestionnaire(final QuestionnaireSeries questionnaire) {
        this.questionnaire = questionnaire;
    }

    public void setCompleted(final Boolean completed) {
        this.completedFlag = completed;
    }

    public void setFlowsheetRows(List<FlowsheetRow> flowsheetRows) {
        this.flowsheetRows = flowsheetRows;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
