/*
 * Reports the outcome of saving the device settings as a long toast. The toast uses the context of
 * the enable-device listener that started the save: an error toast on a failed save, a success
 * toast on a saved one.
 */
package epic.mychart.android.library.appointments;

import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.customobjects.ServerResponse;

class SaveResultListener implements AccountSettingsSaver.SaveDeviceCallback
{
    final EnableDeviceListener owner;

    SaveResultListener( EnableDeviceListener owner )
    {
        this.owner = owner;
    }

    @Override
    public void onFailSave()
    {
        ToastUtil.makeErrorToast( this.owner.context, R.string.wp_videovisit_saveunsuccessfultoast, Toast.LENGTH_LONG ).show();
    }

    @Override
    public void onSave()
    {
        ToastUtil.makeSuccessToast( this.owner.context, R.string.wp_videovisit_savesuccessfultoast, Toast.LENGTH_LONG ).show();
    }

    /**
     * A server error response shows no toast and has no other effect here.
     */
    @Override
    public void OnServerError( ServerResponse errorResponse )
    {

    }
}
