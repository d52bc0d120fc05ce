package com.brivitra.patientengagement.infectioncontrol.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Date;

import b.a.b.a.c_2;

/**
 * Parcelable model of one supporting test result.
 */
public class CovidTestResult implements Parcelable {
    @c_2("Id")
    private String id;

    @c_2("Name")
    private String name;

    @c_2("OrderingProviderId")
    private String orderingProviderId;

    @c_2("OrderingProviderName")
    private String orderingProviderName;

    @c_2("Status")
    private TestingStatus status;

    @c_2("ResultDate")
    private String resultDate;

    /**
     * Read order must match writeToParcel; status is read third, and an unmatched int gives null.
     */
    CovidTestResult(Parcel in) {
        id = in.readString();
        name = in.readString();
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
     * status must be non-null or getValue throws; order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(status.getValue());
        dest.writeString(orderingProviderId);
        dest.writeString(orderingProviderName);
        dest.writeString(resultDate);
    }

    public String getId() {
        return id;
    }

    public String getOrderingProviderName() {
        return orderingProviderName;
    }

    public Date getResultDate() {
        return DateUtil.parseIsoDate(resultDate);
    }

    public TestingStatus getStatus() {
        return status;
    }

    public static final Creator<CovidTestResult> CREATOR = new CovidTestResultCreator();
}
