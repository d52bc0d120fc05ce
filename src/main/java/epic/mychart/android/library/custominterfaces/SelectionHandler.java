package epic.mychart.android.library.custominterfaces;

/**
 * Interface that describes a class that handles move events
 */
public interface SelectionHandler
{
    /**
     * The options value is passed through unchanged; its meaning is up to the implementer.
     */
    void select(int options);

    boolean isSelected(int options);

    void onMove(int fromPosition, int toPosition);
}
