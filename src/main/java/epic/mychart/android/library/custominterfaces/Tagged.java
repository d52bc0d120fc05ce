package epic.mychart.android.library.custominterfaces;

/**
 * Marker interface.
 */

public interface Tagged {
}
