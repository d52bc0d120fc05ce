/*
 * Holds completion counts for one task category, filled by Gson or a parcel. The category is kept
 * as an int and converted through Task.TaskCategory.fromCategoryValue when read, and the parcel
 * carries type, complete and total in that order.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaskTypeProgress implements Parcelable {
    @SerializedName("ContentType")
    private int contentType;

    @SerializedName("Complete")
    private int completeCount = 0;

    @SerializedName("Total")
    private int totalCount = 0;

    public int getCompleteCount() {
        return completeCount;
    }

    public Task.TaskCategory getContentType() {
        return Task.TaskCategory.fromCategoryValue(contentType);
    }

    public float getProgressRatio() {
        // 0 of 0 gives 0 rather than NaN, a positive count over a zero total gives NaN, and
        // otherwise the plain ratio, such as 3 of 4 giving 0.75.
        if (totalCount == 0 && completeCount == 0)
            return 0f;
        if (totalCount == 0)
            return Float.NaN;
        return (float) completeCount / totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public TaskTypeProgress() {}
    public TaskTypeProgress(Task.TaskCategory contentType) {
        // Stores the category's long value narrowed to int, the reverse of getContentType.
        this.contentType = (int) contentType.getLongValue();
        this.completeCount = 0;
        this.totalCount = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.contentType);
        dest.writeInt(this.completeCount);
        dest.writeInt(this.totalCount);
    }

    public TaskTypeProgress(Parcel in) {
        this.contentType = in.readInt();
        this.completeCount = in.readInt();
        this.totalCount = in.readInt();
    }

    public final static Parcelable.Creator<TaskTypeProgress> CREATOR = new TaskTypeProgressCreator();
}
