/*
 * Carries a department's specialty and time zone string; Appointment reads both through the
 * primary provider to find a specialty name and a fallback time zone.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Department implements Parcelable {

    @com.google.gson.annotations.SerializedName("Specialty")
    private Specialty specialty;
    @com.google.gson.annotations.SerializedName("TimeZone")
    private String timeZone;

    public Specialty getSpecialty() {
        return specialty;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The specialty is written first and the time zone second, which is the order the Parcel
        // constructor reads them back.
        dest.writeParcelable(specialty, flags);
        dest.writeString(timeZone);
    }

    public static final Creator<Department> CREATOR = new DepartmentCreator();

    public Department(Parcel parcel) {
        specialty = parcel.readParcelable(Specialty.class.getClassLoader());
        timeZone = parcel.readString();
    }
}
