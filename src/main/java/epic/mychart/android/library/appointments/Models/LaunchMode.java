package epic.mychart.android.library.appointments.Models;

/**
 * Holds the various modes of launching a displayed item.
 */
public enum LaunchMode {
    /**
     * Launching the item is not permitted.
     */
    UNALLOWED,

    NATIVE,

    WEB
}
