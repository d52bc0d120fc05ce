/*
 * Holds one name/value string pair that Gson fills from the "Name" and "Value" JSON keys and that
 * Android can pass through a Parcel.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Helper to store parameter info
 * @exclude
 */
public class Parameter implements Parcelable {

    @SerializedName("Name")
    protected String name;

    @SerializedName("Value")
    protected String value;

    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // For name "a" and value "b" this yields "a=b"; a null field prints as "null".
        return getName() + "=" + getValue();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel source) {
            return new Parameter(source);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, name then value; changing one order
     * without the other would swap the two fields.
     */
    public Parameter(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }
}
