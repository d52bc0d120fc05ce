/*
 * Holds one change record: id, instant, date text, viewed flag, reasons and raw action data. After
 * Gson fills it, buildChangeList must run to turn each ChangeActionData into a ChangeAction.
 * getChangeList, getActionsOfType and writeToParcel all read that built list. The parcel carries
 * task-added actions and then message-sent actions as two typed lists. The Parcel constructor
 * joins them in that order, so the original interleaving is lost and the raw changeActions list
 * stays null.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToDoChange implements Parcelable {

    @SerializedName("ChangeID")
    private String changeId;

    @SerializedName("ChangeInstant")
    private Date changeInstant;

    @SerializedName("ChangeDAT")
    private String changeDate;

    @SerializedName("ViewedByUser")
    private boolean viewedByUser;

    @SerializedName("ChangeReason")
    private List<String> changeReasons;

    @SerializedName("ChangeActions")
    private List<ChangeActionData> changeActions;

    /**
     * Built from changeActions by buildChangeList, or from a parcel; null until one of those runs.
     */
    private List<ChangeAction> changeList;

    public ToDoChange() {
    }

    public List<ChangeAction> getChangeList() {
        return changeList;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public String getChangeId() { return  changeId;}

    public Date getChangeInstant() { return changeInstant; }

    public String getReasonText() {
        String reasonText = "";
        StringBuilder builder = new StringBuilder();
        // Joins reasons with newlines and no trailing one: reasons A and B give A, a newline, then
        // B; an empty list gives an empty string, and a null list throws.
        for (String r : changeReasons) {
            if (builder.length() > 0)
                builder.append("\n");
            builder.append(r);
        }
        reasonText = builder.toString();
        return reasonText;
    }

    public boolean isViewedByUser() {
        return viewedByUser;
    }

    public void buildChangeList() {
        changeList = new ArrayList<>();
        // A null from toChangeAction is added as is, and getActionsOfType's isInstance check later
        // skips it.
        for (int i = 0; i < changeActions.size(); ++i) {
            changeList.add(changeActions.get(i).toChangeAction());
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(changeId);
        dest.writeString(changeDate);
        boolean[] boolArray = new boolean[1];
        boolArray[0] = viewedByUser;
        dest.writeBooleanArray(boolArray);
        // changeInstant must be non-null; it travels as epoch milliseconds.
        dest.writeLong(changeInstant.getTime());
        dest.writeStringList(changeReasons);
        // Only these two subclasses are written, so any other kind of entry, and any null, is left
        // out of the parcel.
        List<TasksAddedChangeAction> tasksAddedChanges = getActionsOfType(TasksAddedChangeAction.class);
        List<MessageSentChangeAction> messageSentChanges = getActionsOfType(MessageSentChangeAction.class);
        dest.writeTypedList(tasksAddedChanges);
        dest.writeTypedList(messageSentChanges);

    }

    public ToDoChange(Parcel in) {
        changeId = in.readString();
        changeDate = in.readString();
        boolean[] boolArray = new boolean[1];
        in.readBooleanArray(boolArray);
        viewedByUser = boolArray[0];
        changeInstant = new Date(in.readLong());
        changeReasons = new ArrayList<>();
        in.readStringList(changeReasons);
        List<TasksAddedChangeAction> tasksAddedChanges = new ArrayList<>();
        List<MessageSentChangeAction> messageSentChanges = new ArrayList<>();
        in.readTypedList(tasksAddedChanges, TasksAddedChangeAction.CREATOR);
        in.readTypedList(messageSentChanges, MessageSentChangeAction.CREATOR);
        // The rebuilt list has every task-added action before every message-sent one.
        changeList = new ArrayList<>();
        changeList.addAll(tasksAddedChanges);
        changeList.addAll(messageSentChanges);
    }

    public static final Parcelable.Creator<ToDoChange> CREATOR = new ToDoChangeCreator();
    public void setViewedByUser(boolean viewedByUser) {
        this.viewedByUser = viewedByUser;
    }
    /**
     * Filters changeList by runtime class, and the cast matches the isInstance check; changeList
     * must already be built.
     */
    public <T extends ChangeAction> List<T> getActionsOfType(Class<T> type) {
        List<T> actions = new ArrayList<>();
        for (int i = 0; i < changeList.size(); ++i) {
            if (type.isInstance(changeList.get(i))) {
                actions.add((T)(changeList.get(i)));
            }
        }
        return actions;
    }
}
