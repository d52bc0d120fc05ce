/*
 * Holds a provider's id, name and nested Department, exposes the name and department, and writes
 * and reads all three through an Android Parcel.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This model object represents the provider object from ToDo
 */

@SuppressWarnings("unused")
public class Provider implements Parcelable {

    @SerializedName("ID")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Department")
    private Department department;

    public Department getDepartment() {
        return department;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        // The department is written as a nested Parcelable; writeParcelable also accepts null,
        // which readParcelable in the Parcel constructor returns as null.
        out.writeParcelable(department, flags);
    }

    public static final Parcelable.Creator<Provider> CREATOR = new ProviderCreator();

    public Provider() {

    }

    /**
     * Must read id, then name, then department, matching the write order; the class loader passed
     * in lets the nested object be rebuilt.
     */
    public Provider(Parcel in) {
        id = in.readString();
        name = in.readString();
        department = in.readParcelable(Department.class.getClassLoader());
    }
}
