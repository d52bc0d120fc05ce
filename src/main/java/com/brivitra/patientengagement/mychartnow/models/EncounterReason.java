/*
 * Holds one encounter reason, a name and a principal flag that Gson fills from the Name and
 * IsPrincipal fields, and carries it through a Parcel using EncounterReasonCreator.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the encounter reason information received from Now
 */
public class EncounterReason implements Parcelable {

    @SerializedName("Name") private String name;
    @SerializedName("IsPrincipal") private boolean principal;

    public boolean isPrincipal() {
        return principal;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns the raw name, so it is null whenever the JSON had no Name.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // The flag is written as the byte 1 or 0, and the Parcel constructor reads any nonzero
        // byte as true; the name-then-flag order must match that constructor.
        dest.writeByte((byte) (principal ? 1 : 0));
    }

    public static final Creator<EncounterReason> CREATOR = new EncounterReasonCreator();

    EncounterReason() {
    }

    EncounterReason(Parcel in) {
        name = in.readString();
        principal = in.readByte() != 0;
    }
}
