/*
 * Parcelable factory for EncounterSpecificProblemArray: createFromParcel hands the parcel to the
 * package-private constructor, and newArray allocates an array of the requested length.
 */
package com.brivitra.patientengagement.problemlist.models;

import android.os.Parcel;
import android.os.Parcelable;

final class EncounterSpecificProblemArrayCreator
    implements Parcelable.Creator<EncounterSpecificProblemArray>
{

    EncounterSpecificProblemArrayCreator()
    {
    }

    @Override
    public EncounterSpecificProblemArray createFromParcel(Parcel parcel)
    {
        return new EncounterSpecificProblemArray(parcel);
    }

    @Override
    public EncounterSpecificProblemArray[] newArray(int i)
    {
        return new EncounterSpecificProblemArray[i];
    }
}
