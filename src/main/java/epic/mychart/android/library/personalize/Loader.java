/*
 * Counts the PatientPersonalizer requests still running in pending, and this one object is the
 * callback for the name, colour-check and photo requests alike. Each answer takes one off the
 * count, whether it succeeded or failed. A failure also sets the sticky failed flag. When the
 * count reaches zero, the flag decides between the LoadCallback's onSuccess and onFailure. The
 * caller builds a Loader with its callback and calls save once.
 */
package epic.mychart.android.library.personalize;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.utilities.AuthState;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Sends the changes of the personalize list (nickname, colour, photo of each person) and tells the
 * callback once every request has answered: success only when all of them succeeded.
 */
final class Loader implements PatientPersonalizer.DisplayNameCallback, PatientPersonalizer.PhotoCallback,
        PatientPersonalizer.PersonalizeCallback {
    interface LoadCallback {
        void onFailure();

        void onSuccess();
    }

    private final LoadCallback callback;
    // One more than the requests still running while they are being sent, so that a request
    // answering at once does not finish the save early.
    private int pending = 1;
    /**
     * Set by any failed step and never cleared, so one failure makes the whole save end in
     * onFailure.
     */
    private boolean failed;

    Loader(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Skips people who are not IWPPatient or have nothing changed. Each changed part of a person
     * adds one to pending before its request goes out, so every request has its own count to
     * remove when it answers.
     */
    void save(Context context, List<PersonalizeData> items) {
        for (PersonalizeData item : items) {
            if (!(item.getPerson() instanceof IWPPatient) || !item.hasChanges(context)) {
                continue;
            }
            IWPPatient patient = (IWPPatient) item.getPerson();
            if (item.hasCustomName()) {
                pending++;
                PatientPersonalizer.setPatientDisplayName(patient, item.getDisplayName(), this);
            }
            if (item.hasCustomColor(context)) {
                pending++;
                PatientPersonalizer.checkAccountMatch(patient, item.getColor(context), this);
            }
            if (item.hasPhotoChanges()) {
                pending++;
                // A deleted photo is sent as Uri.EMPTY. A new photo is first written to a file,
                // and a null uri from writePhoto finishes that step as a failure without sending
                // anything.
                Uri photoUri = item.getPhotoStatus() == PhotoStatus.PHOTO_DELETED ? Uri.EMPTY : writePhoto(context, item.getPhoto(context));
                if (photoUri == null) {
                    onFailed();
                } else {
                    PatientPersonalizer.setPatientPhoto(context, patient, photoUri, this);
                }
            }
        }
        // Drops the extra count held since construction. Example: two requests are sent, so
        // pending is 3; both answer, leaving 1; this call makes it 0 and reports. If nothing was
        // sent, this call alone reports success.
        onSucceeded();
    }

    /**
     * Writes the new photo to a file of the app, as the photo request reads it from a uri.
     */
    private static Uri writePhoto(Context context, Bitmap photo) {
        // Returns null when there is no bitmap, when the file is not there or when writing throws,
        // and the stream is closed in every case; save counts a null uri as a failed photo step.
        ExternalFile file = new ExternalFile(context, ExternalFile.StorageType.PERMANENT, "jpg");
        if (photo == null || !file.exists()) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file.getFile());
            // The bitmap is written as JPEG at quality 90.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getUri();
        } catch (IOException e) {
            return null;
        } finally {
            AuthState.closeQuietly(out);
        }
    }

    @Override
    public void onFailed() {
        // A failure still ends its step, so the count reaches zero just as it does after a
        // success.
        failed = true;
        onSucceeded();
    }

    @Override
    public void onSucceeded() {
        // Reports only when the count drops to exactly zero, that is, when the last outstanding
        // step ends.
        if (--pending == 0) {
            if (failed) {
                callback.onFailure();
            } else {
                callback.onSuccess();
            }
        }
    }
}
