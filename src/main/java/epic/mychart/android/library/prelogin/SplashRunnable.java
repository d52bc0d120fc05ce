/*
 * Runnable whose run calls proceedToLogin on the splash activity, so that step can be scheduled.
 */
package epic.mychart.android.library.prelogin;

class SplashRunnable implements Runnable {
    final SplashActivity activity;

    SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.proceedToLogin();
    }
}
