/*
 * Implementations return the finished XML body as a string, and a writer failure reaches the
 * sender as an IOException.
 */
package epic.mychart.android.library.general;

import epic.mychart.android.library.utilities.ServiceRequest;

import java.io.IOException;

/**
 * A request that writes itself as the XML body of a service call.
 */
public interface Requestable {
    String buildRequest(ServiceRequest.ServiceType serviceType) throws IOException;
}
