/*
 * Shows a progress dialog while a visit guide is requested, and polls until the request settles.
 * onCreateDialog builds the dialog and starts the first request, and each response goes to
 * handleResponse. A success goes to the set listener, or else to the host activity, and the dialog
 * is dismissed. While the request is in progress, another check is posted after 300 ms. Otherwise
 * the spinner is swapped for a gray cancel icon with a failure message.
 */
package epic.mychart.android.library.appointments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.GetVisitGuideResponse;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.BrandedViewUtil;

public class VisitGuideDialogFragment extends DialogFragment implements AppointmentService.VisitGuideListener {
	public interface OnVisitGuideResponseListener {
		void onVisitGuideResponse(GetVisitGuideResponse response);
	}

	/**
	 * Read by handleResponse. From 16 to 29 the longer-wait message shows, and from 30 on polling
	 * stops and failure is shown.
	 */
	int loadCount = 0;
	/**
	 * Optional; when it is null, success is delivered to the host activity instead.
	 */
	private OnVisitGuideResponseListener listener;

	final void fetchVisitGuide() {
		AppointmentService.loadVisitGuide(this);
	}

	private void handleResponse(GetVisitGuideResponse response) {
		// The cancel icon is cleared of any earlier filter and tinted gray. Only the failure
		// branches use it, and they guard against getDrawable returning null.
		Drawable red = ContextCompat.getDrawable(getContext(), R.drawable.wp_icon_cancel);
		if (red != null) {
			red.clearColorFilter();
		}
		BrandedViewUtil.applyColorFilter(red, Color.GRAY);

		switch (response.getFileStatus()) {
			case SUCCESS:
				if (listener != null) {
					listener.onVisitGuideResponse(response);
					dismiss();
				} else {
					// Without a set listener, the host activity must implement the interface, or
					// the dialog stays open in its failure state.
					try {
						((OnVisitGuideResponseListener)getActivity()).onVisitGuideResponse(response);
						dismiss();
					} catch (ClassCastException e) {
						// ClassCastException implies that the activity we're trying to cast is not an implementation of the interface
						showMessage(getString(R.string.wp_pvg_loading_failed));
						((ProgressDialog)getDialog()).setIndeterminateDrawable(red);
						if (red != null) {
							red.setBounds(0, 0, red.getIntrinsicWidth(), red.getIntrinsicHeight());
						}
					}
				}
				break;
			case INPROGRESS:
				if (loadCount < 30) { // poll again every 300 ms, up to 30 times
					// Example: with loadCount 10 the initial text is shown, and with 20 the
					// longer-wait text.
					if (loadCount > 15) {
						showMessage(getString(R.string.wp_pvg_loading_longer));
					} else {
						showMessage(getString(R.string.wp_pvg_loading_initialtext));
					}
					(new Handler()).postDelayed(new PollRunnable(this), 300);
				} else {
					// This branch is reached once loadCount is 30 or more, so no further check is
					// posted.
					showMessage(getString(R.string.wp_pvg_loading_failed));
					((ProgressDialog)getDialog()).setIndeterminateDrawable(red);
					if (red != null) {
						red.setBounds(0, 0, red.getIntrinsicWidth(), red.getIntrinsicHeight());
					}
				}
				break;
			// Both statuses share the same failure display.
			case FAILED:
			case INVALID:
				showMessage(getString(R.string.wp_pvg_loading_failed));
				((ProgressDialog)getDialog()).setIndeterminateDrawable(red);
				if (red != null) {
					red.setBounds(0, 0, red.getIntrinsicWidth(), red.getIntrinsicHeight());
				}
				break;
		}
	}

	private void showMessage(String message) {
		((ProgressDialog)getDialog()).setMessage(message);
	}

	public static VisitGuideDialogFragment newInstance() {
		return new VisitGuideDialogFragment();
	}

	public void setListener(OnVisitGuideResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onVisitGuideLoaded(GetVisitGuideResponse response) {
		handleResponse(response);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// It must be a ProgressDialog, because showMessage and the failure branches cast
		// getDialog() to this type.
		ProgressDialog dialog = new ProgressDialog(this.getActivity(), 0);
		dialog.setTitle(R.string.wp_pvg_loading_title);
		dialog.setMessage(getString(R.string.wp_pvg_loading_initialtext));
		dialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.wp_pvg_loading_dismiss), new RetryClickListener(this));

		// Each creation of the dialog starts a new request.
		fetchVisitGuide();

		return dialog;
	}

	@Override
	public void onError(ServerResponse response) {
		showMessage(getString(R.string.wp_pvg_loading_failed));
	}
}
