package epic.mychart.android.library.custominterfaces;

import android.os.Parcelable;

/**
 * Interface for classes that are both Parcelable and readable from xml
 *
 */
public interface IParcelable extends XmlReadable, Parcelable
{
}
