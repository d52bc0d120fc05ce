/*
 * Passes a delete result straight on to the given DeleteMessageCallback, success with the server's
 * string and failure with its ServerResponse.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * Reports the result of deleting a message to a DeleteMessageCallback.
 */
final class DeleteMessageResponseCallback implements ResponseListener<String> {
    final MessageUtils.DeleteMessageCallback listener;

    DeleteMessageResponseCallback(MessageUtils.DeleteMessageCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // A null listener is allowed and the result is then dropped silently, on both paths.
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(ServerResponse wpError) {
        if (listener != null) {
            listener.onError(wpError);
        }
    }
}
