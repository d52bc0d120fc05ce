/*
 * Holds a department's ID, name, display address and time zone as strings that default to empty.
 * Appointment.getTimeZone treats a blank time zone here as absent and falls back to the primary
 * provider's department.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointmentDepartment implements Parcelable {

    @com.google.gson.annotations.SerializedName("ID")
    private String id = "";
    @com.google.gson.annotations.SerializedName("Name")
    private String name = "";
    @com.google.gson.annotations.SerializedName("DisplayAddress")
    private String displayAddress = "";
    @com.google.gson.annotations.SerializedName("TimeZone")
    private String timeZone = "";

    public AppointmentDepartment() {
    }

    public String getTimeZone() {
        return timeZone;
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
        // These four writes must stay in step with the four reads in the Parcel constructor, or
        // each later string lands in the wrong field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(displayAddress);
        dest.writeString(timeZone);
    }

    public static final Creator<AppointmentDepartment> CREATOR = new AppointmentDepartmentCreator();

    public AppointmentDepartment(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        displayAddress = parcel.readString();
        timeZone = parcel.readString();
    }
}
