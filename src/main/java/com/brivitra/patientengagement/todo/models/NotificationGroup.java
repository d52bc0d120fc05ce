/*
 * Describes a numbered notification group with a title, an abbreviation, its tasks and its default
 * and personalized times, as Gson maps them. It is parceled field by field in declaration order.
 * Two groups are equal when their number fields match, whatever their title, tasks or times. The
 * nested TimeOfDay enum maps numeric ids to named constants.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationGroup implements Parcelable
{
    public NotificationGroup () {};

    @SerializedName("Number")
    private long number;

    @SerializedName("Title")
    private String title;

    @SerializedName("Abbreviation")
    private String abbreviation;

    @SerializedName("Tasks")
    private List<Task> tasks = new ArrayList<>();

    @SerializedName("DefaultTime")
    private Date defaultTime;

    @SerializedName("PersonalizedTime")
    private Date personalizedTime;


    @Override
    public boolean equals (Object obj)
    {
        boolean result = false;
        // Any NotificationGroup, including a subclass instance, passes the instanceof check, and
        // is then compared by number alone.
        if (obj == this) result = true;
        else if (!(obj instanceof NotificationGroup)) result = false;
        else {
            NotificationGroup rhs = (NotificationGroup) obj;
            result = this.getNumber() == rhs.getNumber();
        }
        return result;
    }

    public long getNumber () {return number;}

    public void setPersonalizedTime (Date value) {this.personalizedTime = value;}

    public String getTitle () {return title;}


    public Date getPersonalizedTime() {
        return personalizedTime;
    }

    public Date getDefaultTime () {return defaultTime;}


    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeLong(number);
        dest.writeString(title);
        dest.writeString(abbreviation);
        // This typed-list write pairs with readTypedList using Task.CREATOR in the Parcel
        // constructor.
        dest.writeTypedList(tasks);
        // Either date may be null.
        dest.writeSerializable(defaultTime);
        // Each Date goes out as a Serializable, and the constructor casts the results back to Date
        // in the same order.
        dest.writeSerializable(personalizedTime);
    }


    public static final Parcelable.Creator<NotificationGroup> CREATOR
            = new NotificationGroupCreator();

    public NotificationGroup(Parcel in)
    {
        number = in.readLong();
        title = in.readString();
        abbreviation = in.readString();
        // Appends to the empty list made by the field initializer.
        in.readTypedList(tasks, Task.CREATOR);
        defaultTime = (Date) in.readSerializable();
        personalizedTime = (Date) in.readSerializable();
    }


    public enum TimeOfDay
    {
        MORNING (1),
        MIDDAY(2),
        AFTERNOON(3),
        EVENING(4),
        BEDTIME(5),
        AS_NEEDED(6),
        ANYTIME(7),
        OTHER(99);

        private final long _id;



        private TimeOfDay (long id) {_id = id;}

        /**
         * Ids with no match, such as 0 or 8, fall back to OTHER, whose own id is 99; for example,
         * fromId(5) returns BEDTIME.
         */
        public static TimeOfDay fromId (long id)
        {
            TimeOfDay result = OTHER;
            for (TimeOfDay m : values()) {
                if (m.getId() == id) {
                    result = m;
                    break;
                }
            }
            return result;
        }



        public long getId () {return _id;}

    }

}
