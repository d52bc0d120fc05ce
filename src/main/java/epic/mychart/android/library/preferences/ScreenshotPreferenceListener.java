package epic.mychart.android.library.preferences;

import androidx.preference.Preference;

/**
 * A listener that toggles the screenshot setting when its preference changes.
 */
/* package */ class ScreenshotPreferenceListener implements Preference.OnPreferenceChangeListener {
	final PreferencesFragment fragment;

	/* package */ ScreenshotPreferenceListener(PreferencesFragment frag) {
		fragment = frag;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The new value is ignored; the setting is flipped from its current stored value, so the
		// switch and the setting stay in step only if they started equal.
		boolean enabled = !fragment.getChartManager().isScreenshotEnabledInternal();
		fragment.getChartManager().setScreenshotEnabledInternal(fragment.getActivity(), enabled);
		return true;
	}
}
