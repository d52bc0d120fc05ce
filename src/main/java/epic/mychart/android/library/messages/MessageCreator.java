/*
 * Parcelable creator for Message, used to rebuild it from a Parcel, for example from a fragment's
 * arguments.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Message objects from a Parcel through its Parcel constructor.
 */
final class MessageCreator implements Parcelable.Creator<Message> {
    @Override
    public Message createFromParcel(Parcel source) {
        return new Message(source);
    }

    @Override
    public Message[] newArray(int size) {
        // The array's slots start as null.
        return new Message[size];
    }
}
