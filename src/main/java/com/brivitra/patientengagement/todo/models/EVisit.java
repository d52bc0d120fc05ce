/*
 * Holds the reason for an e-visit and five response flags, filled by Gson or from a Parcel, and
 * turns the flags into a single display status through getEVisitStatus. The parcel form is two
 * strings followed by one boolean array, so writeToParcel and the Parcel constructor must agree on
 * both the string order and the flag positions.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Contains data for an EVisit
 */

@Keep
public class EVisit implements Parcelable {
    public static final Creator<EVisit> CREATOR = new EVisitCreator();

    @com.google.gson.annotations.SerializedName("ReasonForVisit")
    private String _reasonForVisit;

    @com.google.gson.annotations.SerializedName("ReasonForVisitId")
    private String _reasonForVisitId;

    @com.google.gson.annotations.SerializedName("HasAnyResponse")
    private boolean _hasAnyResponse;

    @com.google.gson.annotations.SerializedName("HasDeletedResponse")
    private boolean _hasDeletedResponse;

    @com.google.gson.annotations.SerializedName("HasResponsibleProvider")
    private boolean _hasResponsibleProvider;

    @com.google.gson.annotations.SerializedName("HasUnreadResponse")
    private boolean _hasUnreadResponse;

    @com.google.gson.annotations.SerializedName("IsProviderInitiated")
    private boolean _isProviderInitiated;

    /**
     * Instantiates a new instance of {@link EVisit}
     *
     * @param parcel The {@link Parcel}, containing the data for the {@link EVisit}
     */
    public EVisit(Parcel parcel) {
        // The ID is read before the reason text, mirroring writeToParcel.
        _reasonForVisitId = parcel.readString();
        _reasonForVisit = parcel.readString();
        // The array needs exactly the five slots writeToParcel writes, or the read fails;
        // positions follow unread, responsible provider, any response, deleted, provider
        // initiated, not the field declaration order.
        boolean[] boolArray = new boolean[5];
        parcel.readBooleanArray(boolArray);
        _hasUnreadResponse = boolArray[0];
        _hasResponsibleProvider = boolArray[1];
        _hasAnyResponse = boolArray[2];
        _hasDeletedResponse = boolArray[3];
        _isProviderInitiated = boolArray[4];
    }

    public EVisit() {
    }

    /**
     * Flags are checked in a fixed priority of unread, any response, deleted, then responsible
     * provider, and the first true one wins. For example, unread and any response both true gives
     * NEW_MESSAGE. Only when all four are false does the caller's submitted flag choose between
     * SUBMITTED and NOT_YET_SUBMITTED.
     */
    public EVisitStatus getEVisitStatus(boolean submitted) {
        EVisitStatus eVisitStatus;
        if (_hasUnreadResponse) {
            eVisitStatus = EVisitStatus.NEW_MESSAGE;
        } else if (_hasAnyResponse) {
            eVisitStatus = EVisitStatus.READ_MESSAGE;
        } else if (_hasDeletedResponse) {
            eVisitStatus = EVisitStatus.DELETED_RESPONSE;

        } else if (_hasResponsibleProvider) {
            eVisitStatus = EVisitStatus.UNDER_REVIEW;
        } else {
            if (submitted) {
                eVisitStatus = EVisitStatus.SUBMITTED;
            } else {
                eVisitStatus = EVisitStatus.NOT_YET_SUBMITTED;
            }
        }

        return eVisitStatus;
    }


    public String getReasonForVisit() {
        return _reasonForVisit;
    }


    public String getReasonForVisitId() {
        return _reasonForVisitId;
    }


    /**
     * The primitive flag is boxed on return, so the result is never null.
     */
    public Boolean hasAnyResponse() {
        return _hasAnyResponse;
    }


    public Boolean hasDeletedResponse() {
        return _hasDeletedResponse;
    }


    public Boolean hasResponsibleProvider() {
        return _hasResponsibleProvider;
    }


    public Boolean hasUnreadResponse() {
        return _hasUnreadResponse;
    }


    public Boolean isProviderInitiated() {
        return _isProviderInitiated;
    }


    /**
     * The boxed Boolean argument is unboxed into a primitive field, so passing null throws
     * NullPointerException.
     */
    public void setHasAnyResponse(Boolean hasAnyResponse) {
        this._hasAnyResponse = hasAnyResponse;
    }


    public void setHasDeletedResponse(Boolean hasDeletedResponse) {
        this._hasDeletedResponse = hasDeletedResponse;
    }


    public void setHasResponsibleProvider(Boolean hasResponsibleProvider) {
        this._hasResponsibleProvider = hasResponsibleProvider;
    }


    public void setHasUnreadResponse(Boolean hasUnreadResponse) {
        this._hasUnreadResponse = hasUnreadResponse;
    }


    public void setIsProviderInitiated(Boolean isProviderInitiated) {
        this._isProviderInitiated = isProviderInitiated;
    }


    public void setReasonForVisit(String reasonForVisit) {
        this._reasonForVisit = reasonForVisit;
    }


    public void setReasonForVisitId(String reasonForVisitId) {
        this._reasonForVisitId = reasonForVisitId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_reasonForVisitId);
        dest.writeString(_reasonForVisit);
        // Positions here fix the layout the Parcel constructor reads; reorder both together or the
        // flags swap meanings.
        boolean[] boolArray = new boolean[]{_hasUnreadResponse, _hasResponsibleProvider, _hasAnyResponse, _hasDeletedResponse, _isProviderInitiated};
        dest.writeBooleanArray(boolArray);

    }

    @Keep
    public enum EVisitStatus {
        NOT_YET_SUBMITTED,
        SUBMITTED,
        UNDER_REVIEW,
        NEW_MESSAGE,
        READ_MESSAGE,
        DELETED_RESPONSE
    }
}
