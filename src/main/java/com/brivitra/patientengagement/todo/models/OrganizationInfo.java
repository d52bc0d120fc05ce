/*
 * Holds an organization's name, id and external flag as Gson maps them, and carries them in a
 * parcel in the order name, flag, id.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrganizationInfo implements Parcelable {
    @SerializedName("OrganizationName")
    private String organizationName;
    @SerializedName("IsExternal")
    private boolean external;
    @SerializedName("OrganizationID")
    private String organizationId;

    public OrganizationInfo()
    {
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // The name, external flag and organizationId are parceled.
        dest.writeString(this.organizationName);
        dest.writeBooleanArray(new boolean[] {this.external});
        dest.writeString(this.organizationId);
    }

    public OrganizationInfo(Parcel in)
    {
        // The one-element array receives the flag written by writeBooleanArray; this read order
        // must match writeToParcel exactly.
        boolean[] tempArray = new boolean[1];
        this.organizationName = in.readString();
        in.readBooleanArray(tempArray);
        this.external = tempArray[0];
        this.organizationId = in.readString();
    }

    public static final Parcelable.Creator<OrganizationInfo> CREATOR
            = new OrganizationInfoCreator();

    public String getOrganizationId ()
    {
        return this.organizationId;
    }

    /**
     * Boxes a primitive field, so the returned Boolean is never null.
     */
    public Boolean isExternal ()
    {
        return this.external;
    }
}
