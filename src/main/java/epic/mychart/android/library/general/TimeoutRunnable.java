/*
 * Posted by LogoutManager with a delay, and calls onTimeout to force the logout when it does not
 * finish in time.
 */
package epic.mychart.android.library.general;

class TimeoutRunnable implements Runnable {
    final LogoutManager manager;

    TimeoutRunnable(LogoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        //Fallback when the logout hasn't finished in time.
        manager.onTimeout();
    }
}
