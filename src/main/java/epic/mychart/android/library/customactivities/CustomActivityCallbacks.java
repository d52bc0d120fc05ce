package epic.mychart.android.library.customactivities;

/**
 * Empty marker interface.
 */
interface CustomActivityCallbacks
{
}
