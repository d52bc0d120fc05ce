/*
 * Stores Google Fit page tokens in the system preference store and reads them back, one entry per
 * user and data type. Each key joins the user id, a fixed marker and the type number. saveNote
 * writes one token, getPageTokens reads a batch back, and newPageToken makes a starting token from
 * the clock.
 */
package epic.mychart.android.library.googlefit;

import epic.mychart.android.library.utilities.PreferenceStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Keeps, per linked user and data type, the Google Fit page token that the next sync continues
 * from.
 */
final class ReadingNoteSaver {
    private static final String KEY_PAGE_TOKEN = "epic.mychart.android.library.googlefit.ReadingNoteSaver#pagetoken";

    private ReadingNoteSaver() {
    }

    private static String key(String userId, int dataType) {
        // Example: user "u1" and type 3 give the key "u1", then the marker, then "3".
        return userId + KEY_PAGE_TOKEN + dataType;
    }

    static void saveNote(String userId, int dataType, String pageToken) {
        PreferenceStore.setSystemString(key(userId, dataType), pageToken);
    }

    /**
     * @return the stored page token of each data type; a type with none maps to an empty string.
     */
    static Map<Integer, String> getPageTokens(String userId, int[] dataTypes) {
        Map<Integer, String> tokens = new HashMap<>();
        for (int dataType : dataTypes) {
            tokens.put(dataType, PreferenceStore.getSystemString(key(userId, dataType), ""));
        }
        return tokens;
    }

    /**
     * @return a token that marks the present moment, for a data type synced for the first time.
     */
    static String newPageToken() {
        // Current wall-clock milliseconds written as nanoseconds, so 1,000 ms becomes
        // "1000000000".
        return String.valueOf(TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis()));
    }
}
