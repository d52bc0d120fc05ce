package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for creating the Medication Refill Response object from a parcel
 *
 */
final class MedicationRefillResponseCreator implements android.os.Parcelable.Creator<MedicationRefillResponse>
{

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public MedicationRefillResponse createFromParcel(Parcel in)
    {
        return new MedicationRefillResponse(in);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public MedicationRefillResponse[] newArray(int size)
    {
        return new MedicationRefillResponse[size];
    }

}
