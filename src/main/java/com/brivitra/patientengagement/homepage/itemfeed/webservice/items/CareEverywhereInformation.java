/*
 * Presents the organization block of a feed item as IOrganizationInfo. The id, name and logo URL
 * come from the JSON, and every other member returns a fixed value.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;

import java.util.Date;

public class CareEverywhereInformation implements IOrganizationInfo {

    @SerializedName("OrganizationId")
    public String _organizationId;
    @SerializedName("OrganizationLogo")
    public String _organizationLogoUrl;
    @SerializedName("OrganizationName")
    public String _organizationName;

    @Override
    public String getLogoUrl() {
        return _organizationLogoUrl;
    }

    /**
     * The JSON has no link status field, so this is always 0.
     */
    @Override
    public int getLinkStatus() {
        return 0;
    }

    @Override
    public String getOrganizationID() {
        return _organizationId;
    }

    @Override
    public int getOrganizationLinkType() {
        return 0;
    }

    @Override
    public String getOrganizationName() {
        return _organizationName;
    }

    /**
     * Every organization read this way reports itself as external.
     */
    @Override
    public boolean isExternal() {
        return true;
    }

    /**
     * No refresh date is stored, so callers always get null and must handle that.
     */
    @Override
    public Date getLastRefreshDate() {
        return null;
    }
}
