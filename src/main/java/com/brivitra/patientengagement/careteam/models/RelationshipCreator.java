/*
 * Lets Android's Parcelable framework rebuild OutpatientProvider.Relationship objects, passing
 * each read to the Relationship Parcel constructor and making typed arrays of any requested
 * length.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

final class RelationshipCreator implements Parcelable.Creator<OutpatientProvider.Relationship> {
    @Override
    public OutpatientProvider.Relationship createFromParcel(Parcel parcel) {
        return new OutpatientProvider.Relationship(parcel);
    }

    @Override
    public OutpatientProvider.Relationship[] newArray(int n) {
        return new OutpatientProvider.Relationship[n];
    }
}
