package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class that creates the DeliveryMethod given a parcel.
 * Used for creating DeliveryMethod.
 */
final class DeliveryMethodCreator implements Parcelable.Creator<DeliveryMethod> {
    @Override
    public DeliveryMethod createFromParcel(Parcel in) {
        // Rebuilds a DeliveryMethod from a parcel through its Parcel constructor.
        return new DeliveryMethod(in);
    }

    @Override
    public DeliveryMethod[] newArray(int size) {
        return new DeliveryMethod[size];
    }
}
