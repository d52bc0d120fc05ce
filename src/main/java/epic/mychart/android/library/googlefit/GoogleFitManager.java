/*
 * Static entry points for the Google Fit link with the server. The feature checks read the
 * session. The info, link and unlink calls build small XML bodies by hand through element and go
 * out through send, which targets the 2014 service for the current local user and wraps each
 * caller callback in an adapter. pushReadings posts instead to a server URL it is given, with its
 * listener wrapped in a ConnectionStatusCallback. Token exchange and token storage use the device
 * store and a background task, not this service.
 */
package epic.mychart.android.library.googlefit;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.utilities.XmlUtils;

import java.util.List;
import java.util.Map;

/**
 * The server side of Google Fit: the account's external-link information, linking and unlinking
 * this device, and sending the readings read from Google Fit to the server.
 */
public final class GoogleFitManager {
    /** The patient feature that turns Google Fit on for the patient. */
    private static final String FEATURE_GOOGLE_FIT = "GOOGLEFIT";
    /**
     * Used by send and also to build the push URL path, so both kinds of call target the same
     * service.
     */
    private static final ServiceRequest.ServiceType SERVICE_TYPE = ServiceRequest.ServiceType.MyChart_2014_Service;
    /**
     * Placed as xmlns on the root element of every body built here.
     */
    private static final String SERVICE_NAMESPACE = "urn:Epic-com:MyChartMobile.2014.Services";

    private GoogleFitManager() {
    }

    /** Hears the result of linking or unlinking; the link id is null for an unlink. */
    public interface LinkCallback {
        void onSucceeded(String linkId);

        void onError(ServerResponse response);
    }

    /** Hears the account's Google Fit information. */
    public interface LoadInfoCallback {
        void onLoaded(GoogleFitInfo info);

        void onError(ServerResponse response);
    }

    /** Hears the tokens an auth code was exchanged for. */
    interface AccountInfoListener {
        void onLoaded(LinkInfo linkInfo);

        void onFailed();
    }

    /** Hears how a push of readings ended. */
    public interface SyncResultListener {
        void onSyncResult(SyncResult result);
    }

    public static boolean isGoogleFitEnabled() {
        return Session.currentPatientHasFeature(FEATURE_GOOGLE_FIT);
    }

    public static boolean isMultiRowEnabled() {
        return Session.hasFeature2014(AuthenticateResponse.ProviderFeatureFlags.GoogleFitMultiRow);
    }

    static String getClientId(Context context) {
        return context.getString(R.string.wp_google_fit_client_id);
    }

    static String getClientSecret(Context context) {
        return context.getString(R.string.wp_google_fit_client_secret);
    }

    /**
     * Keeps the access token with the time it expires, from its lifetime in seconds.
     */
    static void saveToken(Context context, String userId, String accessToken, long expiresInSeconds) {
        // A lifetime of 3600 seconds gives the current time plus 3,600,000 ms. The stored text is
        // the token, then "&&&", then that millisecond value.
        long expireMillis = System.currentTimeMillis() + expiresInSeconds * 1000L;
        ThisDeviceStore.saveAtAndExpire(userId, accessToken + "&&&" + expireMillis);
    }

    /**
     * Exchanges a Google sign-in auth code for tokens in the background.
     */
    static void executeAsync(String clientId, String clientSecret, String authCode, AccountInfoListener listener) {
        // The three strings are passed to execute by position, in this order.
        new FitRequestTask(listener).execute(clientId, clientSecret, authCode);
    }

    public static void loadExternalAccountInfo(String linkedId, LoadInfoCallback callback) {
        // The device id comes from getOrCreateDeviceId, so the first call may create and store
        // one.
        String xml = "<GetExternalInfoRequest xmlns=\"" + SERVICE_NAMESPACE + "\">"
                + element("DeviceID", ThisDeviceStore.getOrCreateDeviceId())
                + element("LinkID", linkedId)
                + "</GetExternalInfoRequest>";
        send("ExternalAccounts/GetInfo", xml, new GoogleFitInfoCallback(callback));
    }

