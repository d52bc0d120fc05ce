/*
 * Describes one supporting test result as Gson fills it, passed between components as a
 * Parcelable. The status travels as its int code, with -1 standing for null. The result date stays
 * ISO text until getResultDate parses it. Six fields move through the Parcel in the same order
 * both ways.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class CovidTestResult implements Parcelable {
    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("OrderingProviderId")
    private String orderingProviderId;

    @SerializedName("OrderingProviderName")
    private String orderingProviderName;

    @SerializedName("Status")
    private TestingStatus status;

    @SerializedName("ResultDate")
    private String resultDate;

    CovidTestResult(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The status comes third, after id and name, matching writeToParcel. fromValue returns
        // null for -1 or any unknown code.
        status = TestingStatus.fromValue(in.readInt());
        orderingProviderId = in.readString();
        orderingProviderName = in.readString();
        resultDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null status is written as -1, which reads back as null; order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(status != null ? status.getValue() : -1);
        dest.writeString(orderingProviderId);
        dest.writeString(orderingProviderName);
        dest.writeString(resultDate);
    }

    public String getId() {
        return id;
    }

    public String getTestName() {
        return name;
    }

    public String getOrderingProviderName() {
        return orderingProviderName;
    }

    public Date getResultDate() {
        return DateUtil.parseIsoDate(resultDate);
    }

    /**
     * May be null. CovidStatus.hasConclusiveTestResult treats a null status as inconclusive.
     */
    public TestingStatus getStatus() {
        return status;
    }

    public static final Creator<CovidTestResult> CREATOR = new CovidTestResultCreator();
}
