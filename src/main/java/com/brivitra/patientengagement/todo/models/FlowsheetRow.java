/*
 * A Gson-mapped flowsheet row whose ID, GoalValue and Unit are all held as strings. It can also be
 * passed between Android components as a Parcelable. The no-argument constructor serves Gson,
 * while the Parcel constructor and CREATOR rebuild exactly what writeToParcel wrote.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A flowsheet row a flowsheet task records into: its goal value and unit.
 */
@SuppressWarnings("unused")
public class FlowsheetRow implements Parcelable {

    @SerializedName("ID")
    private String id;

    @SerializedName("GoalValue")
    private String goalValue;

    @SerializedName("Unit")
    private String unit;

    public String getId() {
        return id;
    }

    public String getGoalValue() {
        return goalValue;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: id, goal value, unit.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(goalValue);
        out.writeString(unit);
    }

    /**
     * Parcel looks up a static field named CREATOR to rebuild the object, so this field is
     * required by the Parcelable contract.
     */
    public static final Parcelable.Creator<FlowsheetRow> CREATOR = new FlowsheetRowCreator();

    public FlowsheetRow() {

    }

    public FlowsheetRow(Parcel in) {
        id = in.readString();
        goalValue = in.readString();
        unit = in.readString();
    }
}
