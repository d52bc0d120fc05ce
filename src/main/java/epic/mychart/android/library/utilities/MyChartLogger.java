/*
 * Singleton that writes info messages under one log tag, but only when logging was turned on when
 * it was created. The flag is read from MyChartManager.isSelfSubmittedApp() on the first
 * getInstance call and is not changed afterward.
 */
package epic.mychart.android.library.utilities;

import android.util.Log;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServerResponse;

public final class MyChartLogger {
    private static final String TAG = "MyChart";
    private static MyChartLogger instance;
    private boolean loggingEnabled;

    public static synchronized MyChartLogger getInstance() {
        MyChartLogger myChartLogger;
        synchronized (MyChartLogger.class) {
            if (instance == null) {
                instance = new MyChartLogger();
                instance.loggingEnabled = MyChartManager.isSelfSubmittedApp();
            }
            myChartLogger = instance;
        }
        return myChartLogger;
    }

    private MyChartLogger() {
    }

    public void logInfo(String str) {
        if (!this.loggingEnabled) {
            return;
        }
        Log.i(TAG, str);
    }

    /**
     * Appends a suffix showing how far the chain got: no response, no error, no message, or the
     * error's message itself. For example, an error with message "timeout" logs str + " -
     * Exception: timeout".
     */
    public void logExceptionInfo(ServerResponse serverResponse, String str) {
        if (!this.loggingEnabled) {
            return;
        }
        if (serverResponse == null) {
            Log.i(TAG, str + " - Null Info.");
            return;
        }
        Throwable error = serverResponse.getError();
        if (error == null) {
            Log.i(TAG, str + " - Null Exception.");
            return;
        }
        String message = error.getMessage();
        if (message == null) {
            Log.i(TAG, str + " - Null Message.");
            return;
        }
        Log.i(TAG, str + " - Exception: " + message);
    }
}
