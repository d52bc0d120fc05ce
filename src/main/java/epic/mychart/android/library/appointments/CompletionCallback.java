package epic.mychart.android.library.appointments;

/**
 * A callback for completing an arbitrary task
 */

public interface CompletionCallback
{
    /**
     * Method to call on completion
     */
    void onComplete();
}
