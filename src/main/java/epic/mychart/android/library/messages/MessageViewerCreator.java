/*
 * Parcelable creator for MessageViewer. createFromParcel delegates to MessageViewer's Parcel
 * constructor, and newArray returns a null-filled array of the requested size.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IParcelable implementation using the CREATOR pattern
 *
 */
final class MessageViewerCreator implements Parcelable.Creator<MessageViewer> {
    @Override
    public MessageViewer createFromParcel(Parcel source) {
        return new MessageViewer(source);
    }

    @Override
    public MessageViewer[] newArray(int size) {
        return new MessageViewer[size];
    }
}
