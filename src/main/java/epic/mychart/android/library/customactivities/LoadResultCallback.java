/*
 * Response listener that turns a request's outcome into a dialog on the activity: a reply shows
 * the error dialog built from the two ids, retry flag and server response captured at
 * construction, and a failed request shows a generic network error alert.
 */
package epic.mychart.android.library.customactivities;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

class LoadResultCallback implements ResponseListener<String> {

    LoadResultCallback(MyChartActivity myChartActivity, int menuId, int detailsId, boolean canRetry, ServerResponse error) {
        activity = myChartActivity;
        firstValue = menuId;
        secondValue = detailsId;
        flag = canRetry;
        result = error;
    }

    /**
     * The reply text is ignored, so the dialog depends only on the constructor values.
     */
    @Override
    public void onResponse(String serviceResponse) throws Throwable {
        activity.showErrorDialog(firstValue, secondValue, flag, result);
    }

    @Override
    public void onError(ServerResponse serverResponse) throws Throwable {
        activity.showAlertDialog(activity.getString(R.string.wp_generic_networkerror),
                                    activity.getString(R.string.wp_generic_networkerrortitle),
                                    flag);
    }

    final MyChartActivity activity;
    final int firstValue;
    final int secondValue;
    final boolean flag;
    final ServerResponse result;
}
