/*
 * Holds one encounter problem, filled by Gson from the ID, Name, IsPrincipal, IsResolved and
 * HasEducationSource JSON keys, and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: id, name,
 * principal, resolved, education source, with each boolean stored as one byte. It also serves as
 * an inline education source whose type is always diagnoses.
 */
package com.brivitra.patientengagement.problemlist.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;

public class EncounterSpecificProblem
    implements Parcelable, IInlineEducationSource
{

    /**
     * Used by Parcel.createTypedArray and other Parcelable machinery to rebuild instances.
     */
    public static final Parcelable.Creator<EncounterSpecificProblem> CREATOR = new EncounterSpecificProblemCreator();
    @SerializedName("HasEducationSource")
    private final boolean hasEducationSource;
    @SerializedName("IsPrincipal")
    private final boolean isPrincipal;
    @SerializedName("IsResolved")
    private final boolean isResolved;
    @SerializedName("ID")
    private final String problemId;
    @SerializedName("Name")
    private final String problemName;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any nonzero byte counts as
     * true.
     */
    EncounterSpecificProblem(Parcel parcel)
    {
        problemId = parcel.readString();
        problemName = parcel.readString();
        boolean flag;
        if (parcel.readByte() != 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        isPrincipal = flag;
        if (parcel.readByte() != 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        isResolved = flag;
        if (parcel.readByte() != 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        hasEducationSource = flag;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public InlineEducationContextProvider.InlineEducationType getEducationType()
    {
        return InlineEducationContextProvider.InlineEducationType.DIAGNOSES;
    }

    public String getName()
    {
        return problemName;
    }

    @Override
    public String getSourceId()
    {
        return problemId;
    }

    @Override
    public String getSourceName()
    {
        return "";
    }

    @Override
    public boolean isEducationEnabled()
    {
        // True when diagnoses education is enabled app-wide or when this problem carries its own
        // education source; the adapter checks this before binding education.
        return InlineEducationContextProvider.getInstance().isTypeEnabled(getEducationType()) || hasEducationSource;
    }

    public boolean isPrincipal()
    {
        return isPrincipal;
    }

    /**
     * Writes the two strings first, then each boolean as a byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(problemId);
        parcel.writeString(problemName);
        byte byte0;
        if (isPrincipal)
        {
            byte0 = 1;
        } else
        {
            byte0 = 0;
        }
        parcel.writeByte(byte0);
        if (isResolved)
        {
            byte0 = 1;
        } else
        {
            byte0 = 0;
        }
        parcel.writeByte(byte0);
        if (hasEducationSource)
        {
            byte0 = 1;
        } else
        {
            byte0 = 0;
        }
        parcel.writeByte(byte0);
    }
}
