package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

/**
 * Sets the activity orientation to follow the full sensor when clicked.
 */
class OrientationClickListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;
    OrientationClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Full sensor allows all four orientations and ignores the user's rotation lock.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
