package epic.mychart.android.library.appointments.display;

import android.content.Context;
import android.content.DialogInterface;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.AuthState;

/**
 * An implementation of {@link epic.mychart.android.library.dialogs.DialogUtils.YesNoListener} that is meant to handle receiving results from a user after asking them to call to cancel an appointment
 */
final class CallToCancelListener implements DialogUtils.YesNoListener {
    final Context context;
    final String phone;

    /**
     * Initializes a new instance of {@link CallToCancelListener}.
     *
     * @param context the {@code context} that the dialog was rendered on
     * @param phone the {@code phone number} that will be called if told to do so
     */
    CallToCancelListener(Context context, String phone){
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // A call is placed only when the dialog was shown from a MyChartActivity. With any other
        // context, Yes does nothing.
        if (this.context instanceof MyChartActivity) {
            AuthState.dialPhone((MyChartActivity)this.context, this.phone);
        }
    }

    /**
     * Declining or dismissing the prompt needs no action.
     */
    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
