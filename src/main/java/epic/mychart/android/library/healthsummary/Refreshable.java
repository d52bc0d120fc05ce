package epic.mychart.android.library.healthsummary;

/**
 * An interface for refreshable items.
 */
public interface Refreshable {

    /**
     * Refresh the item.
     */
    void refresh();
}
