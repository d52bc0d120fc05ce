/*
 * Returns the first Firebase app registered in the process, or null when none has been
 * initialized, so callers must handle the null.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.util.List;

/**
 * Finds the Firebase app the host application set up for push messages.
 */
public final class FirebaseUtil
{
    private FirebaseUtil() {}

    /**
     * @return the host's Firebase app, or null where the host configured none
     */
    public static FirebaseApp getFirebaseApp(Context context)
    {
        List<FirebaseApp> apps = FirebaseApp.getApps(context);
        return apps.isEmpty() ? null : apps.get(0);
    }
}
