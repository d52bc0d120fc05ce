/*
 * Parcelable holder for a visit type name, read by Gson from Name with an empty-string default;
 * the parcel carries only that one string.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VisitType implements Parcelable {
    @SerializedName("Name")
    private String name = "";

    public String getName() {
        return name;
    }

    public VisitType() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public VisitType(Parcel in) {
        this.name = in.readString();
    }

    public final static Parcelable.Creator<VisitType> CREATOR = new VisitTypeCreator();
}
