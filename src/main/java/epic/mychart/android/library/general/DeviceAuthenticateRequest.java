/*
 * Builds the XML body of a login through the device service: a DeviceAuthenticateRequest root
 * holding the credentials written by the parent class, followed by the device id from
 * ThisDeviceStore. The writer is set up for the given service type, and the document is closed
 * before its text is returned.
 */
package epic.mychart.android.library.general;

import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

/**
 * The request body of a login through the device authenticate service, which also names the
 * device.
 */
public class DeviceAuthenticateRequest extends LegacyAuthenticateRequest {

    public DeviceAuthenticateRequest(String username, String password, String websiteName) {
        super(username, password, websiteName);
    }

    @Override
    public String buildRequest(ServiceRequest.ServiceType serviceType) throws IOException {
        XmlWriter writer = new XmlWriter(serviceType);
        writer.startDocumentUtf8();
        writer.startTag("DeviceAuthenticateRequest");
        // Credentials come first and the device id after them, both inside the root element.
        writeCredentials(writer);
        writer.writeElement("DeviceID", ThisDeviceStore.getOrCreateDeviceId());
        writer.endTag("DeviceAuthenticateRequest");
        writer.endDocument();
        return writer.toString();
    }
}
