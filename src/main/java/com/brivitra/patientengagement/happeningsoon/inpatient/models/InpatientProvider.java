/*
 * Holds one provider as Gson parses it from JSON and serves it through IProviderImageDataSource,
 * so image code can read the photo URL, the blob flag, the trimmed provider ID and the provider's
 * organization. Only the first entry of the organization list is exposed. When that entry is
 * missing, getOrganization returns a ProviderOrganization built by its no-argument constructor,
 * with empty strings, false and zero.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * Provider entry parsed by Gson and used as the data source for the provider image.
 */
public class InpatientProvider implements IProviderImageDataSource {
    @SerializedName("Name")
    private String name;
    @SerializedName("ProviderID")
    private String providerId;
    /**
     * The JSON key is lower camel case, unlike the other keys. Matching is exact, so a payload
     * using another spelling leaves this list null and getOrganization falls back to the empty
     * instance.
     */
    @SerializedName("orgInfo")
    private ArrayList<ProviderOrganization> organizations;
    @SerializedName("PhotoURL")
    private String photoUrl;
    @SerializedName("HasPhotoOnBlob")
    private Boolean hasPhotoOnBlob;

    @Override
    public String getImageURL() {
        // Returned exactly as parsed, so it is null when the JSON has no PhotoURL.
        return photoUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getProviderID() {
        // Trimmed so that IDs differing only by whitespace count as equal, for example in
        // getUniqueProviders. A null ID throws.
        return providerId.trim();
    }

    @Override
    public boolean hasImageOnBlob() {
        // Unboxing throws if the JSON omitted HasPhotoOnBlob.
        return hasPhotoOnBlob;
    }

    /**
     * Returns only the first organization. A missing, empty or null-headed list yields an empty
     * default instead of null.
     */
    @Override
    public ProviderOrganization getOrganization() {
        if (organizations != null && organizations.size() > 0 && organizations.get(0) != null) {
            return organizations.get(0);
        }
        return new ProviderOrganization();
    }

    /**
     * Only the link status, logo URL, organization ID, name and external flag come from parsed
     * fields; the refresh date and the link type are fixed values.
     */
    private class ProviderOrganization implements IOrganizationInfo {
        @SerializedName("OrganizationID")
        private String organizationId;
        @SerializedName("IsExternal")
        private Boolean isExternal;
        @SerializedName("OrganizationName")
        private String organizationName;
        @SerializedName("LogoUrl")
        private String logoUrl;
        @SerializedName("LinkStatus")
        private int linkStatus;

        /**
         * These defaults apply only to the fallback instance, so its getters never return null.
         */
        private ProviderOrganization() {
            organizationId = "";
            isExternal = false;
            organizationName = "";
            logoUrl = "";
            linkStatus = 0;
        }

        @Override
        public int getLinkStatus() {
            return this.linkStatus;
        }

        @Override
        public String getLogoUrl() {
            return this.logoUrl;
        }

        @Override
        public String getOrganizationID() {
            return this.organizationId;
        }

        @Override
        public String getOrganizationName() {
            return this.organizationName;
        }

        @Override
        public boolean isExternal() {
            return this.isExternal;
        }

        @Override
        public Date getLastRefreshDate() {
            // Always null, so callers must handle a missing refresh date.
            return null;
        }

        @Override
        public int getOrganizationLinkType() {
            // Always 0, whatever LinkStatus was parsed.
            return 0;
        }
    }

    @Override
    public boolean isProviderIdEncrypted() {
        // Always false for every instance of this class.
        return false;
    }
}
