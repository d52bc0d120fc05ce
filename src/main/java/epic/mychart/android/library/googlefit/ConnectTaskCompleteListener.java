package epic.mychart.android.library.googlefit;

import android.view.View;

/**
 * Listener that receives notification when the disconnect task is complete, and starts sign in
 * again if that was requested.
 */
class ConnectTaskCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {
    final GoogleFitLinksFragment fragment;

    ConnectTaskCompleteListener(GoogleFitLinksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        // On success the state is reset, and a pending sign-in resumes. The flag is cleared before
        // startSignIn so the sign-in runs only once.
        if (task.isSuccessful()) {
            fragment.updateConnectedState(false, false);
            fragment.clearAccountData();
            if (fragment.signInStarted) {
                // Disconnect finished, so execute sign in again
                fragment.signInStarted = false;
                fragment.startSignIn();
            }
        } else {
            // On failure only the links view is shown again. The connected state is left as it
            // was.
            fragment.linksRoot.setVisibility(View.VISIBLE);
        }
    }
}
