package epic.mychart.android.library.api.patient;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.personalize.PatientPersonalizer;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An interface for getting information about the current patient and patient personalizing it.
 */
@Deprecated
public final class WPAPIPatientManager {
    private WPAPIPatientManager() {

    }


    /**
     * If we can set patient's color.
     *
     * @return True if we can
     */
    public static boolean canSetColor() {
        return PatientPersonalizer.isSupported();
    }

    /**
     * If we can set patient's nickname.
     *
     * @return True if we can
     */
    public static boolean canSetNickname() {
        return PatientPersonalizer.canPersonalize();
    }

    /**
     * If we can set patient's photo.
     *
     * @return True if we can
     */
    public static boolean canSetPhoto() {
        return PatientPersonalizer.canUploadPhoto();
    }

    /**
     * Gets the current patient.
     */
    public static IWPPatient getCurrentPatient() {
        return Session.getCurrentPatientAccess();
    }

    /**
     * Gets a copied list of all of the patients whose records are currently accessible to this user.
     *
     * @return A copy of the list that contains all of the patients this user has access to.
     */
    public static List<IWPPatient> getPatients() {
        // A null or empty session list both return an immutable empty list; callers must not add
        // to it.
        List<? extends IWPPatient> patientAccesses = Session.getPatientAccessList();
        if (patientAccesses == null || patientAccesses.isEmpty()) {
            return Collections.emptyList();
        }
        // A fresh copy is returned, so changes to it do not alter the session's list.
        return new ArrayList<IWPPatient>(patientAccesses);
    }

    /**
     * Set the patient's color to match the account color code.
     *
     * @param patient       The specified patient. If the patient is the current patient, the passed in object should be the same object return by getCurrentPatient.
     * @param accountIndex  The colorcode of the patient.
     * @param listener Callback to listen to the result.
     */
    public static void setColor(final IWPPatient patient, int accountIndex, final IWPOnChangeColorListener listener) {
        // The access check runs before the listener null check, so a null listener is accepted and
        // the failure is silent.
        if (!WPAPIPatientManager.canSetColor()) {
            if (listener != null) {
                listener.onFailed(new WPError("Invalid access", WPError.WPErrorType.MISSING_SECURITY));
            }
            return;
        }

        PatientPersonalizer.checkAccountMatch(patient, accountIndex, new PatientPersonalizer.PersonalizeCallback() {
            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed(new WPError("Fail to set color", WPError.WPErrorType.GENERIC_FAILURE));
                }
            }

            @Override
            public void onSucceeded() {
                if (listener != null) {
                    listener.onSucceeded();
                }
            }
        });
    }

    /**
     * Sets the current patient index.
     *
     * @param context The context for any communication that has to happen behind the scenes.
     * @param patient The patient that we'll switch to.
     */
    public static void setCurrentPatient(Context context, IWPPatient patient) {
        // The patient is located by equals() in the copied list; a patient not in the list is
        // ignored with no error or callback.
        int index = getPatients().indexOf(patient);
        if (index >= 0) {
            // The session stores the position in the patient access list, so this index must
            // follow the same order as getPatients().
            Session.setLocalUserIndex(context, index);
        }
    }

    /**
     * Set the patient's nickname.
     *
     * @param patient             The specified patient. If the patient is the current patient, the passed in object should be the same object return by getCurrentPatient.
     * @param nickname            The nickname that user wants to set.
     * @param listener Callback to listen to the result.
     * @return The async task. May be null.
     */
    public static AsyncTask setNickname(final IWPPatient patient, String nickname, final IWPOnChangeNicknameListener listener) {
        if (!WPAPIPatientManager.canSetNickname()) {
            if (listener != null) {
                listener.onFailed(new WPError("Invalid access", WPError.WPErrorType.MISSING_SECURITY));
            }
            return null;
        }

        // The 20-character limit is checked on the untrimmed input, so padding spaces count toward
        // it; a null nickname throws here.
        if (nickname.length() > 20) {
            if (listener != null) {
                listener.onFailed(new WPError("Nickname more than 20 characters", WPError.WPErrorType.GENERIC_FAILURE));
            }
            return null;
        }

        String trimmedNickname = nickname.trim();
        // The check uses the untrimmed nickname, so an all-space entry such as "   " is not empty
        // and is sent as an empty trimmed name.
        if (TextHelper.isNullOrEmpty(nickname)) {
            // An empty nickname falls back to the patient's name, cut to 20 characters and trimmed
            // again so a cut at a space leaves no trailing blank.
            trimmedNickname = patient.getName().trim();
            if (trimmedNickname.length() > 20) {
                trimmedNickname = trimmedNickname.substring(0, 20).trim();
            }
        }

        // Returns the task from the personalizer so the caller can track or cancel it; null is
        // returned only on the early failures above.
        return PatientPersonalizer.setPatientDisplayName(patient, trimmedNickname, new PatientPersonalizer.DisplayNameCallback() {
            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed(new WPError("Fail to set nickname", WPError.WPErrorType.GENERIC_FAILURE));
                }
            }

            @Override
            public void onSucceeded() {
                if (listener != null) {
                    listener.onSucceeded();
                }
            }
        });
    }

    /**
     * Set the patient's photo.
     *
     * @param context             The context for any communication that has to happen behind the scenes.
     * @param patient             The specified patient. If the patient is the current patient, the passed in object should be the same object return by getCurrentPatient.
     * @param photoUri            The URI of the photo to set.
     * @param listener Callback to listen to the result.
     * @return The async task. May be null.
     */
    public static AsyncTask setPhoto(Context context, final IWPPatient patient, Uri photoUri, final IWPOnChangePhotoListener listener) {
        if (!canSetPhoto()) {
            if (listener != null) {
                listener.onFailed(new WPError("Invalid access", WPError.WPErrorType.MISSING_SECURITY));
            }
            return null;
        }

        // Unlike color and nickname, photo upload uses its own capability check, canUploadPhoto.
        return PatientPersonalizer.setPatientPhoto(context, patient, photoUri, new PatientPersonalizer.PhotoCallback() {
            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed(new WPError("Fail to set photo", WPError.WPErrorType.GENERIC_FAILURE));
                }
            }

            @Override
            public void onSucceeded() {
                if (listener != null) {
                    listener.onSucceeded();
                }
            }
        });
    }

    /**
     * Listener for callback when setting patient's color.
     */
    public interface IWPOnChangeColorListener {

        /**
         * Called when successfully changed the the patient's color.
         */
        void onSucceeded();

        /**
         * Called When the patient's color fail to change.
         *
         * @param error the error associated with this failure.
         */
        void onFailed(WPError error);
    }

    /**
     * Listener for callback when setting patient's nickname.
     */
    public interface IWPOnChangeNicknameListener {

        /**
         * Called when successfully changed the the patient's nickname.
         */
        void onSucceeded();

        /**
         * Called When the patient's nickname fail to change.
         *
         * @param error the error associated with this failure.
         */
        void onFailed(WPError error);
    }

    /**
     * Listener for callback when setting patient Photo.
     */
    public interface IWPOnChangePhotoListener {

        /**
         * Called when successfully changed the the patient Photo.
         */
        void onSucceeded();

        /**
         * Called When the patient photo fail to change.
         *
         * @param error the error associated with this failure.
         */
        void onFailed(WPError error);
    }
}
