package epic.mychart.android.library.webapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a new Parameter from a parcel.
 */
final class ParameterCreator implements Parcelable.Creator<Parameter>
{
    @Override
    public Parameter createFromParcel(Parcel source)
    {
        return new Parameter(source);
    }

    @Override
    public Parameter[] newArray(int size)
    {
        return new Parameter[size];
    }
}
