/*
 * Builds the XML body of a login request. buildRequest opens a UTF-8 document, puts an
 * AuthenticateRequest root around it and fills it through writeCredentials. The fields and
 * writeCredentials are protected, so a subclass can write the same four credential elements under
 * its own root element.
 */
package epic.mychart.android.library.general;

import epic.mychart.android.library.utilities.AppInfo;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

/**
 * The request body of a login through the legacy authenticate service.
 */
public class LegacyAuthenticateRequest implements Requestable {
    protected final String username;
    protected final String password;
    protected final String websiteName;

    public LegacyAuthenticateRequest(String username, String password, String websiteName) {
        this.username = username;
        this.password = password;
        this.websiteName = websiteName;
    }

    @Override
    public String buildRequest(ServiceRequest.ServiceType serviceType) throws IOException {
        // A new writer is made on each call with the given service type, so one request object can
        // produce a body for more than one service.
        XmlWriter writer = new XmlWriter(serviceType);
        writer.startDocumentUtf8();
        writer.startTag("AuthenticateRequest");
        writeCredentials(writer);
        writer.endTag("AuthenticateRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Writes the elements every login request carries.
     */
    protected void writeCredentials(XmlWriter writer) throws IOException {
        writer.writeElement("Username", username);
        writer.writeElement("Password", password);
        writer.writeElement("WebsiteName", websiteName);
        // The app version is read each time the body is built, not when the request object is
        // created.
        writer.writeElement("AppVersion", AppInfo.getVersion());
    }
}
