/*
 * Parcelable factory behind EncounterSpecificProblem.CREATOR; it sits in the same package so it
 * can call the package-private Parcel constructor, and newArray returns an array of nulls of the
 * requested size.
 */
package com.brivitra.patientengagement.problemlist.models;

import android.os.Parcel;
import android.os.Parcelable;

final class EncounterSpecificProblemCreator
    implements Parcelable.Creator<EncounterSpecificProblem>
{

    EncounterSpecificProblemCreator()
    {
    }

    @Override
    public EncounterSpecificProblem createFromParcel(Parcel parcel)
    {
        return new EncounterSpecificProblem(parcel);
    }

    @Override
    public EncounterSpecificProblem[] newArray(int i)
    {
        return new EncounterSpecificProblem[i];
    }
}
