package epic.mychart.android.library.api.timer;

import epic.mychart.android.library.idletimeout.IdleTimerManager;

/**
 * Provides functionality for User Idle Timeouts.
 */
public final class WPAPIIdleTimer {

    /**
     * Private Constructor so that this class cannot be instantiated.
     */
    private WPAPIIdleTimer() {
    }

    /**
     * Add a listener to detect when the idle timer is complete.
     *
     * @param timerCallback the callback to notify when the timer is complete.
     */
    public static boolean addTimeoutListener(IWPOnIdleTimeoutListener timerCallback) {
        // The boolean from the manager is passed through unchanged.
        return IdleTimerManager.addListener(timerCallback);
    }

    /**
     * Removes a listener from detecting when the timer is complete.
     *
     * @param timerCallback the callback to remove.
     */
    public static boolean removeTimeoutListener(IWPOnIdleTimeoutListener timerCallback) {
        return IdleTimerManager.removeListener(timerCallback);
    }

    /**
     * Resets the timer to "reuse" it after it is used.
     */
    public static void resetTimer() {
        // Restarts the timer so it can run again after it has timed out.
        IdleTimerManager.restart();
    }

    /**
     * Starts the Idle Timer
     */
    public static void startTimer() {
        IdleTimerManager.start();
    }

    /**
     * Stops the Idle Timer
     */
    public static void stopTimer() {
        IdleTimerManager.stop();
    }

    /**
     * Interface to determine when the idle timeout is finished.
     */
    public interface IWPOnIdleTimeoutListener {

        /**
         * Called once the idle timer times out.
         */
        void onIdleTimeout();

        /**
         * Called when the IdleTimer is finished.  This is called after onIdleTimeout.
         */
        void onIdleTimeoutComplete();
    }
}
