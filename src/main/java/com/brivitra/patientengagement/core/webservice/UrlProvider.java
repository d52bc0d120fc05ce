package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider of base urls for use with web requests
 */
public class UrlProvider {

    private static UrlProvider instance;
    private final Map<UrlType, String> urls = new HashMap<>();

    private UrlProvider() {
    }

    /**
     * @return the singleton instance of the URLProvider
     */
    public static UrlProvider getInstance() {
        // Lazy creation has no synchronization, so the first call should happen on a single
        // thread.
        if (instance == null) {
            instance = new UrlProvider();
        }

        return instance;
    }

    /**
     * Set a url for the given type
     *
     * @param type the type of url to set
     * @param url  the url to set
     */
    public void setUrl(UrlType type, String url) {
        // A second call with the same type replaces the earlier url.
        urls.put(type, url);
    }

    /**
     * Gets a url for the given URL type
     *
     * @param type the type of url to retrieve, ex: WebServerURL.
     * @return the requested url if it exists, otherwise null.
     */
    public String getUrl(UrlType type) {
        // Returns null for any type that was never set.
        return urls.get(type);
    }
}
