package epic.mychart.android.library.accountsettings;

import android.content.Context;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

/**
 * A class to handle the password service calls.
 */
public class PasswordResetService {
    /**
     * An interface to use when setting a new password.
     */
    public interface SetNewPasswordListener {
        /**
         * Called when the password has been set successfully.
         *
         * @param response The server response.
         */
        void onSuccess(PasswordResetResponse response);

        /**
         * Called when there is an error setting the password.
         *
         * @param serverResponse The error response.
         */
        void onError(ServerResponse serverResponse);
    }

    /**
     * An interface to use when changing the password.
     */
    public interface ResetPasswordListener {
        /**
         * Called when the password has been changed successfully.
         *
         * @param response  The server response.
         */
        void onSuccess (PasswordResetResponse response);

        /**
         * Called when there is an error changing the password.
         *
         * @param serverResponse The error response.
         */
        void onError (ServerResponse serverResponse);
    }

    /**
     * Sends the request to set the new password.
     *
     * @param newPassword The new password.
     * @param callback  The callback to notify upon failure or success.
     */
    /*package*/ static void setNewPassword(String newPassword, SetNewPasswordListener callback) {
        // The request is built before the try block, so only IOException from building or sending
        // the XML is reported through onError.
        ServiceRequest<String> request = new ServiceRequest<>(new PasswordResetResponseCallback(callback));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);

        try {
            String url = "auth/SetNewPassword";
            String xml = buildSetNewPasswordRequest(newPassword);
            request.sendRequest(url, xml, -1);
        } catch (IOException e) {
            // A null callback is allowed; the error is then dropped silently.
            if (callback != null) {
                callback.onError(new ServerResponse(e));
            }
        }
    }

    /**
     * Sends the request to change the password.
     *
     * @param oldPassword       The user's current password.
     * @param newPassword       The new password.
     * @param callback          The callback to notify upon failure or success.
     */
    /*package*/ static void resetPassword(String oldPassword, String newPassword, ResetPasswordListener callback) {
        // Same flow as setNewPassword, but the old password is also sent and results go to a
        // ResetPasswordListener.
        ServiceRequest<String> request = new ServiceRequest<>(new ResetPasswordCallback(callback));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);

        try {
            String url = "auth/ResetPassword";
            String xml = buildResetPasswordRequest(oldPassword, newPassword);

            request.sendRequest(url, xml, -1);
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(new ServerResponse(e));
            }
        }
    }

    /**
     * Formats the password service request into the XML format that the web service
     * expects.
     *
     * @param newPassword  This is the password to be update on the server side.
     * @return the formatted service request.
     */
    private static String buildSetNewPasswordRequest(String newPassword) throws IOException {
        // Both request builders use the same service type as the request, so the XML matches what
        // that service expects.
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("SetNewPasswordRequest");
        writer.writeElement("NewPassword", newPassword);
        writer.endTag("SetNewPasswordRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Formats the password service request into the XML format that the web service
     * expects.
     *
     * @param oldPassword  This is the user's current (and old) password.
     * @param newPassword  This is the password that the user entered as their new password.
     * @return the formatted service request.
     */
    private static String buildResetPasswordRequest(String oldPassword, String newPassword) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("ResetPasswordRequest");
        writer.writeElement("OldPassword", oldPassword);
        writer.writeElement("NewPassword", newPassword);
        writer.endTag("ResetPasswordRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Tries to enable a new device for this user.
     *
     * @param context  The context of the calling activity.
     * @param username  The username of the user whose new password we're using.
     * @param password  The user's new password.
     */
    /*package*/ static void registerDevice(Context context, String username, String password) {
        // Only continue for the user of the current session.
        if (username == null || password == null || !username.equalsIgnoreCase(ThisDeviceStore.getUsername())) {
            return;
        }

        // Try to register only if the user has enabled an auth method on the device.
        if (!ThisDeviceStore.hasPasscodeForCurrentUser() && !ThisDeviceStore.isFingerprintEnabledForCurrentUser()) {
            return;
        }

        // Inform the server we're enabling authentication for a new device.
        AccountSettingsSaver.addDevice(username, password, ThisDeviceStore.getDevice(), new AddDeviceCallback(context));
    }
}
