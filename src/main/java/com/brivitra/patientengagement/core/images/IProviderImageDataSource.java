/*
 * Provider photo source. When hasImageOnBlob is true, ImageLoader fetches it by provider and
 * organization ID instead of by URL.
 */
package com.brivitra.patientengagement.core.images;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;

public interface IProviderImageDataSource extends ICacheableImageDataSource {
    String getProviderID();
    IOrganizationInfo getOrganization();
    boolean isProviderIdEncrypted();
    boolean hasImageOnBlob();
}
