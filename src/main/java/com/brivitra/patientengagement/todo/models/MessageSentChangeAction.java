/*
 * A change action recording whether a message was sent and to which escalation provider. It is
 * parceled as the action type's int value, then a one-element boolean array, then the provider.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageSentChangeAction extends ChangeAction implements Parcelable {
    private boolean messageSent;
    EscalationProvider escalationProvider;

    public MessageSentChangeAction(ChangeActionType actionType, boolean messageSent, EscalationProvider escalationProvider)
    {
        super(actionType);
        this.messageSent = messageSent;
        this.escalationProvider = escalationProvider;
    }

    public EscalationProvider getEscalationProvider(){
        return escalationProvider;
    }

    public boolean isMessageSent() {
        return messageSent;
    }

    public MessageSentChangeAction() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes actionType itself instead of calling a parent writeToParcel, so the Parcel
        // constructor also sets actionType directly and does not call super(in).
        dest.writeInt(actionType.getValue());
        dest.writeBooleanArray(new boolean[] { messageSent });
        dest.writeParcelable(escalationProvider, flags);
    }

    public MessageSentChangeAction(Parcel in){
        this.actionType = ChangeActionType.fromInt(in.readInt());
        boolean[] tempArray = new boolean[1];
        in.readBooleanArray(tempArray);
        this.messageSent = tempArray[0];
        // The provider is rebuilt with its own class loader, and a null written here comes back as
        // null.
        this.escalationProvider = in.readParcelable(EscalationProvider.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageSentChangeAction> CREATOR
            = new MessageSentChangeActionCreator();
}
