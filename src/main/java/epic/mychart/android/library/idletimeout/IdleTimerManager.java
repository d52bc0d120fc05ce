package epic.mychart.android.library.idletimeout;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.timer.WPAPIIdleTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to encapsulate functionality for the idle timer.  All state is static and the
 * methods synchronize on a shared lock.
 *
 */

public final class IdleTimerManager
{
    //Instances of the manager's data fields
    private static final Object lock = new Object();
    /**
     * Read without the lock by IdleTimeoutCountdown.onFinish, so changes made while a timeout is
     * being delivered are not guarded here.
     */
    static final List<WPAPIIdleTimer.IWPOnIdleTimeoutListener> listeners = new ArrayList<>();
    private static boolean initialized = false;
    /**
     * Defaults to true until initialize reads the branding flag; every locked method becomes a
     * no-op once this is false.
     */
    private static boolean enabled = true;

    //Timer fields
    private static boolean stopped = true;
    static WPAPIIdleTimer.IWPOnIdleTimeoutListener timeoutListener;
    /**
     * Set when a timeout fires with no listener attached and cleared only by notifyIfTimedOut.
     */
    static boolean pendingTimeout = false;
    /**
     * A value of 0 makes the countdown finish almost at once, so setTimeoutMillis should be called
     * before start.
     */
    private static long timeoutMillis = 0;
    /**
     * Zero means the timer has never started, and isTimeoutExpired then reports false.
     */
    private static long lastStartTime = 0;
    private static CountDownTimer timer = null;

    /**
     * Checks to see if the timeout has expired and if so, notify the timeout listener, letting it
     * know that the timeout has occurred.  This will allow a synchronous check to see if the timeout was hit
     * when restarting a listener.
     *
     * @return True if the timeout has expired and listener was notified, false if not
     */

    public static boolean notifyIfTimedOut()
    {
        synchronized(lock)
        {
            if (!enabled)
            {
                return false;
            }

            //If timeout is pending or is expired, notify timeout listener
            if (pendingTimeout || (!stopped && isTimeoutExpired()))
            {
                pendingTimeout = false;

                // This assumes a timeout listener is set; with none attached, this line would
                // throw a NullPointerException.
                timeoutListener.onIdleTimeout();

                return true;
            }

            return false;
        }
    }

    /**
     * Function to check to see if the timeout millis has expired or not
     *
     * @return True if the timeout has expired, false if not
     */
    public static boolean isTimeoutExpired()
    {
        //If a sane value, check to see elapsed time for expiration
        return lastStartTime != 0 && (SystemClock.elapsedRealtime() - lastStartTime) > timeoutMillis;
    }

    /**
     * Restarts the idle countdown
     */
    public static void restart()
    {
        synchronized(lock)
        {
            if (!enabled)
            {
                return;
            }

            // A stopped timer is left stopped; a restart only resets a countdown that is already
            // running.
            if (!stopped)
            {
                //If currently running, stop to reset the timer then start it again
                if (timer != null)
                {
                    timer.cancel();
                }
                stopped = true;
                start();
            }
        }
    }

    /**
     * Starts the idle timer
     */
    public static void start()
    {
        synchronized(lock)
        {
            if (!enabled)
            {
                return;
            }

            //If the timer is currently running, cancel it so that a new one is created
            if (!stopped && timer != null)
            {
                timer.cancel();
                timer = null;
            }

            // Reached with an existing timer only when it is stopped but not cleared, as after
            // restart; that timer instance is then started again.
            if (timer == null)
            {
                //Create a new countdown timer for this instant
                timer = new IdleTimeoutCountdown(timeoutMillis, timeoutMillis);
            }

            //Start the timer
            stopped = false;
            // Recorded before the countdown starts, so isTimeoutExpired measures from this
            // instant.
            lastStartTime = SystemClock.elapsedRealtime();
            timer.start();
        }
    }

    /**
     * Stops the current timer, removing the current instance
     */
    public static void stop()
    {
        synchronized(lock)
        {
            if (!enabled)
            {
                return;
            }

            stopped = true;

            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Clears the current countdown timer listener, if any
     */
    public static void clearTimeoutListener()
    {
        synchronized(lock)
        {
            if (!enabled)
            {
                return;
            }

            timeoutListener = null;
        }
    }

    /**
     * Sets a new countdown timer listener
     * @param listener The listener to set as the timeout listener
     */
    public static void setTimeoutListener(WPAPIIdleTimer.IWPOnIdleTimeoutListener listener)
    {
        synchronized(lock)
        {
            if (!enabled)
            {
                return;
            }

            timeoutListener = listener;
        }
    }

    /**
     * Initializes the idle timer, only needs to be called once.
     *
     * @param context The current context to determine whether or not the idle timer is enabled
     */
    public static void initialize(Context context)
    {
        // Not guarded by the lock; only the first call's context decides whether the timer is
        // enabled for the life of the process.
        if (!initialized)
        {
            enabled = context.getResources().getBoolean(R.bool.Branding_Enable_Idle_Timer);
            initialized = true;
        }
    }

    /**
     * Adds a listener to the list that will be notified when timeout has occurred
     *
     * @param listener Listener to be added
     *
     * @return True if the listener was added to the list successfully, false if not
     */
    public static boolean addListener(WPAPIIdleTimer.IWPOnIdleTimeoutListener listener)
    {
        synchronized(lock)
        {
            if (!enabled)
            {
                return false;
            }

          // Duplicates are rejected, so each listener is notified at most once per timeout.
          if (!listeners.contains(listener))
          {
              return listeners.add(listener);
          }

          return false;
        }
    }

    /**
     * Removes a listener from the list that will be notified when timeout occurs
     *
     * @param listener Listener that should be removed
     *
     * @return True if the listener was removed, false if it was not
     */
    public static boolean removeListener(WPAPIIdleTimer.IWPOnIdleTimeoutListener listener)
    {
        synchronized(lock)
        {
            if (!enabled)
            {
                return false;
            }

            return listeners.remove(listener);
        }
    }

    /**
     * Sets the desired timeout millis length for this countdown
     *
     * @param millis Length of time desired for the countdown timeout
     */
    public static void setTimeoutMillis(long millis)
    {
        // Negative values are clamped to 0. Unlike the other setters, this one ignores the enabled
        // flag and the lock.
        timeoutMillis = millis > 0 ? millis : 0;
    }
}
