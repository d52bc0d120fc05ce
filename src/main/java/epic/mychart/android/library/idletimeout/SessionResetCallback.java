/*
 * After a ticket refresh, clears the fired flag so a later timeout can request another refresh,
 * then restarts the full countdown.
 */
package epic.mychart.android.library.idletimeout;

final class SessionResetCallback implements SessionTimer.TicketRefreshCallback
{
    @Override
    public void onRefresh()
    {
        SessionTimer.timerFired.set(false);
        SessionTimer.resetTimeout();
    }
}
