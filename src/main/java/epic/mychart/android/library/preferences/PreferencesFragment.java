/*
 * Builds the settings screen from the wp_preferences resource and attaches behavior to specific
 * entries. The screenshot switch is initialized from, and toggled through, MyChartManager. An
 * optional custom locale entry gets a locale listener. The about and tool tip entries open their
 * own dialog fragments instead of the default preference dialog.
 */
package epic.mychart.android.library.preferences;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.tooltips.ToolTipDialogFragment;

/**
 * This fragment is used to show preferences to the user for them to change allowed settings. These settings are
 * defined in the preferences xml file.
 */
public class PreferencesFragment extends PreferenceFragmentCompat {
	/**
	 * Returns the shared manager, or null when fetching it throws; the exception is printed, not
	 * rethrown.
	 */
	final MyChartManager getChartManager() {
		MyChartManager myChartManager = null;
		try {
			myChartManager = MyChartManager.getMyChartManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myChartManager;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String key) {
		addPreferencesFromResource(R.xml.wp_preferences);

		// set up the screenshot switch
		SwitchPreference ssPref = (SwitchPreference) findPreference(getString(R.string.wp_key_preferences_screenshots));
		// The checked state is taken from the manager each time the screen is built, so the switch
		// shows the manager's current value.
		ssPref.setChecked(getChartManager().isScreenshotEnabledInternal());
		ssPref.setOnPreferenceChangeListener(new ScreenshotPreferenceListener(PreferencesFragment.this));

		// set up the custom locale preference, if present
		Preference pref = (EditTextPreference) findPreference(getString(R.string.wp_key_preferences_custom_locale));
		// The custom locale entry may be absent from the resource, so its listener is attached
		// only when the entry is found.
		if (pref != null) {
			pref.setOnPreferenceChangeListener(new epic.mychart.android.library.preferences.LocalePreferenceListener(PreferencesFragment.this));
		}
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// Keys are compared against the string resources; any other dialog preference falls
		// through to the base class's handling.
		if (preference.getKey().equals(getString(R.string.wp_key_preferences_about))) {
			// Passing this makes the fragment the about dialog's target fragment.
			AboutDialogFragment.newInstance(this).show(getFragmentManager(), ".preferences.WPPreferenceFragment.AboutFragment");
		} else if (preference.getKey().equals(getString(R.string.wp_key_preferences_tool_tip))) {
			ToolTipDialogFragment.newInstance().show(getFragmentManager(), "tool tips");
		} else {
			super.onDisplayPreferenceDialog(preference);
		}
	}
}
