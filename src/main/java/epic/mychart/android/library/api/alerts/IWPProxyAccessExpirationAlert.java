package epic.mychart.android.library.api.alerts;

/**
 * Alert warning that proxy access will expire on a given date.
 */
public interface IWPProxyAccessExpirationAlert extends IWPAlert {

    /**
     * Returns the date at which proxy access expires.
     */
    IWPFormattedDate getExpirationDate();
}
