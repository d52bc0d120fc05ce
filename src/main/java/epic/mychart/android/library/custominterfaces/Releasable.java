package epic.mychart.android.library.custominterfaces;

/**
 * Interface that describes anything that has resources it might want to release, listeners it might
 * want to force remove, etc.
 *
 */
public interface Releasable
{
    /**
     * Frees held resources and listeners; callers should not use the object afterwards.
     */
    void release();
}
