package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

/**
 * A listener that starts a forced location search when the user accepts the dialog.
 */
class LocationPermissionDialogListener implements DialogInterface.OnClickListener {

    /**
     * Reaches the activity through the country selector listener that built this dialog.
     */
    final CountrySelectorClickListener activityOwner;

    LocationPermissionDialogListener(CountrySelectorClickListener owner) {
        this.activityOwner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Marks the search as user-requested before asking for permission, so the callback will
        // force a search and show dialogs.
        this.activityOwner.activity.forceLocation = true;
        this.activityOwner.activity.requestLocationPermission(true, true);
        dialog.cancel();
    }
}
