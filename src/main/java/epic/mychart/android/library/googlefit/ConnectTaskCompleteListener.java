package epic.mychart.android.library.googlefit;

import android.view.View;

/**
 * Listener that receives notification when the disconnect task is complete, and starts sign in
 * again if that was requested.
 */
class ConnectTaskCompleteListener implements b.a.a.a.e.c_2<Void> {
    final GoogleFitLinksFragment fragment;

    ConnectTaskCompleteListener(GoogleFitLinksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(b.a.a.a.e.h<Void> task) {
        // On success the state is reset, and a pending sign-in resumes. The flag is cleared before
        // startSignIn so the sign-in runs only once.
        if (task.e()) {
            fragment.updateConnectedState(false, false);
            fragment.resetState();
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
