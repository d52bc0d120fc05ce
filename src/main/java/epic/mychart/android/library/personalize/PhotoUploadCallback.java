/*
 * Wraps a caller's photo callback for the server upload path. Once the server reports success, it
 * saves the photo uri as the device setting for the patient's account and index. It reports
 * success onward only if that save worked.
 */
package epic.mychart.android.library.personalize;

import android.net.Uri;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * A callback that handles the uploading of the profile picture.
 */
/* package */ final class PhotoUploadCallback implements PatientPersonalizer.PhotoCallback {
	final PatientPersonalizer.PhotoCallback callback;
	final Uri uri;
	final IWPPatient patient;
	final int index;

	/* package */ PhotoUploadCallback(Uri uri, IWPPatient patient, int index, PatientPersonalizer.PhotoCallback callback) {
		this.uri = uri;
		this.patient = patient;
		this.index = index;
		this.callback = callback;
	}

	@Override
	public void onFailed() {
		if (callback != null) {
			callback.onFailed();
		}
	}

	@Override
	public void onSucceeded() {
		// This runs only after the server accepted the upload, so the local setting follows the
		// server state; a failed save becomes onFailed for the caller.
		boolean saved = BrandedViewUtil.saveUriSetting(uri, patient.getAccountId(), index);
		if (callback != null) {
			if (saved) {
				callback.onSucceeded();
			} else {
				callback.onFailed();
			}
		}
	}
}
