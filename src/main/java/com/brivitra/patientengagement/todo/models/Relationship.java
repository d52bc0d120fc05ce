/*
 * A Gson-mapped holder of a single DisplayName string that can be parcelled. writeToParcel and the
 * Parcel constructor move only that one string, so their order cannot drift apart.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Relationship implements Parcelable {

    @SerializedName("DisplayName")
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayName);
    }

    /**
     * Android finds this class's rebuild logic through this static CREATOR field.
     */
    public static final Parcelable.Creator<Relationship> CREATOR = new RelationshipCreator();

    public Relationship() {

    }

    public Relationship(Parcel in) {
        displayName = in.readString();
    }
}
