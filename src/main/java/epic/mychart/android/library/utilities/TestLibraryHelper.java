/*
 * Helpers for a test build: the expiry messages embed AppInfo.getVersion(), and getServerDate
 * parses a server date only when isServerDateSet reports one.
 */
package epic.mychart.android.library.utilities;

import java.util.Date;

public final class TestLibraryHelper {
    public static Date getServerDate() {
        if (isServerDateSet()) {
            return MyChartDateUtil.parseDate("", MyChartDateUtil.DateFormatType.SERVER_DATE);
        }
        return null;
    }

    public static boolean isServerDateSet() {
        return !isEmpty("");
    }

    public static String getExpiredMessage() {
        return "This is a MyChart test library (version " + AppInfo.getVersion() + "). It expired on .";
    }

    public static String getExpiryMessage() {
        return "This is a MyChart test library (version " + AppInfo.getVersion() + "). It will expire on .";
    }

    public static boolean isEmpty(CharSequence charSequence) {
        // Null, empty and whitespace-only text all count as empty, because the text is trimmed
        // before checking.
        return charSequence == null || charSequence.toString().trim().isEmpty();
    }
}
