package com.brivitra.patientengagement.core.mychartweb;

import java.util.HashMap;
import java.util.Map;

/**
 * Each mode pairs a request flow with the trailing path segments that identify it; trailing
 * varargs are ignore segments, empty when omitted.
 */
enum WebSessionModeEnum {

    INIT_MODE("keepalive", new String[]{"inside.asp", "keepalive"}, false, "communityCookieCheck.asp"),
    LOGOUT("logout", new String[]{"default.asp"}, false, "bye.asp"),
    KEEP_ALIVE("keepalive", new String[]{"keepalive"}, true),
    KEEP_ALIVE_ASP("keepaliveasp", new String[]{"keepalive.asp"}, true);

    /**
     * Shared by all constants and keyed by mode string, so INIT_MODE and KEEP_ALIVE, both
     * "keepalive", read and write the same entry.
     */
    private static Map<String, String> _cachedDirectUrls = new HashMap<>();

    // Should be retrieved via getCachedRedirectURL to ensure cached URLs are only retrieved/used
    // for permitted WebSessionModeEnum types
    public void cacheDirectUrl(String url) {
        // Stores even when this mode cannot cache; the entry only becomes visible through a mode
        // whose _canCacheDirectUrl is true.
        _cachedDirectUrls.put(_mode, url);
    }

    /**
     * The last segments of the path and the query is used to help determine which flow the intercepted web request should follow.
     * @return An array with the path segment, from most significant to least significant.
     *          e.g. for a path ending in "/inside.asp/keepalive", it's `{"inside.asp", "keepalive"}`.
     */
    public String[] getLastPathSegments() {
        return _lastPathSegments;
    }

    public boolean hasCachedDirectUrl() {
        // Both conditions are needed: a mode sharing a key with a caching mode must still report
        // no cached URL.
        return _canCacheDirectUrl && _cachedDirectUrls.containsKey(_mode);
    }

    public static void clearCachedDirectUrls() {
        // Clears every mode's entry at once, since the map is static.
        _cachedDirectUrls.clear();
    }

    public String getCachedRedirectURL() {
        // Returns null instead of a stored URL for modes that may not cache.
        if (!hasCachedDirectUrl()) {
            return null;
        }
        return _cachedDirectUrls.get(_mode);
    }

    public String[] getIgnorePathSegments() {
        return _ignorePathSegments;
    }

    public String getMode() {
        return _mode;
    }
    private final String _mode;
    private final String[] _lastPathSegments;
    private final boolean _canCacheDirectUrl;
    // If any of the path segments in _ignorePathSegments in addition to _lastPathSegments exist, then the response for that requested URL is ignored.
    private final String[] _ignorePathSegments;

    WebSessionModeEnum(String mode, String[] lastPathSegments, boolean canCacheDirectUrl, String... ignorePathSegments) {
        _mode = mode;
        _lastPathSegments = lastPathSegments;
        _canCacheDirectUrl = canCacheDirectUrl;
        _ignorePathSegments = ignorePathSegments;
    }

}
