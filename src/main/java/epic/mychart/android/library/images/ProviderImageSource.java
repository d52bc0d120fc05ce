package epic.mychart.android.library.images;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * Represents a provider from which an image can be retrieved.
 */
public interface ProviderImageSource extends KeyedImageSource {
    public String getSerId();
    /**
     * When true, the SER ID is used instead of the image URL.
     */
    public boolean isBlobSupported();
    public OrganizationInfo getOrganization();
}
