/*
 * Rebuilds each Feature by handing the Parcel to its constructor, which must read the values in
 * the order Feature writes them; newArray only allocates an empty array.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator that rebuilds Feature through its package-private constructor.
 */
final class FeatureCreator implements Parcelable.Creator<Feature> {
    @Override
    public Feature createFromParcel(Parcel in) {
        return new Feature(in);
    }

    @Override
    public Feature[] newArray(int size) {
        return new Feature[size];
    }
}
