package com.brivitra.patientengagement.core.webservice;

import android.os.Build;

/**
 * A provider of a user agent for use with web requests of any type.
 */
public class UserAgentProvider {

    private static UserAgentProvider instance;
    private final String version;
    private final String model;
    private final String osVersion;
    private String productName;

    private UserAgentProvider(String version, String model, String osVersion) {
        this.version = version;
        this.model = model;
        this.osVersion = osVersion;
        productName = "Epic";
    }

    /**
     * @return the singleton instance of the UserAgentProvider
     */
    public static UserAgentProvider getInstance() {
        // Lazy creation has no synchronization, so the first call should happen on a single
        // thread.
        if (instance == null) {
            // Whitespace becomes underscores so that the space-separated user agent stays
            // parseable; for example "Pixel 7" becomes "Pixel_7". A null value becomes an empty
            // string.
            String model = Build.MODEL != null ? Build.MODEL.replaceAll("\\s", "_") : "";
            String osVersion = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE.replaceAll("\\s", "_") : "";
            instance = new UserAgentProvider("9.5.6", model, osVersion);
        }

        return instance;
    }

    /**
     * Gets the user agent string.
     * @return the user agent string.
     */
    public String getUserAgent() {
        // For example: "Epic/9.5.6 model/Pixel_7 OS/14".
        return productName + "/" + version + " model/" + model + " OS/" + osVersion;
    }

    /**
     * Sets the product name.
     * @param productName the product name to set.
     */
    public void setProductName(String productName) {
        // This applies to every later getUserAgent call on the shared instance.
        this.productName = productName;
    }
}
