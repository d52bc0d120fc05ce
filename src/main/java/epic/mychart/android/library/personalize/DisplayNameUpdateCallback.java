/*
 * Wraps a caller's callback so that a successful display-name save also stores the nickname on the
 * local patient before the caller hears of it.
 */
package epic.mychart.android.library.personalize;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.general.PatientAccess;

/**
 * A callback that stores the new display name on the patient once the server has accepted it.
 */
/* package */ final class DisplayNameUpdateCallback implements PatientPersonalizer.DisplayNameCallback {
	final PatientPersonalizer.DisplayNameCallback callback;
	final IWPPatient patient;
	final String displayName;

	/* package */ DisplayNameUpdateCallback(IWPPatient patient, String displayName, PatientPersonalizer.DisplayNameCallback callback) {
		this.patient = patient;
		this.displayName = displayName;
		this.callback = callback;
	}

	@Override
	public void onFailed() {
		// On failure the local nickname is left as it was.
		if (callback != null) {
			callback.onFailed();
		}
	}

	@Override
	public void onSucceeded() {
		// Only a PatientAccess can take the nickname; other patient types still report success,
		// with no local change.
		if (patient instanceof PatientAccess) {
			((PatientAccess) patient).setNickname(displayName);
		}
		if (callback != null) {
			callback.onSucceeded();
		}
	}
}
