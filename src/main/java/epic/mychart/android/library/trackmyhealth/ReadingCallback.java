package epic.mychart.android.library.trackmyhealth;

/**
 * A callback for refreshing the flowsheet fragment.
 */
public interface ReadingCallback {
    /**
     * Refreshes the fragment.
     */
    void onRefresh();

    /**
     * Called when the flowsheet should be reset rather than refreshed.
     */
    @SuppressWarnings("unused")
    void onReset();
}
