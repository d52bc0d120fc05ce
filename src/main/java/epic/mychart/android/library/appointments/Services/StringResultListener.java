/*
 * Two callbacks: a String result, or a ServerResponse error.
 */
package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;

public interface StringResultListener {
    void onResult(String result);

    void onError(ServerResponse error);
}
