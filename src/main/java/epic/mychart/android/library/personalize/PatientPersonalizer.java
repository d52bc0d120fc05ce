package epic.mychart.android.library.personalize;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.patient.WPAPIPatientManager;
import epic.mychart.android.library.custominterfaces.StreamWriter;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Utility library for setting the profile picture and display name of a patient.
 */
public final class PatientPersonalizer {
    /**
     * If the user can edit preferences and the currently selected patient has the personalize feature.
     * @return If the user can personalize the patient.
     */
	public static boolean canPersonalize() {
		return hasPreferencesEditPermission() && Session.patientHasFeature("PERSONALIZE", Session.getPatient());
	}

    /**
     * If the currently selected patient supports uploading pictures. Always true if the user cannot edit preferences.
     * @return If the user can set the profile picture.
     */
	public static boolean canUploadPhoto() {
		// Without edit permission the photo is only stored on the device, so uploading is always
		// allowed in that case.
		if(hasPreferencesEditPermission()){
			return Session.patientHasFeature("PHOTOUPLOAD", Session.getPatient()) && Session.patientHasFeature("PERSONALIZE", Session.getPatient());
		} else {
			return true;
		}
	}

    /**
     * If personalizing is available for the currently selected patient.
     * @return If personalize is available.
     */
	public static boolean isPersonalizeAvailable() {
		// Available when the patient has the feature, or whenever provider photos are not allowed.
		return Session.patientHasFeature("PERSONALIZE", Session.getPatient()) || !Session.isProviderPhotosAllowed();
	}

