/*
 * Models one test result as Gson reads it from JSON: identifying text, flags such as abnormal,
 * read and hideDetails, a result type, preview and provider-photo details, a result date and the
 * owning organization. It also acts as an IProviderImageDataSource, passing its provider ID, photo
 * URL and blob flag to image code. setRead is its only setter. The Parcelable support writes
 * seventeen values in a fixed order that the Parcel constructor must read back in the same order,
 * with booleans sent as TRUE or FALSE strings and the date as a millisecond string.
 */
package com.brivitra.patientengagement.testresults.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.model.AdjustedLocalDate;
import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TestResult implements Parcelable, IProviderImageDataSource {

    /**
     * Gson matches a ResultType JSON value of 0 to 4 to these constants through their serialized
     * names.
     */
    public enum ResultType {
        @SerializedName("0")
        UNKNOWN,
        @SerializedName("1")
        LAB,
        @SerializedName("2")
        IMAGING,
        @SerializedName("3")
        PROCEDURE,
        @SerializedName("4")
        OTHER;

        /**
         * Chooses the unread-badge style for the type; UNKNOWN and LAB both reach the default
         * branch, so an unknown type is shown with the lab style.
         */
        public UnreadIndicatorView.UnreadIndicatorStyle getUnreadIndicatorStyle() {
            switch (this) {
                case IMAGING:
                    return UnreadIndicatorView.UnreadIndicatorStyle.IMAGING_RESULT;
                case PROCEDURE:
                    return UnreadIndicatorView.UnreadIndicatorStyle.PROCEDURE_RESULT;
                case OTHER:
                    return UnreadIndicatorView.UnreadIndicatorStyle.OTHER_RESULT;
                default:
                    return UnreadIndicatorView.UnreadIndicatorStyle.LAB_RESULT;
            }
        }
    }


    @SerializedName("ObjectID")
    private final String objectId;

    @SerializedName("Name")
    private final String name;

    @SerializedName("DAT")
    private final String dateTime;

    @SerializedName("OrderedBy")
    private final String orderedBy;

    @SerializedName("Status")
    private final String status;

    @SerializedName("IsAbnormal")
    private final boolean abnormal;

    @SerializedName("ResultType")
    private ResultType resultType = ResultType.UNKNOWN;

    @SerializedName("IsResultTimeNull")
    private final boolean resultTimeNull;

    /**
     * Not final, because setRead can mark the result read or unread after it is loaded.
     */
    @SerializedName("Read")
    private boolean read;

    @SerializedName("HideDetails")
    private final boolean hideDetails;

    /**
     * Boxed so that a missing JSON key leaves null instead of forcing false.
     */
    @SerializedName("HasPreviewProviderPhotoOnBlob")
    private final Boolean hasPreviewProviderPhotoOnBlob;

    @Override
    public boolean hasImageOnBlob() {
        // If the JSON left HasPreviewProviderPhotoOnBlob unset, this counts as false.
        return Boolean.TRUE.equals(hasPreviewProviderPhotoOnBlob);
    }

    @SerializedName("ResultDate")
    private AdjustedLocalDate resultDate;

    @SerializedName("PreviewBody")
    private final String previewBody;

    @SerializedName("PreviewName")
    private final String previewName;

    @SerializedName("PreviewProviderPhotoURL")
    private final String previewProviderPhotoUrl;

    @Override
    public String getImageURL() {
        return previewProviderPhotoUrl;
    }

    @SerializedName("PreviewProviderID")
    private final String previewProviderId;

    @Override
    public String getProviderID() {
        return previewProviderId;
    }

    @Override
    public boolean isProviderIdEncrypted() {
        return false;
    }

    @SerializedName("Organization")
    private final OrganizationInfo organization;

    /**
     * The primitive field is autoboxed, so this Boolean is never null.
     */
    public Boolean isRead() {
        return read;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getOrderedBy() {
        return orderedBy;
    }

    public Boolean isAbnormal() {
        return abnormal;
    }

    public boolean isHideDetails() { return hideDetails; }

    public ResultType getResultType() { return resultType; }

    public String getPreviewBody() { return previewBody; }

    public String getPreviewName() { return previewName; }

    /**
     * The stored AdjustedLocalDate is returned as a plain Date. It is null when the JSON had no
     * ResultDate or when the parceled date string was blank.
     */
    public Date getResultDate() { return resultDate; }

    @Override
    public OrganizationInfo getOrganization() { return organization; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(objectId);
        out.writeString(name);
        out.writeString(dateTime);
        out.writeString(orderedBy);
        out.writeString(status);
        out.writeString(abnormal ? "TRUE" : "FALSE");
        // The enum goes through Java serialization and is cast back on reading; a null resultType
        // is written as null and read back as null.
        out.writeSerializable(resultType);
        out.writeString(resultTimeNull ? "TRUE" : "FALSE");
        out.writeString(read ? "TRUE" : "FALSE");
        // A null Boolean is written as "FALSE".
        out.writeString(Boolean.TRUE.equals(hasPreviewProviderPhotoOnBlob) ? "TRUE" : "FALSE");
        out.writeString(hideDetails ? "TRUE" : "FALSE");
        // The date is written as its decimal millisecond count, so 1000 becomes "1000", or as an
        // empty string when the date is null.
        out.writeString(resultDate != null ? resultDate.getTime() + "" : "");
        out.writeString(previewBody);
        out.writeString(previewName);
        out.writeString(previewProviderPhotoUrl);
        out.writeString(previewProviderId);
        // Written last as a Parcelable carrying its class name, and read back with
        // OrganizationInfo's class loader so that its creator can be found.
        out.writeParcelable(organization, flags);
    }

    TestResult(Parcel in) {
        objectId = in.readString();
        name = in.readString();
        dateTime = in.readString();
        orderedBy = in.readString();
        status = in.readString();
        abnormal = "TRUE".equals(in.readString());
        resultType = (ResultType) in.readSerializable();
        resultTimeNull = "TRUE".equals(in.readString());
        read = "TRUE".equals(in.readString());
        // The boxed field always comes back as TRUE or FALSE here, so a null from JSON becomes
        // false after a Parcel round trip.
        hasPreviewProviderPhotoOnBlob = "TRUE".equals(in.readString());
        hideDetails = "TRUE".equals(in.readString());
        String temp = in.readString();
        // A blank string means no date was written, so resultDate stays null; otherwise the digits
        // are parsed back, so "1000" gives a date 1000 ms after the epoch.
        if (!StringUtils.isBlank(temp)) {
            resultDate = new AdjustedLocalDate(Long.parseLong(temp));
        }
        previewBody = in.readString();
        previewName = in.readString();
        previewProviderPhotoUrl = in.readString();
        previewProviderId = in.readString();
        organization = (OrganizationInfo) in.readParcelable(OrganizationInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<TestResult> CREATOR = new TestResultCreator();
}
