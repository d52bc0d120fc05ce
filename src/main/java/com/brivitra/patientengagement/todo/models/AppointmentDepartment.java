package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields default to empty strings, so getters return non-null unless a parcel supplied nulls.
 */
public class AppointmentDepartment implements Parcelable {

    @b.a.b.a.c_2("ID")
    private String id = "";
    @b.a.b.a.c_2("Name")
    private String name = "";
    @b.a.b.a.c_2("DisplayAddress")
    private String displayAddress = "";
    @b.a.b.a.c_2("TimeZone")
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
