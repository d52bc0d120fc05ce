package epic.mychart.android.library.location.arrival;

import epic.mychart.android.library.appointments.Services.StringResultListener;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * Callback class for the response to an arrival check-in API call.
 */
final class CheckInCallbackAdapter implements ResponseListener<String> {
    /**
     * May be null; both callbacks then do nothing.
     */
    final StringResultListener delegate;

    /**
     * Initializes a new instance of the {@link CheckInCallbackAdapter} class with the provided delegate.
     */
    CheckInCallbackAdapter(StringResultListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResponse(String res) {
        if (delegate != null) {
            delegate.onResult(res);
        }
    }

    @Override
    public void onError(ServerResponse res) {
        if (delegate != null) {
            delegate.onError(res);
        }
    }
}
