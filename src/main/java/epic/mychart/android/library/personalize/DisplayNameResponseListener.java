/*
 * Reports the outcome of a display-name update to one callback as onSucceeded or onFailed; network
 * and server errors always count as failure.
 */
package epic.mychart.android.library.personalize;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * A private class that handles the response from the server to setting a patient display name.
 */
/* package */ final class DisplayNameResponseListener implements ResponseListener<String> {
	/**
	 * May be null; every path checks it before calling.
	 */
	final PatientPersonalizer.DisplayNameCallback callback;

	/* package */ DisplayNameResponseListener(PatientPersonalizer.DisplayNameCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(String result) {
		// With no callback there is nothing to notify, so the response is not parsed.
		if (callback == null) {
			return;
		}
		String status = XmlUtils.getElementText(result, "Status");
		// A Status of "0" means failure; any other value, including a missing element, counts as
		// success.
		if ("0".equals(status)) {
			callback.onFailed();
		} else {
			callback.onSucceeded();
		}
	}

	@Override
	public void onError(ServerResponse errorResponse) {
		// The error details are dropped; the callback only learns that the update failed.
		if (callback != null) {
			callback.onFailed();
		}
	}
}
