/*
 * Rebuilds MessageTask objects from a Parcel and sizes arrays of them, as Android's
 * Parcelable.Creator contract requires.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageTaskCreator implements Parcelable.Creator<MessageTask> {
    @Override
    public MessageTask createFromParcel(Parcel source) {
        return new MessageTask(source);
    }

    @Override
    public MessageTask[] newArray(int size) {
        return new MessageTask[size];
    }
}
