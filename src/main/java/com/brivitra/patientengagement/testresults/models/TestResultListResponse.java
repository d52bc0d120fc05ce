/*
 * Wraps one response of test results from the web service: the result array, per-organization
 * incremental-loading trackers, a next-page link and a visibility string. Gson fills the annotated
 * fields, while organizations and loaded are only set through their setters. The Parcelable
 * methods carry only the four annotated fields, and they must keep them in the same order.
 */
package com.brivitra.patientengagement.testresults.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.webservice.IH2GEnabledWebResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestResultListResponse implements Parcelable, IH2GEnabledWebResponse<PEOrganizationInfo> {

    /**
     * Neither read from JSON nor written to the parcel, so a restored response has null
     * organizations and loaded set to false.
     */
    private List<PEOrganizationInfo> organizations;

    private boolean loaded = false;

    public List<PEOrganizationInfo> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<PEOrganizationInfo> organizations) {
        this.organizations = organizations;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @SerializedName("ResultVisibility")
    private final String resultVisibility;

    @SerializedName("TestList")
    private final TestResult[] testList;

    @SerializedName("nextLabMap")
    private final IncrementalLoadingTracker[] incrementalLoadingTrackers;

    @SerializedName("NextLabLink")
    private final String nextLabLink;

    public String getNextLabLink() {
        return nextLabLink;
    }

    public IncrementalLoadingTracker[] getIncrementalLoadingTrackers() {
        return incrementalLoadingTrackers;
    }

    public TestResult[] getTestList() {
        return testList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeTypedArray writes the length and then each element's own writeToParcel output. The
        // constructor's createTypedArray calls must read the arrays in this same order, and a null
        // array comes back as null.
        out.writeTypedArray(testList, flags);
        out.writeTypedArray(incrementalLoadingTrackers, flags);
        out.writeString(nextLabLink);
        out.writeString(resultVisibility);
    }

    TestResultListResponse(Parcel in) {
        testList = in.createTypedArray(TestResult.CREATOR);
        incrementalLoadingTrackers = in.createTypedArray(IncrementalLoadingTracker.CREATOR);
        nextLabLink = in.readString();
        resultVisibility = in.readString();
    }

    public static final Parcelable.Creator<TestResultListResponse> CREATOR = new TestResultListResponseCreator();
}
