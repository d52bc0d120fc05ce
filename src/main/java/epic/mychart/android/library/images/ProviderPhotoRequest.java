package epic.mychart.android.library.images;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.XmlWriter;
import epic.mychart.android.library.utilities.ServiceRequest;

import java.io.IOException;

/**
 * Request to get a provider's photo blob.
 */
public class ProviderPhotoRequest {
    private String serId;
    private OrganizationInfo organization;

    /**
     * Build a ProviderPhotoRequest from the given SER ID.
     * @param serId The provider SER ID
     * @param organization The provider's organization, may be null
     */
    public ProviderPhotoRequest(String serId, OrganizationInfo organization) {
        this.serId = serId;
        this.organization = organization;
    }


    public String buildRequest() throws IOException{
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2016_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetProviderPhotoBlobRequest");
        // The organization elements are written only when an organization is given.
        writer.writeElement("SerID", serId);
        if (organization != null) {
            writer.writeElement("OrganizationID", organization.getOrganizationId());
            // Written as the text "true" or "false".
            writer.writeElement("IsExternal", String.valueOf(organization.isExternal()));
        }
        writer.endTag("GetProviderPhotoBlobRequest");
        writer.endDocument();
        return writer.toString();
    }

}
