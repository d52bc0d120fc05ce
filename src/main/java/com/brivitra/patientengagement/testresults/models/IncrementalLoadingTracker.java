/*
 * Holds one organization's paging state for loading test results in pieces: the next item to
 * fetch, the organization it belongs to, and whether that organization has nothing left to load.
 * Gson fills the fields from JSON. The Parcelable methods copy them between Android components, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.brivitra.patientengagement.testresults.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A class used to keep track of information needed for incremental loading.
 */
public class IncrementalLoadingTracker implements Parcelable {
    @SerializedName("NextItemID")
    private final String nextItemId;

    public String getNextItemId() {
        return nextItemId;
    }

    public OrganizationInfo getOrganization() {
        return organization;
    }

    public boolean isDone() {
        return done;
    }

    @SerializedName("Organization")
    private final OrganizationInfo organization;

    @SerializedName("Done")
    private final boolean done;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(organization, flags);
        out.writeString(nextItemId);
        // Stored as the string TRUE or FALSE; on reading, any other value, including null, gives
        // false.
        out.writeString(done ? "TRUE" : "FALSE");
    }

    IncrementalLoadingTracker(Parcel in) {
        organization = (OrganizationInfo)in.readParcelable(OrganizationInfo.class.getClassLoader());
        nextItemId = in.readString();
        done = "TRUE".equals(in.readString());
    }

    public static final Parcelable.Creator<IncrementalLoadingTracker> CREATOR = new IncrementalLoadingTrackerCreator();
}
