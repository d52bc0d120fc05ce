package epic.mychart.android.library.custominterfaces;

/**
 * Interface for UI components that need to be refreshed with the underlying data
 *
 */
public interface Refreshable
{
    /**
     * "Refresh" your call, meaning to update the view to reflect up to date information
     */
    void refresh();
}
