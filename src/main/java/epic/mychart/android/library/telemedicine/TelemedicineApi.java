package epic.mychart.android.library.telemedicine;

import android.app.Activity;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureParameter;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides APIs for communicating with the Telemedicine endpoint on the server.
 *
 */
public final class TelemedicineApi {

    /**
     * Receives the result of a connection status request
     */
    interface ResultCallback {
        void onSuccess(String response);
        void onError(ServerResponse error);
    }

    public interface InitVideoCallback {
        void onSuccess(InitVideoResponse response);
        void onError(ServerResponse error);
    }

    public interface WaitRoomCallback {
        void onSuccess(String response);
        void onError(ServerResponse error);
    }

    public interface ProviderStatusCallback {
        void onSuccess(GetProviderStatusResponse response);
        void onError(ServerResponse error);
    }

    public interface HangupCallback {
        void onSuccess(String response);
        void onError(ServerResponse error);
    }

    /**
     * The integer values are the codes sent to the server as ConnectionStatus, so they must stay
     * as they are.
     */
    public enum ConnectionStatus {
        /**
         * Unknown
         */
        Unknown(-1),
        /**
         * Joined the video call.
         */
        Joined(1),
        /**
         * Hung up on the video call.
         */
        Hangup(2),
        /**
         * Waiting in the wait room.
         */
        WaitRoom(3);

        private final int value;

        /**
         * Constructor for the Connection status enum
         * @param value The value representing this enum.
         */
        ConnectionStatus(int value) {
            this.value = value;
        }

        /**
         * Returns the enum that matches the given string value
         * @param value The string representing the enum
         * @return The enum that best matches the given string value, or Unknown if no match
         */
        public static ConnectionStatus getEnum(String value) {
            try {
                // Non-numeric text, including null or empty, gives Unknown instead of throwing.
                return getEnum(Integer.valueOf(value));
            } catch (NumberFormatException ignored) {
                return Unknown;
            }
        }

        /**
         * Returns the integer value represented by this status
         * @return the integer value represented by this status
         */
        public int getValue() {
            return value;
        }

        /**
         * Returns the enum that matches the given int value
         * @param value The int representing the enum
         * @return The enum that best matches the given int value, or Unknown if no match
         */
        public static ConnectionStatus getEnum(int value) {
            // Only 1, 2 and 3 map to real states; any other code, for example 0 or 5, gives
            // Unknown.
            switch (value) {
                case 1:
                    return Joined;
                case 2:
                    return Hangup;
                case 3:
                    return WaitRoom;
                default:
                    return Unknown;
            }
        }
    }

    //region APIs

    /**
     * Fetch the vendor information needed to join a video call
     *
     * @param appt     The appointment to join
     * @param callback The callback for processing the server response
     * @return called ServiceRequest
     */
    public static ServiceRequest<String> initializeVideo(Appointment appt, InitVideoCallback callback) {
        // Organization info may be null; then orgId is null and no external elements are written.
        OrganizationInfo org = appt.getOrgInfo();
        String orgId = org == null ? null : org.getOrganizationId();
        boolean isExternal = appt.isOrgExternal();
        ServiceRequest<String> request = new ServiceRequest<>(new InitVideoResponseHandler(callback));
        request.setShowProgress(false);
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2013_Service);

