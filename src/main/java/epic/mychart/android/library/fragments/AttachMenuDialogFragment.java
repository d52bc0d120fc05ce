package epic.mychart.android.library.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for a dialog fragment allowing the user to select a method by which to add an attachment
 */
public class AttachMenuDialogFragment extends androidx.fragment.app.DialogFragment {

	/**
	 * Enum representing possible methods of getting an attachment
	 */
	public enum AttachType{
		ImagePick,
		ImageTake,
		VideoPick,
		VideoTake,
		FilePick,
		None
	}

	/**
	 * An interface implemented by objects wishing to receive the results of the selection from
	 * this dialog
	 */
	public interface AttachMenuCallback{
		PermissionUtils.PermissionCallback imageTakePermission();
		PermissionUtils.PermissionCallback imagePickPermission();
		PermissionUtils.PermissionCallback videoTakePermission();
		PermissionUtils.PermissionCallback videoPickPermission();
		PermissionUtils.PermissionCallback filePickPermission();


		void onAttachCancelled();

	}

	//Keeps track of what the fragment was instantiated with as the options to display
	final AttachType[] selectedTypes = new AttachType[]{AttachType.None, AttachType.None, AttachType.None, AttachType.None, AttachType.None};

	AttachMenuCallback callback;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails fast at attach time so a host without the callback cannot reach onCancel or a
		// click with a null callback.
		if (!(context instanceof AttachMenuCallback)){
			throw new ClassCastException(context.toString() + " must implement " + AttachMenuCallback.class.getName());
		}
		callback = (AttachMenuCallback) context;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Assumes the fragment is still attached; callback is null after onDetach.
		callback.onAttachCancelled();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if(callback != null) {
			callback = null;
		}
	}

	/**
	 * Creates a new instance of the AttachMenuDialogFragment with the specified options
	 * @param canCapture Whether the options to take a new photo or video should be available
	 * @param allowImage Whether photos are allowed
	 * @param allowVideo Whether videos are allowed
	 * @param allowFile Whether the option to pick an existing file should be available
     * @return The new instance
     */
	public static AttachMenuDialogFragment newInstance(boolean canCapture, boolean allowImage, boolean allowVideo, boolean allowFile) {
		AttachMenuDialogFragment frag = new AttachMenuDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("canCapture", canCapture);
		args.putBoolean("allowImage", allowImage);
		args.putBoolean("allowVideo", allowVideo);
		args.putBoolean("allowFile", allowFile);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Missing arguments default to false, so with no flags the dialog shows no items.
		boolean canCapture = getArguments().getBoolean("canCapture", false);
		boolean allowImage = getArguments().getBoolean("allowImage", false);
		boolean allowVideo = getArguments().getBoolean("allowVideo", false);
		boolean allowFile = getArguments().getBoolean("allowFile", false);

		List<CharSequence> options = new ArrayList<>();
		// i tracks the next free slot so selectedTypes[k] matches the k-th dialog item; for
		// example, canCapture false with image and file allowed gives ImagePick at 0 and FilePick
		// at 1.
		int i = 0;
		// Capture options require both canCapture and the media type, while pick options only need
		// the media type.
		if (canCapture && allowImage){
			options.add(getString(R.string.wp_attach_addmenuphoto));
			selectedTypes[i] = AttachType.ImageTake;
			i++;
		}
		if (allowImage){
			options.add(getString(R.string.wp_attach_addmenuchoosephoto));
			selectedTypes[i] = AttachType.ImagePick;
			i++;
		}
		if (canCapture && allowVideo) {
			options.add(getString(R.string.wp_attach_addmenuvideo));
			selectedTypes[i] = AttachType.VideoTake;
			i++;
		}
		if (allowVideo) {
			options.add(getString(R.string.wp_attach_addmenuchoosevideo));
			selectedTypes[i] = AttachType.VideoPick;
			i++;
		}
		if(allowFile){
			options.add(getString(R.string.wp_attach_addmenuchooserdocument));
			// i is not advanced here because FilePick is always the last option.
			selectedTypes[i] = AttachType.FilePick;
		}

		CharSequence[] optsArray = options.toArray(new CharSequence[options.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.wp_attach_addmenutitle);
		builder.setItems(optsArray, new AttachMenuClickListener(this));
		return builder.create();
	}




}