	public static boolean hasPreferencesEditPermission() {
		return Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PREFERENCES_EDIT);
	}

    /**
     * @return Whether personalizing is supported; always true.
     */
	public static boolean isSupported() {
        return true;
	}

	/**
	 * Sets the profile picture for the given patient. If the user can edit preferences, the server request
	 * will be executed on a background thread; otherwise the photo is stored on the device.
	 *
	 * If the uri is null or empty, then the profile picture will be removed.
	 *
	 * @param patient The patient whose photo will be changed.
	 * @param photoUri The uri of the photo to use.
	 * @param callback A callback to be notified when and if the photo is set. Can be null.
	 * @return Returns the AsyncTask that is going to be used to set this information or null if there was an issue
     *         or no server request was needed.
     *         The return value should only be used to listen to when the AsyncTask finishes or to cancel the AsyncTask.
	 */
    public static AsyncTask setPatientPhoto(Context context, IWPPatient patient,  Uri photoUri, PhotoCallback callback) {
        if (!canUploadPhoto()) {
            if (callback != null) {
                callback.onFailed();
            }
            return null;
        }

        // The position in the patient list is the PatientIndex sent to the server and the key for
        // local settings, so a patient not in the list fails at once.
        int patientIndex = WPAPIPatientManager.getPatients().indexOf(patient);
        if (patientIndex < 0) {
            if (callback != null) {
                callback.onFailed();
            }
            return null;
        }
		// Without edit permission no request is made; the photo setting is changed only on the
		// device and null is returned.
		if (!hasPreferencesEditPermission()) {
			boolean saved;
			// Uri.EMPTY is compared by reference, so only that constant or null means removal; a
			// different empty uri is treated as a photo.
			if (photoUri == null || photoUri == Uri.EMPTY) {
				saved = BrandedViewUtil.removeSetting(patient.getAccountId(), patientIndex);
				if (saved) {
					Session.clearPatientPhoto(patientIndex);
				}
			} else {
				saved = BrandedViewUtil.saveUriSetting(photoUri, patient.getAccountId(), patientIndex);
			}
			if (callback != null) {
				if (saved) {
					callback.onSucceeded();
				} else {
					callback.onFailed();
				}
			}
			return null;
		}

        if (photoUri == null || photoUri == Uri.EMPTY) {
            // The wrapper callback clears the local photo only after the server confirms removal.
            return sendRemovePhotoRequest(patientIndex, new AccountVerifyCallback(patient, patientIndex, callback));
        }

        // The wrapper callback stores the uri locally only after the server accepts the upload.
        return sendPhotoRequest(context, patientIndex, photoUri, new PhotoUploadCallback(photoUri, patient, patientIndex, callback));
    }

    /**
     * Sends the photo to the server. The photo at the given uri is written to the request stream.
     * @param context The calling context
     */
    private static AsyncTask sendPhotoRequest(final Context context, final int patientIndex, final Uri photoUri, PhotoCallback callback) {
        ServiceRequest task = new ServiceRequest<>(new SetPhotoResponseListener(callback));
        task.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);
		StreamWriter writer = new PhotoStreamWriter(context, patientIndex, photoUri, callback);
        // The request body is streamed, so the image is written while the request runs instead of
        // being built up front as a string.
        task.streamRequest("preferences/setMyChartPatientPhoto", writer, -1);
		return task;
    }

    /**
     * Asynchronously sends a request to the server to remove the given patient's photo.
     * @return The AsyncTask sending the request.
     */
    private static AsyncTask sendRemovePhotoRequest(final int patientIndex, PhotoCallback callback) {
        ServiceRequest task = new ServiceRequest<>(new RemovePhotoResponseListener(callback));
        task.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);
        try {
            String xml = buildRemovePhotoXml(patientIndex);
            // If building the XML fails the task is never executed but is still returned, and the
            // caller is told of the failure.
            task.sendRequest("preferences/removeMyChartPatientPhoto", xml, -1);
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailed();
            }
        }
        return task;
    }

    static void writePhotoRequest(Context context, OutputStream os, int patientIndex, Uri photoUri) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2016_Service);
        // The writer must be UTF-8 to match the document declaration written next.
        writer.setOutput(new OutputStreamWriter(os, "UTF-8"));

        writer.startDocumentUtf8();
        writer.startTag("SetPatientPhotoRequest");
        writer.writeElement("PatientIndex", Integer.toString(patientIndex));
        writer.startTag("Photo");
        writer.startTag("Data");
		// The image bytes are written inside the Data element, with FileType declared as JPG after
		// them.
		writer.writeImage(context, photoUri, true);
        writer.endTag("Data");
        writer.writeElement("FileType", "JPG");
        writer.endTag("Photo");
        writer.endTag("SetPatientPhotoRequest");
        writer.endDocument();
    }

    /**
     * Compiles the XMl for removing the current patient photo.
     * @return A string pertaining to the XML that can be used as part of a serviceRequest.
     */
    private static String buildRemovePhotoXml(int patientIndex) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2016_Service);
        writer.startDocumentUtf8();
        writer.startTag("RemovePatientPhotoRequest");
        writer.writeElement("PatientIndex", Integer.toString(patientIndex));
        writer.endTag("RemovePatientPhotoRequest");
        writer.endDocument();

        return writer.toString();
    }

	/**
	 * Sets the preferred display name for the given patient. Server request will be executed on
	 * a background thread.
	 *
	 * @param patient The patient whose display name is to be changed.
	 * @param displayName The display name to use.
	 * @param callback A callback to be notified when and if the display name is set. Can be null.
	 * @return The AsyncTask that executed the change in a background task.
	 */
	public static AsyncTask setPatientDisplayName(final IWPPatient patient, String displayName, DisplayNameCallback callback) {
		if (!canPersonalize()) {
			if (callback != null) {
				callback.onFailed();
			}
			return null;
		}

		// A blank or null name is rejected before trimming, so the name sent is never empty.
		if (StringUtils.isBlank(displayName)) {
			if(callback != null) {
				callback.onFailed();
			}
			return null;
		}

		// Trim the display name to at most 20 characters
		String newDisplayName = displayName.trim();
		// A long name is cut to 20 characters and then trimmed again, so a cut that lands after a
		// space leaves no trailing space; for example 19 letters, a space and more text give 19
		// characters.
		if (newDisplayName.length() > 20) {
			newDisplayName = newDisplayName.substring(0, 20).trim();
		}

		// Set display name on the server.
		int patientIndex = Session.getPatientIndex(patient);
		if (patientIndex < 0) {
			if (callback != null) {
				callback.onFailed();
			}
			return null;
		}
		return sendDisplayNameRequest(patientIndex, newDisplayName, new DisplayNameUpdateCallback(patient, newDisplayName, callback));
	}

	private static AsyncTask sendDisplayNameRequest(int patientIndex, String newDisplayName, DisplayNameCallback callback) {
		ServiceRequest task = new ServiceRequest<>(new DisplayNameResponseListener(callback));
		task.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);
		try {
			String xml = buildDisplayNameXml(patientIndex, newDisplayName);
			task.sendRequest("preferences/setPatientDisplayName", xml, -1);
		} catch (IOException e) {
			if (callback != null) {
				callback.onFailed();
			}
		}
		return task;
	}

	private static String buildDisplayNameXml(int patientIndex, String newDisplayName) throws IOException {
		XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2016_Service);
		writer.startDocumentUtf8();
		writer.startTag("SetPatientDisplayNameRequest");
		writer.writeElement("PatientIndex", Integer.toString(patientIndex));
		writer.writeElement("DisplayName", newDisplayName);
		writer.endTag("SetPatientDisplayNameRequest");
		writer.endDocument();

		return writer.toString();
	}



	/**
	 * Stores the color setting on the device for the given patient's account.
     *
	 * @param patient The patient whose account the setting belongs to.
	 * @param patientIndex The index of the patient.
	 * @param callback A callback indicating if the operation succeeded or not. Can be null.
	 */
	public static void checkAccountMatch(IWPPatient patient, int patientIndex, PersonalizeCallback callback) {
		// isSupported always returns true, so this early exit is never taken.
		if (!isSupported()) {
			if (callback != null) {
				callback.onFailed();
			}
			return;
		}
		boolean saved = BrandedViewUtil.saveColorSetting(patientIndex, patient.getAccountId());
		if (callback != null) {
			if (saved) {
				callback.onSucceeded();
			} else {
				callback.onFailed();
			}
		}
	}

	//Callback Declarations
	public interface DisplayNameCallback {
		void onFailed();
		void onSucceeded();
	}
	public interface PersonalizeCallback {
		void onFailed();
		void onSucceeded();
	}
	public interface PhotoCallback {
		void onFailed();
		void onSucceeded();
	}
}
