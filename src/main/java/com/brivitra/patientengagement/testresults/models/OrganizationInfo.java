/*
 * Describes a linked organization as Gson reads it from JSON, exposes it through
 * IOrganizationInfo, and can be copied into a PEOrganizationInfo. Its Parcelable support writes
 * six fields in a fixed order that the Parcel constructor reads back in the same order, so adding
 * or moving a field means changing both methods.
 */
package com.brivitra.patientengagement.testresults.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class OrganizationInfo implements Parcelable, IOrganizationInfo {
    @Override
    public Date getLastRefreshDate() {return lastRefreshDate;}

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * The link status is never read from JSON; it is always 0, and toPEOrganizationInfo passes
     * that 0 on.
     */
    @Override
    public int getLinkStatus() { return 0; }

    @Override
    public String getOrganizationID() {
        return organizationId;
    }

    @Override
    public int getOrganizationLinkType() {
        return organizationLinkType;
    }

    @Override
    public String getOrganizationName() {
        return organizationName;
    }

    @Override
    public boolean isExternal() {
        return external;
    }

    public PEOrganizationInfo toPEOrganizationInfo() { return new PEOrganizationInfo(organizationId, organizationName, logoUrl, getLinkStatus(), external, organizationLinkType, lastRefreshDate); }

    @SerializedName("OrganizationID")
    private final String organizationId;

    @SerializedName("OrganizationName")
    private final String organizationName;

    @SerializedName("IsExternal")
    private final boolean external;

    @SerializedName("LogoUrl")
    private final String logoUrl;

    @SerializedName("OrganizationLinkType")
    private final int organizationLinkType;

    @SerializedName("LastRefreshDate")
    private final Date lastRefreshDate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(organizationName);
        // Written as TRUE or FALSE; the constructor treats anything but TRUE as false.
        out.writeString(external ? "TRUE" : "FALSE");
        out.writeString(organizationId);
        out.writeString(logoUrl);
        out.writeInt(organizationLinkType);
        // A long cannot hold null, so a null date is stored as -1; a date of 5000 ms is written as
        // 5000 and rebuilt as new Date(5000).
        out.writeLong(lastRefreshDate == null ? -1 : lastRefreshDate.getTime());
    }

    public OrganizationInfo(Parcel in) {
        organizationName = in.readString();
        external = "TRUE".equals(in.readString());
        organizationId = in.readString();
        logoUrl = in.readString();
        organizationLinkType = in.readInt();
        // Turns the -1 written for a null date back into null; any other value becomes a Date with
        // that many milliseconds.
        long temp = in.readLong();
        if (temp != -1) {
            lastRefreshDate = new Date(temp);
        } else {
            lastRefreshDate = null;
        }
    }

    public static final Parcelable.Creator<OrganizationInfo> CREATOR = new OrganizationInfoCreator();
}
