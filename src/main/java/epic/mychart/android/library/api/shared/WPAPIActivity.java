/*
 * Builds deep-link strings for host-app navigation. Each method puts its ids into a parameter map
 * and lets IntentFactory.buildDeepLinkUrl form the link under the epichttp scheme.
 */
package epic.mychart.android.library.api.shared;

import java.util.HashMap;

import epic.mychart.android.library.general.IntentFactory;

/**
 * Activity descriptors of the screens the host-app API opens through the home page: deep links
 * (epichttp://) naming the screen, with the item's id as a parameter.
 */
public final class WPAPIActivity {

    /**
     * Private, so the class is used only through its static builders.
     */
    private WPAPIActivity() {
    }

    public static String MessageDetails(String messageId) {
        return build("messagedetails", "id", messageId);
    }

    public static String TestResultDetails(String orderId) {
        return build("testresultdetails", "orderid", orderId);
    }

    public static String AppointmentAVS(String csn) {
        return build("appointmentavs", "csn", csn);
    }

    public static String FutureAppointmentDetails(String csn) {
        return build("futureappointmentdetails", "csn", csn);
    }

    /**
     * Needs two parameters, so it builds its own map; the flag is passed as the text "true" or
     * "false".
     */
    public static String ECheckIn(String csn, boolean isFromBeacon) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("csn", csn);
        parameters.put("frombeacon", String.valueOf(isFromBeacon));
        return IntentFactory.buildDeepLinkUrl("epichttp://echeckin", parameters);
    }

    private static String build(String screen, String key, String value) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(key, value);
        return IntentFactory.buildDeepLinkUrl("epichttp://" + screen, parameters);
    }
}
