/*
 * Reacts to the outcome of sending a composed message on behalf of the compose activity it holds.
 * A success marks the activity's result OK and shows a "sent" alert whose dismissal is handled by
 * ComposeSentDismissListener. An error is handed back to the activity to show.
 */
package epic.mychart.android.library.messages;

import android.app.Activity;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Holds the compose screen while its message is sent: once sent, the patient is told so and the
 * screen closes.
 */
class ComposeActivityHolder implements ResponseListener<String>
{
    final MyChartActivity activity;

    ComposeActivityHolder(MyChartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response)
    {
        // The OK result is set before the alert appears, so it is already in place whenever the
        // activity finishes.
        activity.setResult(Activity.RESULT_OK);
        DialogUtils.showAlertWithOk(activity, 0, R.string.wp_compose_sent, 0, new ComposeSentDismissListener(this));
    }

    @Override
    public void onError(ServerResponse error)
    {
        // The false flag is passed through to the activity's own error display.
        activity.showErrorResult(error, false);
    }
}
