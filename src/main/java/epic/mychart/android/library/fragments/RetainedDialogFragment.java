package epic.mychart.android.library.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A retained DialogFragment which builds its dialog from a stored builder when recreated.
 */
public class RetainedDialogFragment extends androidx.fragment.app.DialogFragment {

	private androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
	private DismissListener dismissListener;


	public static RetainedDialogFragment newInstance() {
		return new RetainedDialogFragment();
	}

	/**
	 * Constructs a new RetainedDialogFragment and sets the retainInstance flag to true.
	 */
	public RetainedDialogFragment(){
		// The instance survives configuration changes, so the stored builder and listener stay set
		// when the dialog is rebuilt.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog result = null;
		// Without a builder, the plain dialog from the base class is used, which has no content
		// from this fragment.
		if (dialogBuilder == null){
			//Use default dialog if we don't have a stored builder
			result = super.onCreateDialog(savedInstanceState);
		}
		else {
			result = dialogBuilder.create();
		}

		//This is a safety so the user doesn't accidentally dismiss the dialog
		result.setCanceledOnTouchOutside(false);

		return result;
	}

	/**
	 * Stores the builder object required to create the Dialog which this Fragment returns.
	 * @param newBuilder The AlertDialog.Builder to use to create this Fragment's Dialog
	 */
	public void setDialogBuilder(androidx.appcompat.app.AlertDialog.Builder newBuilder) {dialogBuilder = newBuilder;}

	/**
	 * Sets the dismiss listener for this fragment.
	 * @param newDismissListener The new dismiss listener.
	 */
	public void setDismissListener(DismissListener newDismissListener) {dismissListener = newDismissListener;}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// The listener runs before the base handling so it sees the cancel before the fragment
		// reacts to it.
		if (dismissListener != null){
			dismissListener.onCancel(dialogInterface);
		}

		super.onCancel(dialogInterface);
	}

	@Override
	public void onDestroyView() {
		Dialog dialog = getDialog();
		// Without this, destroying the view during a configuration change would send the dismiss
		// message and close the retained dialog.
		if (dialog != null && getRetainInstance()) {
			//Clear the dismiss message so the retained dialog is not dismissed along with the view
			dialog.setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// A cancel also leads to a dismiss, so a listener may get both onCancel and onDismiss for
		// one close.
		if (dismissListener != null){
			dismissListener.onDismiss(dialogInterface);
		}

		super.onDismiss(dialogInterface);
	}

	public interface DismissListener {
		void onDismiss(DialogInterface dialog);
		void onCancel(DialogInterface dialog);
	}

}
