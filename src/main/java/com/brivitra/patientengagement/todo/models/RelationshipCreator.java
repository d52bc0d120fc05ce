/*
 * Parcelable creator that rebuilds a Relationship through its Parcel constructor and allocates
 * Relationship arrays.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class RelationshipCreator implements Parcelable.Creator<Relationship> {
    @Override
    public Relationship createFromParcel(Parcel source) {
        return new Relationship(source);
    }

    @Override
    public Relationship[] newArray(int size) {
        return new Relationship[size];
    }
}
