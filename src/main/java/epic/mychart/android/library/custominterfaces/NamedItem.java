package epic.mychart.android.library.custominterfaces;

/**
 * Marks an item as one that (for the purposes of any given situation) is identified by its name
 */
public interface NamedItem {

    /**
     * The name identifies the item wherever it is treated as a NamedItem.
     */
    String getName();
}
