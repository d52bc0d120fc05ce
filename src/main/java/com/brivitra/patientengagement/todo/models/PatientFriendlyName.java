/*
 * Holds a caption, a caption type and a text read from JSON keys, exposes the last two, and moves
 * all three through an Android Parcel.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This model object represents the PatientFriendlyName from ToDo
 */
@SuppressWarnings("unused")
public class PatientFriendlyName implements Parcelable {

    @SerializedName("Caption")
    private String caption;

    @SerializedName("CaptionType")
    private String captionType;

    @SerializedName("Text")
    private String text;

    public String getCaptionType() {
        return captionType;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in a fixed order, and the Parcel constructor reads them back in
     * that same order, so adding or reordering a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(caption);
        out.writeString(captionType);
        out.writeString(text);
    }

    public static final Parcelable.Creator<PatientFriendlyName> CREATOR = new PatientFriendlyNameCreator();

    public PatientFriendlyName(Parcel in) {
        caption = in.readString();
        captionType = in.readString();
        text = in.readString();
    }

    public PatientFriendlyName() {

    }
}
