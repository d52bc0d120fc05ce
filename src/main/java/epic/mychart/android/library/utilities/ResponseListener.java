package epic.mychart.android.library.utilities;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Receives the result of a {@link ServiceRequest} on the main thread.
 */
public interface ResponseListener<T> {
    /**
     * Called with the parsed reply when the request succeeded.
     */
    void onResponse(T response) throws Throwable;

    /**
     * Called with the failed response when the request did not succeed.
     */
    void onError(ServerResponse error) throws Throwable;
}
