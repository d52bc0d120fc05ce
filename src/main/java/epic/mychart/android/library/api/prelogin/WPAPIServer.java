package epic.mychart.android.library.api.prelogin;

import android.content.Context;

import epic.mychart.android.library.prelogin.WebServer;

/**
 * An interface for working with servers
 */
public class WPAPIServer {

    /**
     * Get the Interconnect testing endpoint
     *
     * @param context for the call
     * @return endpoint
     */
    public static String getInterconnectTestingUrl(Context context) {
        // The testing URL is read through the context, while the setter takes none, so reads and
        // writes follow different paths in WebServer.
        return WebServer.getInterconnectTestingUrl(context);
    }

    /**
     * Set the Interconnect testing endpoint
     *
     * @param url endpoint
     */
    public static void setInterconnectTestingUrl(String url) {
        WebServer.setInterconnectTestingUrl(url);
    }
}
