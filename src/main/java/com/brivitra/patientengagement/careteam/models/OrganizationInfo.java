/*
 * Holds an organization's id, name, logo URL and external flag, filled by Gson from JSON or read
 * from a Parcel, and exposes them through IOrganizationInfo. The string getters turn null into an
 * empty string. Link type, link status and last refresh date are fixed at 0, 0 and null.
 * writeToParcel and the Parcel constructor use one shared field order.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;

import java.util.Date;
import com.google.gson.annotations.SerializedName;

public class OrganizationInfo implements IOrganizationInfo, Parcelable {
    @SerializedName("OrganizationID")
    private final String organizationId;

    @SerializedName("IsExternal")
    private final boolean external;

    @SerializedName("OrganizationName")
    private final String organizationName;

    @SerializedName("LogoUrl")
    private final String logoUrl;

    @Override
    public String getLogoUrl() {
        // A null logo URL from JSON or a Parcel comes back as "", so callers of the three string
        // getters never receive null.
        return logoUrl != null ? logoUrl : "";
    }

    @Override
    public String getOrganizationID() {
        return organizationId != null ? organizationId : "";
    }

    @Override
    public String getOrganizationName() {
        return organizationName != null ? organizationName : "";
    }

    @Override
    public boolean isExternal() {
        return external;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organizationId);
        // The boolean is stored as a byte, 1 for external and 0 otherwise, and read back as
        // nonzero.
        dest.writeByte((byte) (external ? 1 : 0));
        dest.writeString(organizationName);
        dest.writeString(logoUrl);
    }

    @Override
    public int getOrganizationLinkType() {
        return 0;
    }

    @Override
    public int getLinkStatus() {
        return 0;
    }

    @Override
    public Date getLastRefreshDate() {
        return null;
    }


    /**
     * New instances start with empty strings and are not external.
     */
    public OrganizationInfo() {
        organizationId = "";
        external = false;
        organizationName = "";
        logoUrl = "";
    }

    /**
     * Reads follow writeToParcel's order: id, external byte, name, logo URL.
     */
    OrganizationInfo(Parcel in) {
        organizationId = in.readString();
        external = in.readByte() != 0;
        organizationName = in.readString();
        logoUrl = in.readString();
    }

    public static final Creator<OrganizationInfo> CREATOR = new OrganizationInfoCreator();
}
