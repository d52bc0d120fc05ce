/*
 * Parcelable creator that rebuilds MessageSentChangeAction objects from a Parcel and allocates
 * arrays of the type.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Parcelable} generator for {@link MessageSentChangeAction}.
 */
final class MessageSentChangeActionCreator implements Parcelable.Creator<MessageSentChangeAction> {
    @Override
    public MessageSentChangeAction createFromParcel(Parcel parcel) {
        // Field reading belongs to the MessageSentChangeAction constructor taking a Parcel, which
        // must match the write order.
        return new MessageSentChangeAction(parcel);
    }

    @Override
    public MessageSentChangeAction[] newArray(int i) {
        return new MessageSentChangeAction[i];
    }
}
