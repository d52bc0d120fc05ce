/*
 * Lets the Parcelable framework rebuild TestResult objects from a Parcel and allocate arrays of
 * them; TestResultListResponse reaches it through TestResult.CREATOR.
 */
package com.brivitra.patientengagement.testresults.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TestResultCreator implements Parcelable.Creator<TestResult> {
    @Override
    public TestResult createFromParcel(Parcel in) {
        return new TestResult(in);
    }

    @Override
    public TestResult[] newArray(int size) {
        return new TestResult[size];
    }
}
