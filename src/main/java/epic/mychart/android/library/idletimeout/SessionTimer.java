package epic.mychart.android.library.idletimeout;

import android.os.CountDownTimer;
import android.os.SystemClock;

import epic.mychart.android.library.api.timer.WPAPIIdleTimer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class used to encapsulate functionality for determining whether a session is
 * 'active' or 'idle'.
 *
 * A session is active so long as the time since the last full countdown start
 * is within the idle delay.
 */
public final class SessionTimer
{
    interface TicketRefreshCallback
    {
        /**
         * Called when the ticket has been refreshed and a new session has been established
         */
        void onRefresh();
    }

    //Private fields
    private static long lastActivityTime = 0;
    /**
     * Keeps at most one ticket update in flight until SessionResetCallback clears it.
     */
    static final AtomicBoolean timerFired = new AtomicBoolean(false);
    private static final TicketRefreshCallback refreshCallback = new SessionResetCallback();

    /**
     * Configured timeout length
     */
    private static long timeoutMillis = 300000L;

    /**
     * Current timer countdown
     */
    private static CountDownTimer countdownTimer = null;

    /**
     * Is the session currently active?
     * @return True if active, false if not
     */
    public static boolean isActive()
    {
        long elapsedTime = SystemClock.elapsedRealtime() - lastActivityTime;
        long idleDelay = getIdleDelay();
        // The idle delay is derived from timeoutMillis, which defaults to 300000 ms.
        return elapsedTime <= idleDelay;
    }

    /**
     * Reset the timeout and start the countdown.
     */
    public static void resetTimeout()
    {
        startCountdown(getFullTimeoutMillis());
    }

    /**
     * Cancels the current timer, if any
     */
    public static void cancelTimer()
    {
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
            timerFired.set(false);
        }

        // Zero marks "no session", which makes hasActiveTimer false, so checkSession does nothing.
        lastActivityTime = 0;
    }

    /**
     * Calculates the time that needs to pass before the session is treated as 'not active'
     * @return Idle delay in milliseconds
     */
    private static long getIdleDelay()
    {
        // The timeout less one minute or half the timeout, whichever is greater
        return Math.max(timeoutMillis - 60000L, timeoutMillis / 2);
    }

    /**
     * Is there an active timer?
     * @return True if there is an active timer, false otherwise
     */
    private static boolean hasActiveTimer()
    {
        return (countdownTimer != null && lastActivityTime != 0);
    }

    /**
     * Called whenever the timeout timer has completed a countdown.
     */
    static void onTimeout()
    {
        //Don't call update ticket if another timeout is in progress
        if(!timerFired.getAndSet(true))
        {
            TicketUpdater.updateTicket(refreshCallback);
        }
    }

    /**
     * Sets the desired timeout millis length for this countdown
     *
     * @param millis Length of time desired for the countdown timeout
     */
    public static void setTimeoutMillis(long millis)
    {
        timeoutMillis = millis > 0 ? millis : 0;
    }

    /**
     * Start the countdown.
     *
     * @param millis The number of milliseconds to countdown from.
     */
    private static void startCountdown(long millis)
    {
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }

        countdownTimer = new SessionCountdown(millis, millis);
        countdownTimer.start();

        // Only a full-length countdown marks new activity; the shorter catch-up countdowns from
        // checkSession keep the original start time.
        if (millis == getFullTimeoutMillis())
        {
            lastActivityTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Checks the status of the session.  If there is no timer in progress, nothing occurs.  If the
     * session is not currently active, the onIdleTimeout listener will be notified.
     * If the session is active, we will calculate how much time has elapsed since
     * the timer began and reset the timer to make up the time.
     *
     * @param listener Listener notified when the session is no longer active
     */
    public static void checkSession(WPAPIIdleTimer.IWPOnIdleTimeoutListener listener)
    {
        if (!hasActiveTimer())
        {
            //If no timer is running, return
            return;
        }

        if (!isActive())
        {
            listener.onIdleTimeout(); // Session is no longer active, timeout
            lastActivityTime = 0;
        }
        else
        {
            // Example: 300000 full minus 120000 elapsed leaves a 180000 ms countdown covering the
            // rest of the window.
            long newMillis = getFullTimeoutMillis() - (SystemClock.elapsedRealtime() - lastActivityTime);
            if (newMillis > 0)
            {
                startCountdown(newMillis);
            }
            else
            {
                // The window has already run out, so a ticket refresh is requested at once.
                onTimeout();
            }
        }
    }

    /**
     * Get the full session timeout length
     *
     * @return Timeout millis
     */
    private static long getFullTimeoutMillis()
    {
        // Fixed at five minutes, separate from the configured timeoutMillis that drives
        // getIdleDelay.
        return 300000L;
    }

}
