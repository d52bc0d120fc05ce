package epic.mychart.android.library.googlefit;

import android.os.AsyncTask;

/**
 * Exchanges the given account strings for link information in the background and reports the result to the waiting
 * listener.
 */
final class FitRequestTask extends AsyncTask<String, Void, LinkInfo> {

    final GoogleFitManager.AccountInfoListener listener;

    FitRequestTask(GoogleFitManager.AccountInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected LinkInfo doInBackground(String... accountInfoStrings) {
        // Any exception, including too few arguments, becomes null, which is reported as a
        // failure.
        try {
            return GoogleFitRestClient.exchangeAuthCode(accountInfoStrings[0], accountInfoStrings[1], accountInfoStrings[2]);
        }
        catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(LinkInfo accountInfo) {
        // Runs on the main thread; exactly one listener method is called for each run.
        if (accountInfo == null) {
            listener.onFailed();
        }
        else {
            listener.onLoaded(accountInfo);
        }
    }
}
