/*
 * Applies a locale typed into the custom locale preference. The text is split on '-' into language
 * and country. The resulting locale, or null, becomes both the language and the formatter override
 * on the shared MyChartManager, using the preference's context.
 */
package epic.mychart.android.library.preferences;

import androidx.preference.Preference;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.MyChartManager;

import java.util.Locale;

/**
 * A listener that allows a custom locale to be set in the app preferences.
 */
/* package */ class LocalePreferenceListener implements Preference.OnPreferenceChangeListener  {
	final PreferencesFragment fragment;

	/* package */ LocalePreferenceListener(PreferencesFragment frag) {
		fragment = frag;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String[] split;
		String s = (newValue != null) ? newValue.toString() : null;
		// Blank or null input gives an empty split, so locale stays null.
		if (!StringUtils.isBlank(s)) {
			split = s.split("-");
		} else {
			split = new String[0];
		}
		Locale locale = null;
		// For example, "en-US" gives language en and country US, and "fr" gives language fr. Three
		// or more parts, such as "a-b-c", leave locale null.
		if (split.length == 2) {
			locale = new Locale(split[0], split[1]);
		} else if (split.length == 1) {
			locale = new Locale(split[0]);
		}
		try {
			MyChartManager.getMyChartManager().setLanguageLocaleOverrideInternal(preference.getContext(), locale);
			MyChartManager.getMyChartManager().setFormatterLocaleOverrideInternal(preference.getContext(), locale);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
