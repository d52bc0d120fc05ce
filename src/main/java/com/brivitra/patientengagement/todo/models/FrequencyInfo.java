/*
 * Holds a task's repeat schedule as Gson reads it from JSON, with the field defaults applying when
 * a key is absent, and carries it across Android parcels. The fields are written and read back in
 * one fixed order: cycle length, due time, then type.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FrequencyInfo implements Parcelable
{
    public FrequencyInfo () {};

    @SerializedName("Type")
    private int type = FrequencyType.RepeatInDays.getValue();
    @SerializedName("CycleLength")
    private int cycleLength = 1;
    @SerializedName("DueTimeInSeconds")
    private int dueTimeInSeconds = 43200;


    public int getCycleLength () {return cycleLength;}
    public int getDueTimeInSeconds () {return dueTimeInSeconds;}
    public void setCycleLength (int value) {cycleLength = value;}
    public void setDueTimeInSeconds (int value) {dueTimeInSeconds = value;}


    @Override
    public int describeContents ()
    {
        return 0;
    }


    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeInt(cycleLength);
        dest.writeInt(dueTimeInSeconds);
        dest.writeInt(type);

    }


    public FrequencyInfo(Parcel in)
    {
        // Reads in the same order that writeToParcel writes; reordering either side would swap
        // cycleLength, the due time and the type.
        cycleLength = in.readInt();
        dueTimeInSeconds = in.readInt();
        type = in.readInt();
    }


    public static final Parcelable.Creator<FrequencyInfo> CREATOR
            = new FrequencyInfoCreator();

    private enum FrequencyType
    {
        RepeatInDays(1),
        WeeklySameTime(2),
        WeeklyDifferentTime(3),
        UNKNOWN(0);
        private int _value;

        private FrequencyType (int value) {_value = value;}

        /**
         * Scans every constant and falls back to UNKNOWN (0) when no value matches; for example,
         * fromId(3) gives WeeklyDifferentTime and fromId(7) gives UNKNOWN.
         */
        public static FrequencyType fromId (long id)
        {
            FrequencyType result = UNKNOWN;
            for (FrequencyType m : values()) {
                if (m.getValue() == id) {
                    result = m;
                    break;
                }
            }
            return result;
        }

        public int getValue () {return _value;}

        public void setValue (int value) {_value = value;}
    }
}
