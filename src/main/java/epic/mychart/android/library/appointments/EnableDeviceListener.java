/*
 * Handles the yes/no dialog that asks to turn this device on. A positive answer marks the stored
 * device as ON and saves it through the account settings saver. SaveResultListener reports the
 * result of that save as a toast, using this listener's context. Negative and dismiss answers do
 * nothing.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.DialogInterface;

import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.ThisDeviceStore;

class EnableDeviceListener implements DialogUtils.YesNoListener
{
    final FutureAppointmentFragment.VideoNotifier owner;
    final Context context;

    EnableDeviceListener( FutureAppointmentFragment.VideoNotifier owner, Context context )
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onPositiveClick( DialogInterface dialog, int which )
    {
        // The state is set on the stored device before the save call, so the device object passed
        // to saveDevice already carries ON.
        ThisDeviceStore.getDevice().setState( Device.DeviceState.ON );
        // The listener passes itself to SaveResultListener so the toasts can use its context.
        AccountSettingsSaver.saveDevice( ThisDeviceStore.getDevice(), false, new SaveResultListener( this ) );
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