        try {
            XmlWriter xmlWriter = new XmlWriter(ServiceRequest.ServiceType.MyChart_2013_Service);
            xmlWriter.startDocumentUtf8();
            xmlWriter.startTag("TelemedicineInitialize");
            // The appointment's CSN goes in the element named Dat.
            xmlWriter.writeElement("Dat", appt.getCsn());

            // IsExternal and OrgID are written only together, and only when the appointment is
            // flagged external and has an org ID.
            if (isExternal && orgId != null) {
                xmlWriter.writeElement("IsExternal", Boolean.toString(true));
                xmlWriter.writeElement("OrgID", orgId);
            }
            xmlWriter.endTag("TelemedicineInitialize");
            xmlWriter.endDocument();
            // The request runs asynchronously; results come through InitVideoResponseHandler.
            request.sendRequest("Telemedicine/Initialize", xmlWriter.toString(), Session.getLocalUserIndex());
            return request;
        } catch (Exception e) {
            // Build failures reach the callback directly and null is returned, so callers must
            // check for null.
            callback.onError(new ServerResponse(e));
            return null;
        }
    }

    /**
     * Launches the video visits feature with the given activity
     *
     * @param appt     The appointment on which to perform the video visit
     * @param activity The activity launching the video visit feature
     */
    public static void launchVideoFeature(Appointment appt, Activity activity) {
        List<CustomFeatureParameter> parameters = buildFeatureParams(appt);

        // Launch the feature
        CustomFeature feature = new CustomFeature();
        // The feature ID comes from the appointment; the launch parameters come from
        // buildFeatureParams.
        feature.setFdi(appt.getFdiid(), false);
        feature.setType(CustomFeature.FeatureType.CONTEXTUAL_FDI);
        feature.launch(activity, parameters, appt.getOrgInfo());
    }

    /**
     * Returns the parameters needed to route an appointment to the video feature
     *
     * @param appt The appointment on which to perform the video visit
     * @return The parameters needed to route an appointment to the video feature
     */
    public static List<CustomFeatureParameter> buildFeatureParams(Appointment appt) {
        List<CustomFeatureParameter> parameters = new ArrayList<>(2);
        // Both parameters use key "1"; CSN carries the appointment's CSN and DAT its DAT, and only
        // their names tell them apart. The FDI ID goes with the feature itself, not as a parameter.
        CustomFeatureParameter parameter1 = new CustomFeatureParameter("1", "CSN", appt.getCsn());
        CustomFeatureParameter parameter2 = new CustomFeatureParameter("1", "DAT", appt.getDat());
        parameters.add(parameter1);
        parameters.add(parameter2);
        return parameters;
    }

    /**
     * Notify the server that we're hanging up the video call
     * @param appointment The appointment the user is hanging up from
     * @param avk The video visit key of the video call the user is hanging up from
     * @param callback The callback for processing the server response
     */
    public static void hangUp(Appointment appointment, String avk, TelemedicineApi.HangupCallback callback) {
        // Sends ConnectionStatus code 2; a null callback is allowed because HangupAdapter checks
        // for it.
        setConnectionStatus(appointment, avk, TelemedicineApi.ConnectionStatus.Hangup, new HangupAdapter(callback));
    }

    /**
     * Notify the server that we're waiting on the wait room
     *
     * @param appointment The appointment the user is currently waiting for
     * @param avk         The video visit key of the video call the user is in the wait room
     *                    for
     * @param callback    The callback for processing the server response
     */
    public static void notifyWaitRoom(Appointment appointment, String avk, TelemedicineApi.WaitRoomCallback callback) {
        // Sends ConnectionStatus code 3; a null callback is allowed because WaitRoomAdapter checks
        // for it.
        setConnectionStatus(appointment, avk, TelemedicineApi.ConnectionStatus.WaitRoom, new WaitRoomAdapter(callback));
    }

    /**
     * Shared body for connection status notices; failures reach the callback and nothing is
     * returned.
     */
    private static void setConnectionStatus(Appointment appt, String avk, ConnectionStatus status, ResultCallback callback) {
        ServiceRequest<String> request = new ServiceRequest<>(new ConnectionStatusHandler(callback));
        request.setShowProgress(false);
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2013_Service);

        try {
            XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2013_Service);
            writer.startDocumentUtf8();
            writer.startTag("TelemedicineSetConnectionStatus");
            writer.writeElement("Dat", appt.getCsn());
            writer.writeElement("VideoVisitKey", avk);
            // The numeric code is sent as text, for example WaitRoom becomes "3".
            writer.writeElement("ConnectionStatus", status.getValue() + "");
            // OperatingSystem is always sent as the fixed value "4".
            writer.writeElement("OperatingSystem", "4");
            OrganizationInfo org = appt.getOrgInfo();
            final String orgId = org == null ? null : org.getOrganizationId();
            boolean isExternal = appt.isOrgExternal();
            if (isExternal && orgId != null) {
                writer.writeElement("IsExternal", Boolean.toString(true));
                writer.writeElement("OrgID", orgId);
            }
            writer.endTag("TelemedicineSetConnectionStatus");
            writer.endDocument();
            request.sendRequest("Telemedicine/SetConnectionStatus", writer.toString(), Session.getLocalUserIndex());
        } catch (Exception e) {
            callback.onError(new ServerResponse(e));
        }
    }

    /**
     * Builds the request that notifies the server of the current streaming status
     *
     * @param dat             The DAT to which this status belongs
     * @param avk             The video visit key to which the status belongs
     * @param streamingStatus The streaming status to send
     * @param isExternal      Whether the appointment belongs to an external organization
     * @param orgId           The ID of the external organization
     * @return The XML string, or an empty string if it could not be built
     */
    public static String setStreamingStatus(String dat, String avk, String streamingStatus, boolean isExternal,
                                            String orgId) {
        // Without an activity, failures are not shown and the result is just an empty string.
        return setStreamingStatus(dat, avk, streamingStatus, null, isExternal, orgId);
    }

    /**
     * Builds the XML only and sends nothing; the caller must post the string and handle "" as
     * failure.
     */
    public static String setStreamingStatus(String dat, String avk, String streamingStatus, MyChartActivity activity,
                                            boolean isExternal, String orgId) {
        String serializedXml;
        try {
            XmlWriter xmlWriter = new XmlWriter(ServiceRequest.ServiceType.MyChart_2013_Service);
            xmlWriter.startDocumentUtf8();
            xmlWriter.startTag("SetStreamingStatus");
            xmlWriter.writeElement("Dat", dat);
            xmlWriter.writeElement("VideoVisitKey", avk);
            xmlWriter.writeElement("StreamingStatus", streamingStatus);
            if (isExternal && orgId != null) {
                xmlWriter.writeElement("IsExternal", Boolean.toString(true));
                xmlWriter.writeElement("OrgID", orgId);
            }
            xmlWriter.endTag("SetStreamingStatus");
            xmlWriter.endDocument();

            // Serialize the XmlWriter to a string
            serializedXml = xmlWriter.toString();
        } catch (Exception e) {
            // Errors are shown only when an activity is given, and showErrorResult gets false
            // here.
            if (activity != null) {
                ServerResponse response = new ServerResponse();
                response.setError(e);
                activity.showErrorResult(response, false);
            }
            serializedXml = "";
        }
        return serializedXml;
    }

    /**
     * Fetch the status of the provider in the visit
     *
     * @param appt     The appointment to join
     * @param callback The callback for processing the server response
     * @return called request
     */
    public static ServiceRequest<String> getProviderStatus(Appointment appt, ProviderStatusCallback callback) {
        // Uses the 2019 service type, not the 2013 type used by the other requests.
        ServiceRequest<String> request = new ServiceRequest<>(new ProviderStatusResponseHandler(callback));
        request.setShowProgress(false);
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2019_Service);

        try {
            XmlWriter xmlWriter = new XmlWriter(ServiceRequest.ServiceType.MyChart_2019_Service);
            OrganizationInfo org = appt.getOrgInfo();

            xmlWriter.startDocumentUtf8();
            xmlWriter.startTag("GetProviderStatus");
            xmlWriter.writeElement("CSN", appt.getCsn());
            // org is dereferenced without a null check; a null org throws, is caught, and reaches
            // the callback as an error, returning null.
            xmlWriter.writeElement("IsExternal", org.isExternal().toString());
            xmlWriter.writeElement("OrgID", org.getOrganizationId());
            xmlWriter.endTag("GetProviderStatus");
            xmlWriter.endDocument();
            request.sendRequest("Telemedicine/GetProviderStatus", xmlWriter.toString(), Session.getLocalUserIndex());
            return request;
        } catch (Exception e) {
            callback.onError(new ServerResponse(e));
            return null;
        }
    }

    //endregion

    public static boolean isTelehealthEnabled() {
        // Telehealth is on only when the session has the XORG_TELEHEALTH permission flag.
        return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.XORG_TELEHEALTH);
    }
}
