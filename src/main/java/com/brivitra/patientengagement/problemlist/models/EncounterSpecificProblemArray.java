/*
 * Wraps the ProblemList JSON array of problems and makes it Parcelable by delegating each element
 * to EncounterSpecificProblem.CREATOR.
 */
package com.brivitra.patientengagement.problemlist.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EncounterSpecificProblemArray
    implements Parcelable
{

    public static final Parcelable.Creator<EncounterSpecificProblemArray> CREATOR = new EncounterSpecificProblemArrayCreator();
    @SerializedName("ProblemList")
    private final EncounterSpecificProblem problems[];

    EncounterSpecificProblemArray(Parcel parcel)
    {
        // createTypedArray reads the length and entries written by writeTypedArray, so both sides
        // must use the same element type and CREATOR.
        problems = parcel.createTypedArray(EncounterSpecificProblem.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Returns the stored array itself, so changes to its elements are visible through this object.
     */
    public EncounterSpecificProblem[] getProblems()
    {
        return problems;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeTypedArray(problems, i);
    }
}
