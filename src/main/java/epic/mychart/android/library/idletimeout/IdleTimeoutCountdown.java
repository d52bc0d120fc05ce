package epic.mychart.android.library.idletimeout;

import android.os.CountDownTimer;

import epic.mychart.android.library.api.timer.WPAPIIdleTimer;

/**
 * Countdown timer to track a basic idle timeout
 *
 */

final class IdleTimeoutCountdown extends CountDownTimer
{
    /**
     * The interval equals the timeout length, so in practice only onFinish matters; ticks add
     * nothing.
     */
    IdleTimeoutCountdown(long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Callback fired every tick of the countdown, not needed for idle timer use
     *
     * @param millisUntilFinished millis until timer finishes
     */
    @Override
    public void onTick(long millisUntilFinished)
    {
        // Nothing occurs on a tick
    }

    /**
     * Callback fired when count finishes, send the timeout event to any listeners
     */
    @Override
    public void onFinish()
    {
        //Notify all listeners that timeout has occurred first
        for (WPAPIIdleTimer.IWPOnIdleTimeoutListener listener : IdleTimerManager.listeners)
        {
            // Broadcast listeners hear of the timeout before the single timeout listener does.
            listener.onIdleTimeout();
        }

        // With no timeout listener attached, the timeout is recorded as pending so that
        // notifyIfTimedOut can deliver it later.
        if (IdleTimerManager.timeoutListener != null)
        {
            IdleTimerManager.timeoutListener.onIdleTimeout();
        }
        else
        {
            // No listener currently attached, set pending so that listener can pick up synchronously
            IdleTimerManager.pendingTimeout = true;
        }

        //Notify all listeners that the timeout process is complete after the specific listeners
        for (WPAPIIdleTimer.IWPOnIdleTimeoutListener listener : IdleTimerManager.listeners)
        {
            // Runs after the timeout listener has handled the timeout, whether or not one was
            // attached.
            listener.onIdleTimeoutComplete();
        }
    }
}
