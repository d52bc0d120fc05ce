/*
 * Reports the result of an account-settings save to a SaveCallback. A string reply counts as
 * success when its lowercased text contains ">true</success>" and as failure otherwise, and a
 * server error is passed on unchanged. With a null callback, both responses are ignored.
 */
package epic.mychart.android.library.accountsettings;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.TextHelper;

final class SaveResponseHandler implements ResponseListener<String> {

    final AccountSettingsSaver.SaveCallback callback;

    SaveResponseHandler(AccountSettingsSaver.SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        if (callback != null) {
            String uResponse = response;
            // Lowercasing makes the match case-insensitive, so "<Success>TRUE</Success>" also
            // reaches onSucceeded.
            uResponse = TextHelper.toLowercase(uResponse);
            if (uResponse.contains(">true</success>")) {
                callback.onSucceeded();
            } else {
                callback.onFailed();
            }
        }
    }

    @Override
    public void onError(ServerResponse response) {
        if (callback != null) {
            callback.onError(response);
        }
    }
}