    static void linkExternalAccount(LinkCallback callback) {
        String xml = "<LinkExternalAccountRequest xmlns=\"" + SERVICE_NAMESPACE + "\">"
                + element("DeviceID", ThisDeviceStore.getOrCreateDeviceId())
                + "</LinkExternalAccountRequest>";
        send("ExternalAccounts/Link", xml, new LinkIdCallback(callback));
    }

    /**
     * Unlike the info and link calls, the device id here comes from the caller and not from
     * ThisDeviceStore.
     */
    public static void unlinkExternalAccount(String deviceId, LinkCallback callback) {
        String xml = "<UnlinkExternalAccountRequest xmlns=\"" + SERVICE_NAMESPACE + "\">"
                + element("DeviceID", deviceId)
                + "</UnlinkExternalAccountRequest>";
        send("ExternalAccounts/Unlink", xml, new UnlinkCallback(callback));
    }

    /**
     * Sends readings read from Google Fit to the server at the given web-services address. Runs
     * without a session, so the background job can call it. The Wi-Fi-only setting goes along with
     * the readings; the job itself only runs on the network the setting allows.
     */
    static void pushReadings(String serverUrl, String deviceId, String linkedId, boolean multiRow,
                             Map<Integer, Integer> decimalsByRow, List<FlowsheetReading> readings,
                             boolean wifiOnly, String enabledRowNames, boolean isManualSync,
                             SyncResultListener listener) {
        StringBuilder xml = new StringBuilder();
        xml.append("<PushExternalReadingsRequest xmlns=\"").append(SERVICE_NAMESPACE).append("\">");
        xml.append(element("DeviceID", deviceId));
        xml.append(element("LinkID", linkedId));
        xml.append(element("IsMultiRow", String.valueOf(multiRow)));
        xml.append(element("IsManualSync", String.valueOf(isManualSync)));
        xml.append(element("IsWifiOnly", String.valueOf(wifiOnly)));
        xml.append(element("EnabledRows", enabledRowNames));
        xml.append("<Readings>");
        for (FlowsheetReading reading : readings) {
            // A row that is missing from the map is formatted with 0 decimals.
            Integer decimals = decimalsByRow.get(reading.getDataType());
            xml.append("<ExternalReading>");
            xml.append(element("DataType", String.valueOf(reading.getDataType())));
            xml.append(element("ExternalSource", String.valueOf(reading.getSource().getValue())));
            // The instant is written in the SERVER date format.
            xml.append(element("InstantTaken", MyChartDateUtil.formatDateStyle(null, reading.getInstantTaken(), MyChartDateUtil.DateFormatType.SERVER)));
            xml.append(element("Value", reading.formatValue(false, decimals == null ? 0 : decimals)));
            xml.append(element("Text", reading.getText()));
            xml.append("</ExternalReading>");
        }
        xml.append("</Readings>");
        xml.append("</PushExternalReadingsRequest>");

        ServiceRequest serviceRequest = new ServiceRequest<>(new ConnectionStatusCallback(listener));
        serviceRequest.setSecure(false);
        // serverUrl and the service path are joined with no separator, so serverUrl has to end the
        // way SERVICE_TYPE.get() expects.
        serviceRequest.sendToUrl(serverUrl + SERVICE_TYPE.get() + "/ExternalAccounts/PushReadings", xml.toString());
    }

    private static void send(String method, String xml, ResponseListener<String> listener) {
        ServiceRequest serviceRequest = new ServiceRequest<>(listener);
        serviceRequest.setServiceType(SERVICE_TYPE);
        // The method name is relative to the service type set above, and the call is made for the
        // session's local user index.
        serviceRequest.sendRequest(method, xml, Session.getLocalUserIndex());
    }

    private static String element(String name, String text) {
        // Only the text is entity-escaped; the element name is not. A null text gives an empty
        // element, so element("LinkID", null) returns "<LinkID></LinkID>".
        return "<" + name + ">" + XmlUtils.transformXmlEntities(text == null ? "" : text, false) + "</" + name + ">";
    }
}
