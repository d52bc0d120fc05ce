/*
 * Lets the Parcelable framework rebuild TestResultListResponse objects through the package-private
 * Parcel constructor, and allocates arrays of them for typed-array reads.
 */
package com.brivitra.patientengagement.testresults.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TestResultListResponseCreator implements Parcelable.Creator<TestResultListResponse> {
    @Override
    public TestResultListResponse createFromParcel(Parcel in) {
        return new TestResultListResponse(in);
    }

    @Override
    public TestResultListResponse[] newArray(int size) {
        return new TestResultListResponse[size];
    }
}
