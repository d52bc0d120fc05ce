package epic.mychart.android.library.idletimeout;

import android.os.CountDownTimer;

/**
 * A single-shot countdown whose completion asks SessionTimer to refresh the ticket.
 */
final class SessionCountdown extends CountDownTimer
{
    SessionCountdown(long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Callback fired every tick of the countdown, no action occurs on tick
     *
     * @param millisUntilFinished Millis until the timer expires
     */
    @Override
    public void onTick(long millisUntilFinished)
    {
        // Nothing occurs on a tick
    }

    /**
     * Callback when the countdown is complete, update ticket
     */
    @Override
    public void onFinish()
    {
        // SessionTimer.onTimeout drops repeat firings while a ticket update is still in progress.
        SessionTimer.onTimeout();
    }
}
