/*
 * Shows an About alert with the app's version name and the current year, opened from the
 * preference screen. newInstance stores the about preference key under the "key" argument and sets
 * the calling fragment as target, which PreferenceDialogFragmentCompat reads. onCreateDialog then
 * builds a plain AlertDialog with a title, that message and an OK button.
 */
package epic.mychart.android.library.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceDialogFragmentCompat;

import epic.mychart.android.library.R;

import java.util.Calendar;

/**
 * A dialog fragment that shows the app version and the current year.
 */
public class AboutDialogFragment extends PreferenceDialogFragmentCompat implements DialogInterface.OnClickListener {
	public static AboutDialogFragment newInstance(Fragment frag) {
		Bundle args = new Bundle();

		AboutDialogFragment aboutFrag = new AboutDialogFragment();
		// The key must match the about preference's key, since the base dialog fragment looks up
		// its preference by it.
		args.putString("key", frag.getString(R.string.wp_key_preferences_about));
		aboutFrag.setArguments(args);
		aboutFrag.setTargetFragment(frag, 0);
		return aboutFrag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

		try {
			// The version name comes from the package manager's info for this app. If the lookup
			// throws, the dialog shows only the title and OK button.
			alertDialogBuilder.setMessage(getString(R.string.wp_menuabout_text,
					getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName,
					String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// the message is left unset
		}
		alertDialogBuilder.setTitle(R.string.wp_menu_about);
		// The fragment is its own click listener, so OK simply dismisses the dialog.
		alertDialogBuilder.setPositiveButton(R.string.wp_generic_ok, this);
		return alertDialogBuilder.create();
	}

	/**
	 * Nothing is saved when the dialog closes.
	 */
	@Override
	public void onDialogClosed(boolean positiveResult) {}
}
