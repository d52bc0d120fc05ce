/*
 * Holds three strings mapped from JSON and parcels them; when built with the no-arg constructor,
 * each field starts as an empty string rather than null.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PcpType implements Parcelable {

    @SerializedName("PCPGeneral")
    private String pcpGeneral = "";

    @SerializedName("Name")
    private String name = "";

    @SerializedName("Value")
    private String value = "";

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pcpGeneral);
        dest.writeString(name);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<PcpType> CREATOR = new PcpTypeCreator();

    public PcpType() {
    }

    /**
     * Reads pcpGeneral, name and value in the order writeToParcel writes them; a mismatch would
     * shift each value into the wrong field.
     */
    public PcpType(Parcel in) {
        pcpGeneral = in.readString();
        name = in.readString();
        value = in.readString();
    }
}
