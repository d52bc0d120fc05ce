package epic.mychart.android.library.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.k;
import androidx.fragment.app.Fragment;
import androidx.preference.o;

import epic.mychart.android.library.R;

import java.util.Calendar;

/**
 * A dialog fragment that shows the app version and the current year.
 */
public class AboutDialogFragment extends o implements DialogInterface.OnClickListener {
	public static AboutDialogFragment newInstance(Fragment frag) {
		Bundle args = new Bundle();

		AboutDialogFragment aboutFrag = new AboutDialogFragment();
		// The key of the About preference is passed so the dialog base class can find its target
		// preference.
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
	public Dialog a(Bundle savedInstanceState) {
		k.a_2 alertDialogBuilder = new k.a_2(getContext());

		// If the package info cannot be found, the dialog is shown with a title and OK button but
		// no message.
		try {
			// The message gets the app version name and the current year from the device clock.
			alertDialogBuilder.a(getString(R.string.wp_menuabout_text,
					getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName,
					String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// the message is left unset
		}
		alertDialogBuilder.b(R.string.wp_menu_about);
		alertDialogBuilder.c(R.string.wp_generic_ok, this);
		return alertDialogBuilder.a();
	}

	@Override
	public void k(boolean positiveResult) {}
}
