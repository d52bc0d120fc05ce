/*
 * Turns a tap on a row of the attach menu into a permission request for the matching attach
 * action. The row index is looked up in the fragment's selectedTypes array, and PermissionUtils is
 * handed the permissions that action needs, error texts and the PermissionCallback that the host
 * returns for that action.
 */
package epic.mychart.android.library.fragments;

import android.Manifest;
import android.content.DialogInterface;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.utilities.PermissionUtils;

/**
 * DialogInterface.OnClickListener class for the selection dialog shown when adding an attachment
 */
class AttachMenuClickListener implements DialogInterface.OnClickListener{
	final AttachMenuDialogFragment fragment;

	AttachMenuClickListener(AttachMenuDialogFragment fragment) {this.fragment = fragment;}

	public void onClick(DialogInterface dialogInterface, int i) {
		// Row index i matches selectedTypes because onCreateDialog fills both in the same order;
		// e.g. with only allowImage and allowFile set, row 0 is ImagePick and row 1 is FilePick. A
		// None entry matches no case and does nothing.
		switch (fragment.selectedTypes[i]){
			case ImageTake:
				// Capture actions ask for CAMERA plus WRITE_EXTERNAL_STORAGE, while pick actions
				// ask only for storage. The cast throws if the hosting activity is not a
				// MyChartActivity.
				PermissionUtils.requestPermissions((MyChartActivity) fragment.getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtils.PermissionErrorMode.SHOW_IF_NEVER_ASK_AGAIN, R.string.wp_permissions_photo_error_title, R.string.wp_permissions_photo_take_error_message, fragment.callback.imageTakePermission());
				break;
			case ImagePick:
				PermissionUtils.requestPermissions((MyChartActivity) fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtils.PermissionErrorMode.SHOW_IF_NEVER_ASK_AGAIN, R.string.wp_permissions_photo_select_error_title, R.string.wp_permissions_photo_select_error_message, fragment.callback.imagePickPermission());
				break;
			case VideoTake:
				PermissionUtils.requestPermissions((MyChartActivity) fragment.getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtils.PermissionErrorMode.SHOW_IF_NEVER_ASK_AGAIN, R.string.wp_permissions_video_error_title, R.string.wp_permissions_video_error_message, fragment.callback.videoTakePermission());
				break;
			case VideoPick:
				PermissionUtils.requestPermissions((MyChartActivity) fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtils.PermissionErrorMode.SHOW_IF_NEVER_ASK_AGAIN, R.string.wp_permissions_video_select_error_title, R.string.wp_permissions_video_select_error_message, fragment.callback.videoPickPermission());
				break;
			case FilePick:
				PermissionUtils.requestPermissions((MyChartActivity) fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtils.PermissionErrorMode.SHOW_IF_NEVER_ASK_AGAIN, R.string.wp_permissions_file_select_error_title, R.string.wp_permissions_file_select_error_message, fragment.callback.filePickPermission());
				break;
		}
	}
}
