/*
 * Parcelable.Creator for Provider. createFromParcel relies on Provider's Parcel constructor to
 * read the fields, and newArray returns an array of nulls of the requested length.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Provider through its Parcel constructor.
 */
final class ProviderCreator implements Parcelable.Creator<Provider> {
    @Override
    public Provider createFromParcel(Parcel source) {
        return new Provider(source);
    }

    @Override
    public Provider[] newArray(int size) {
        return new Provider[size];
    }
}
