package epic.mychart.android.library.logout;

import epic.mychart.android.library.general.AuditItem;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.List;

/**
 * A class which encapsulates the creation of a request for a logout.
 */
public class LogoutRequest {
    private String timeStamp;
    private List<AuditItem> auditItems;

    public LogoutRequest(String timeStamp) {
        this.timeStamp = timeStamp;
        // Nothing here sets the list, so the LogoutAuditItems block is written only if it is
        // filled elsewhere.
        auditItems = null;
    }

    /**
     * Builds the file text (i.e. xml) for a logout request.
     * @return The file text.
     */
    public String buildLogoutRequest() throws IOException {

        // Setup a writer for the logout request.
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2018_Service);
        // Start the document before writing the root tag, and end each tag in reverse order of
        // starting.
        writer.startDocumentUtf8();

        // Create the root document element.
        writer.startTag("LogoutRequest");
        writer.writeElement("TimeStamp", timeStamp);

        writer.writeElement("Type", String.valueOf(AuditItem.AuditType.Logout.getValue()));
        writer.writeElement("Action", String.valueOf(AuditItem.AuditAction.Put.getValue()));
        writer.writeElement("Comment", "Logout");

        // An empty list writes no LogoutAuditItems element at all.
        if (auditItems != null && auditItems.size() > 0) {

            writer.startTag("LogoutAuditItems");

            for (AuditItem item : auditItems) {

                item.writeTo(writer);
            }

            writer.endTag("LogoutAuditItems");
        }

        writer.endTag("LogoutRequest");
        writer.endDocument();

        return writer.toString();
    }
}
