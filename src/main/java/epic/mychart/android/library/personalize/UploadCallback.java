/*
 * Handles the result of copying the photo for LegacyPersonalizeFragment. On success it opens the
 * cropper; on failure it shows a toast.
 */
package epic.mychart.android.library.personalize;

import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.RequestCallback;
import epic.mychart.android.library.customobjects.ExternalFileInfo;

import java.io.IOException;

/**
 * Goes on with the legacy personalize screen's photo once it is in a file of the app: crops it.
 */
class UploadCallback implements RequestCallback {
    final LegacyPersonalizeFragment fragment;

    UploadCallback(LegacyPersonalizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ExternalFileInfo info) {
        // Called on the UI thread with the app-side copy of the photo.
        fragment.launchCropper(info);
    }

    @Override
    public void onError(IOException e) {
        // The toast is skipped when the fragment has no context any more.
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), R.string.wp_generic_toast_extstoragenotavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing, because onSuccess and onError already cover both outcomes.
     */
    @Override
    public void onComplete(ExternalFileInfo info) {
    }
}
