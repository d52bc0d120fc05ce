/*
 * Builds the body of a token login. The inherited writeCredentials writes the same credential
 * elements as the legacy request, but under a TokenAuthenticateRequest root, and a
 * ReturnAuthUsername flag follows them.
 */
package epic.mychart.android.library.general;

import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

/**
 * The request body of a login through the token authenticate service. The password may be a
 * token given by a web login.
 */
public class TokenAuthenticateRequest extends LegacyAuthenticateRequest {
    /**
     * Written by String.valueOf as the text "true" or "false".
     */
    private final boolean useAuthUsername;

    public TokenAuthenticateRequest(String username, String password, String websiteName, boolean useAuthUsername) {
        super(username, password, websiteName);
        this.useAuthUsername = useAuthUsername;
    }

    @Override
    public String buildRequest(ServiceRequest.ServiceType serviceType) throws IOException {
        XmlWriter writer = new XmlWriter(serviceType);
        writer.startDocumentUtf8();
        writer.startTag("TokenAuthenticateRequest");
        // The elements come out in the order of these calls: the credentials first, then the flag.
        writeCredentials(writer);
        // Asks the server to return the username it knows the user by
        writer.writeElement("ReturnAuthUsername", String.valueOf(useAuthUsername));
        writer.endTag("TokenAuthenticateRequest");
        writer.endDocument();
        return writer.toString();
    }
}
