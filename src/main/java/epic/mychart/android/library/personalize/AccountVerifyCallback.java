/*
 * Wraps a caller's photo callback for the server-side photo removal path. When the server reports
 * success, it deletes the device's stored photo setting for the patient's account and index and
 * clears the session photo at that index. Only then does it report onward; a server failure is
 * passed straight through.
 */
package epic.mychart.android.library.personalize;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

/**
 * A callback that removes the locally stored profile picture of a patient once the server
 * has removed it.
 */
/* package */ final class AccountVerifyCallback implements PatientPersonalizer.PhotoCallback {
	final PatientPersonalizer.PhotoCallback callback;
	final IWPPatient patient;
	final int index;

	/* package */ AccountVerifyCallback(IWPPatient patient, int patientIndex, PatientPersonalizer.PhotoCallback callback) {
		this.patient = patient;
		index = patientIndex;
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
		boolean saved = BrandedViewUtil.removeSetting(patient.getAccountId(), index);
		if (saved) {
			Session.clearPatientPhoto(index);
		}
		// A failed local removal turns the server's success into onFailed, so the caller is not
		// told of success while the stored setting remains.
		if (callback != null) {
			if(saved) {
				callback.onSucceeded();
			} else {
				callback.onFailed();
			}
		}
	}
}
