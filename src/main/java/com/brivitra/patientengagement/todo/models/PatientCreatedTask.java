package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.todo.util.ToDoHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A todo task created by the patient.
 */
public class PatientCreatedTask extends Task implements Parcelable, Cloneable {

    @SerializedName("FrequencyInfo")
    private FrequencyInfo frequencyInfo;

    @SerializedName("NextDueInstance")
    private Date nextDueInstance;

    /**
     * Sets the {@link FrequencyInfo} for this task
     *
     * @param frequencyInfo The frequency information for this task
     */
    public void setFrequencyInfo(FrequencyInfo frequencyInfo) {
        this.frequencyInfo = frequencyInfo;
    }

    /**
     * Gets the {@link FrequencyInfo} for this task, which describes how often the task occurs.
     *
     * @return the frequency information for this task, or null if there isn't any
     */
    public FrequencyInfo getFrequencyInfo() {
        return this.frequencyInfo;
    }

    /**
     * Gets the next time this task occurs in the future
     *
     * @return the date of the next occurrence of this task in the future.
     */
    public Date getNextDueInstance() {
        return this.nextDueInstance;
    }

    /**
     * Returns true if this task only occurs once.
     *
     * @return true if this task only occurs once.
     */
    public boolean isSingleOccurrence() {
        // Zero occurrences, the field's default in Task, counts as not single.
        return this.getOccurrences() == 1;
    }

    // region Parcelable

    public static final Parcelable.Creator<PatientCreatedTask> CREATOR = new PatientCreatedTaskCreator();

    /**
     * Field order here must match the Parcel constructor: base Task fields first, then the next
     * due date, then the frequency info.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ToDoHelper.writeNullableDate(dest, nextDueInstance);
        dest.writeParcelable(frequencyInfo, flags);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; a change to either side
     * alone shifts every later field.
     */
    public PatientCreatedTask(Parcel in) {
        super(in);
        nextDueInstance = ToDoHelper.readNullableDate(in);
        frequencyInfo = in.readParcelable(FrequencyInfo.class.getClassLoader());
    }
    // endregion

    public PatientCreatedTask() {
        // do nothing here
    }

    public PatientCreatedTask(FrequencyInfo frequencyInfo) {
        setFrequencyInfo(frequencyInfo);
    }

    // region Cloneable

    /**
     * Make a clone of the {@link PatientCreatedTask} object
     *
     * @return a fully-independent copy of this {@link PatientCreatedTask}
     */
    @Override
    public PatientCreatedTask clone() {
        // Copies by writing to and reading back from a Parcel, so nested Parcelable fields are
        // rebuilt as new objects rather than shared with the original.
        Parcel tempParcel = Parcel.obtain();
        writeToParcel(tempParcel, 0);
        // The write leaves the position at the end, so it must be rewound to zero before reading
        // or the creator would read nothing.
        tempParcel.setDataPosition(0);
        PatientCreatedTask clone = CREATOR.createFromParcel(tempParcel);
        // The Parcel is recycled only after the clone is built, because the clone is read from its
        // data.
        tempParcel.recycle();
        return clone;
    }
    // endregion
}
