/*
 * Handles a yes/no dialog whose positive answer opens the system notification settings screen for
 * this app. The screen is started from the owning fragment. Negative and dismiss answers do
 * nothing.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import epic.mychart.android.library.dialogs.DialogUtils;

class NotificationSettingsListener implements DialogUtils.YesNoListener
{
    final FutureAppointmentFragment.VideoNotifier owner;
    final Context context;

    NotificationSettingsListener( FutureAppointmentFragment.VideoNotifier owner, Context context )
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onPositiveClick( DialogInterface dialog, int which )
    {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction( android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS );
        // The package name goes under both the plain app_package key and
        // Settings.EXTRA_APP_PACKAGE, with app_uid alongside, so the settings screen can find the
        // app under either key.
        settingsIntent.putExtra( "app_package", this.context.getPackageName() );
        settingsIntent.putExtra( "app_uid", this.context.getApplicationInfo().uid );
        settingsIntent.putExtra( Settings.EXTRA_APP_PACKAGE, this.context.getPackageName() );
        // Starting the intent from the fragment, not from the stored context, ties the launch to
        // the fragment's activity.
        this.owner.fragment.startActivity( settingsIntent );
    }

    @Override
    public void onNegativeClick( DialogInterface dialog, int which )
    {
    }

    @Override
    public void onDismiss( DialogInterface dialog )
    {
    }
}
