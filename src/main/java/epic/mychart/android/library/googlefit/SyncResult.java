/*
 * A plain enum of four sync outcomes, with no fields or methods of its own.
 */
package epic.mychart.android.library.googlefit;

/**
 * How a push of Google Fit readings to the server ended.
 */
public enum SyncResult {
    SUCCESS,
    FAILURE,
    TIMEOUT,
    DISCONNECTED
}
