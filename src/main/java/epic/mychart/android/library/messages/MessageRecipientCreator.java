/*
 * Parcelable creator for MessageRecipient: createFromParcel rebuilds one recipient through its
 * Parcel constructor, and newArray gives typed arrays of the requested size when lists are
 * unparcelled.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds MessageRecipient objects from a Parcel through its Parcel constructor.
 */
final class MessageRecipientCreator implements Parcelable.Creator<MessageRecipient> {
    @Override
    public MessageRecipient createFromParcel(Parcel source) {
        return new MessageRecipient(source);
    }

    @Override
    public MessageRecipient[] newArray(int size) {
        return new MessageRecipient[size];
    }
}
