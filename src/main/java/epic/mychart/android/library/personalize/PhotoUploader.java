/*
 * Starts a thread that copies the photo at the picked uri into an app file with
 * ExternalFile.create, choosing temporary or permanent storage. The result is then posted back to
 * the UI thread. There the callback gets onError or onSuccess, followed in both cases by
 * onComplete.
 */
package epic.mychart.android.library.personalize;

import android.app.Activity;

import epic.mychart.android.library.custominterfaces.RequestCallback;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.customobjects.ExternalFileInfo;

import java.io.IOException;

/**
 * Brings a picked photo that has no path on the device into a file of the app, in the background,
 * so that it can be cropped.
 */
final class PhotoUploader {
    private PhotoUploader() {
    }

    static void uploadPhoto(final Activity activity, final ExternalFileInfo fileInfo, final boolean temporary, final RequestCallback callback) {
        // The copy runs off the main thread, and every callback runs on the activity's UI thread.
        new Thread(() -> {
            ExternalFile file = ExternalFile.create(activity, temporary ? ExternalFile.StorageType.TEMPORARY : ExternalFile.StorageType.PERMANENT, fileInfo.getUri());
            // A null file from ExternalFile.create means the copy failed; it becomes an
            // IOException for onError.
            final ExternalFileInfo uploaded = file == null ? null : new ExternalFileInfo(activity, file);
            activity.runOnUiThread(() -> {
                if (uploaded == null) {
                    callback.onError(new IOException("The photo could not be read."));
                } else {
                    // The copy keeps the attachment type of the picked file.
                    uploaded.setAttachmentType(fileInfo.getAttachmentType());
                    callback.onSuccess(uploaded);
                }
                // Called after either branch; it receives null when the copy failed.
                callback.onComplete(uploaded);
            });
        }).start();
    }
}
