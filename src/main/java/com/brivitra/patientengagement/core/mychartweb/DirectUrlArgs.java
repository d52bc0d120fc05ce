/*
 * Carries a key, a list of string values and a single string value as a Parcelable, so it can
 * travel in a Bundle or Intent and be rebuilt through CREATOR.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DirectUrlArgs implements Parcelable
{
    private final String key;
    private ArrayList<String> values;
    private final String value;

    public ArrayList<String> getValues() { return values; }

    public String getKey() { return key; }

    public String getValue() { return value; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Field order here must match the private constructor's reads: key, then values, then value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(key);
        dest.writeStringList(values);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<DirectUrlArgs> CREATOR = new Parcelable.Creator<DirectUrlArgs>()
    {
        @Override
        public DirectUrlArgs createFromParcel(Parcel parcel)
        {
            return new DirectUrlArgs(parcel);
        }

        @Override
        public DirectUrlArgs[] newArray(int i)
        {
            return new DirectUrlArgs[i];
        }
    };

    /**
     * Stores the list reference as given, without copying, and accepts null.
     */
    public DirectUrlArgs(String key, ArrayList<String> values, String value)
    {
        this.key = key;
        this.values = values;
        this.value = value;
    }

    /**
     * Both branches leave values non-null, so an instance rebuilt from a parcel never returns null
     * from getValues, even when an empty list was written.
     */
    private DirectUrlArgs(Parcel source)
    {
        this.key = source.readString();

        ArrayList<String> vals = new ArrayList<>();
        source.readStringList(vals);

        if (!vals.isEmpty())
        {
            this.values = vals;
        }
        else
        {
            this.values = new ArrayList<>();
        }

        this.value = source.readString();
    }

}
