/*
 * Handles a dialog button press by setting a shared flag to confirmed, launching a custom feature
 * through CustomFeature.launchFeature, and then telling an optional callback that the launch
 * succeeded. The AtomicBoolean comes in from outside, so the code that created this listener can
 * check the flag after the click.
 */
package epic.mychart.android.library.springboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

class FeatureDialogClickListener implements DialogInterface.OnClickListener{
    final CustomFeature.LaunchCallback listener;
    final CustomFeature feature;
    final Intent intent;
    final Activity activity;
    final CustomFeature thisFeature;
    final AtomicBoolean confirmed;

    FeatureDialogClickListener(CustomFeature feature, AtomicBoolean confirmed, CustomFeature thisFeature, Activity activity, Intent intent, CustomFeature.LaunchCallback listener) {
        this.feature = feature;
        this.confirmed = confirmed;
        this.thisFeature = thisFeature;
        this.activity = activity;
        this.intent = intent;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The flag is set before the launch, so it already reads true while the feature launches
        // and after.
        this.confirmed.set(true);
        CustomFeature.launchFeature(this.thisFeature, this.activity, this.intent, true);
        // The callback is optional; with no listener the feature still launches, but nothing is
        // told of the success.
        if (this.listener != null) {
            this.listener.onLaunchSucceeded();
        }
    }
}
