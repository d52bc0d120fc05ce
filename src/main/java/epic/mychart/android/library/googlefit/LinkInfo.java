/*
 * Immutable holder of three values set by its constructors; the two-argument form sets the label
 * to an empty string.
 */
package epic.mychart.android.library.googlefit;

/**
 * The tokens Google's token endpoint returned: the refresh token (the label), the access token
 * (the link id) and the access token's lifetime in seconds.
 */
final class LinkInfo {
    private final String label;
    private final String linkId;
    private final long lastSyncTime;

    LinkInfo(String label, String linkId, long lastSyncTime) {
        this.label = label;
        this.linkId = linkId;
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * The label becomes "" rather than null, so getLabel never returns null for objects built this
     * way.
     */
    LinkInfo(String linkId, long lastSyncTime) {
        this("", linkId, lastSyncTime);
    }

    /** @return the refresh token. */
    String getLabel() {
        return label;
    }

    /** @return the access token. */
    String getLinkId() {
        return linkId;
    }

    /** @return the access token's lifetime in seconds. */
    long getLastSyncTime() {
        return lastSyncTime;
    }
}
