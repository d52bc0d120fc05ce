/*
 * Rebuilds NowInfo from a Parcel through its Parcel constructor, and creates typed arrays for
 * Parcel's array reads.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.os.Parcel;
import android.os.Parcelable;

final class NowInfoCreator implements Parcelable.Creator<NowInfo> {
    @Override
    public NowInfo createFromParcel(Parcel in) {
        return new NowInfo(in);
    }

    @Override
    public NowInfo[] newArray(int size) {
        return new NowInfo[size];
    }
}
