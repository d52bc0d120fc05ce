/*
 * Describes a preferred-pharmacies request for a list of medication order IDs and picks the
 * service version from the session's 2018 pharmacy-filtering feature. With the feature, the
 * request uses the 2018 service at Medications/GetPreferredPharmacies with an XML body that lists
 * each order ID. Without it, the request uses the 2012 service at preferredPharmacies, and
 * buildRequestXml returns null.
 */
package epic.mychart.android.library.medications;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;

public class PreferredPharmaciesRequest {
    /**
     * Held by reference and iterated only on the 2018 path, where it must be non-null; an empty
     * list produces an empty MedicationOrders element.
     */
    private ArrayList<String> orderIds;

    public PreferredPharmaciesRequest(ArrayList<String> orderIds) {
        this.orderIds = orderIds;
    }

    public ServiceRequest.ServiceType getServiceVersion() {
        if (Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.PHARMACY_FILTERING)) {
            return ServiceRequest.ServiceType.MyChart_2018_Service;
        }
        return ServiceRequest.ServiceType.MyChart_2012_Service;
    }

    public String getPreferredPharmaciesPath() {
        if (Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.PHARMACY_FILTERING)) {
            return "Medications/GetPreferredPharmacies";
        }
        return "preferredPharmacies";
    }

    public String buildRequestXml() {
        // Testing the chosen service version, rather than the feature flag directly, keeps the
        // body in step with getServiceVersion and the path.
        if (!getServiceVersion().equals(ServiceRequest.ServiceType.MyChart_2018_Service)) {
            return null;
        }

        try {
            XmlWriter xw = new XmlWriter(ServiceRequest.ServiceType.MyChart_2018_Service);
            xw.startDocumentUtf8();
            xw.startTag("PreferredPharmaciesRequest");
            xw.startTag("MedicationOrders");
            for (String orderId : orderIds) {
                // Each MedicationForRefill element and its OrderID are written under the 2011
                // service type, unlike the surrounding tags, which use the writer's 2018 type.
                xw.startTag("MedicationForRefill", ServiceRequest.ServiceType.MyChart_2011_Service);
                xw.writeElement("OrderID", orderId, ServiceRequest.ServiceType.MyChart_2011_Service);
                xw.endTag("MedicationForRefill", ServiceRequest.ServiceType.MyChart_2011_Service);
            }
            xw.endTag("MedicationOrders");
            xw.endTag("PreferredPharmaciesRequest");
            xw.endDocument();


            return xw.toString();
        } catch (IOException ex) {
            return null;
        }
    }
}
