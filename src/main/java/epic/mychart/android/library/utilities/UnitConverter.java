package epic.mychart.android.library.utilities;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Utility functions for unit conversions between systems using localized values.
 */
@SuppressWarnings("TypeMayBeWeakened")
public class UnitConverter {

	//================================================================================
	// Static Functions
	//================================================================================

	/**
	 * Converts a temperature string to localized units.
	 *
	 * @param temperature The string representation of the temperature in Fahrenheit.
	 * @return The string representation of the temperature according to the units on the device.
	 */
	public static String formatTemperature(String temperature) {
		if (StringUtils.isBlank(temperature)) {
			return temperature;
		}

		if (LocaleUtil.isUsLocale()) {
			return temperature + "\u02daF";
		}
		// if not fahrenheit, convert to celsius and input that into the string
		double fahrenheit = Double.parseDouble(temperature);
		// For example, 98.6°F becomes 37°C, shown with at most one decimal place.
		double temp = (fahrenheit - 32.0) * 5 / 9;
		Locale tempLocale = Locale.getDefault();
		// The default locale is swapped briefly so DecimalFormat uses the current locale's
		// separator. It is a global change, so it is not safe across threads.
		Locale.setDefault(LocaleUtil.getFormatLocale());
		DecimalFormat df = new DecimalFormat("0.#");
		String celsius = df.format(temp) + "\u02daC";
		Locale.setDefault(tempLocale);
		return celsius;
	}

	public static double mmolPerLiterToMgPerDl(double mmolPerLiter) {
		return mmolPerLiter * 18.0182;
	}

	public static double kilogramsToPounds(double kg) {
		return kg * 2.20462;
	}

	public static double metersToFeet(double meters) {
		return meters * 3.28084;
	}

	public static double metersToInches(double meters) {
		return meters * 39.3701;
	}

	public static double millimetersToMeters(double mm) {
		return mm / 1000.0;
	}

	public static double metersToMiles(double meters) {
		return meters * 0.000621371;
	}

	public static double fractionToPercent(double fraction) {
		return fraction * 100;
	}
}
