/*
 * Gson-mapped form of one change action; toChangeAction turns the numeric type into a
 * ChangeActionType and builds the matching subclass, passing it only the fields that subclass
 * uses.
 */
package com.brivitra.patientengagement.todo.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChangeActionData {
    @SerializedName("ChangeActionType")
    private int changeActionType;

    @SerializedName("TasksAdded")
    private List<Task> tasksAdded;

    @SerializedName("SingleRecipientInfoAvailable")
    private boolean singleRecipientInfoAvailable;

    @SerializedName("ProviderContacted")
    private EscalationProvider providerContacted;

    public ChangeActionData() {}

    public ChangeAction toChangeAction() {
        ChangeAction result = null;
        ChangeAction.ChangeActionType type = ChangeAction.ChangeActionType.fromInt(changeActionType);
        switch (type) {
            case TASKS_ADDED_CHANGE:
                result = new TasksAddedChangeAction(type, tasksAdded);
                break;
            case MESSAGE_SENT_CHANGE:
                result = new MessageSentChangeAction(type, singleRecipientInfoAvailable, providerContacted);
                break;
        }
        return result;
    }
}
