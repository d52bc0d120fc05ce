package epic.mychart.android.library.utilities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.prelogin.WebServer;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static holder for the app's locale state. Each getter fills its cache lazily, and
 * clearCachedLocales must run after any setting changes so that derived locales, the number format
 * and the decimal separator are rebuilt.
 */
public final class LocaleUtil {

    // State used by the localization routine
    private static Locale baseLocale = null;          // Initial locale
    private static Locale systemLocale = null;        // System locale
    private static Locale appLocale = null;           // App locale (UI language)
    private static Locale formatLocale = null;        // Formatter locale (display localization)

    // Defaults
    private static String defaultLanguage = null;     // Default localization language (ISO 639 2 Lang Code)
    private static String allowedLanguages = null;    // Allowed ISO 639 2 Lang Codes
    private static String formatterLocale = null;     // Locale string for display localization (format)
    /**
     * Starts false; loadLocaleSettings reads the stored preference whenever this is not already
     * true.
     */
    private static Boolean localeSet = false;         // TRUE if the server supplied any locale setting

    /**
     * Built from getFormatLocale on first use. It keeps the old locale until clearCachedLocales
     * resets it.
     */
    private static NumberFormat numberFormat = null;  // Cached copy of the number format that matches the formatter locale
    private static Character decimalSeparator = null; // Cached copy of the decimal separator to use for local-formatted reads

    //region configuration

    /**
     * Applies the current form of the user's locale to the Android configuration.
     * @param resources The resources object to update.
     */
    public static void applyResourceLocale(Resources resources) {
        // Load stored settings, defaulting the formatter locale to en-US
        loadLocaleSettings(resources, false);
    }

    /**
     * Updates the Android configuration locale for the specified resources. This will not alter
     * the locale settings, just apply them to the configuration.
     * @param resources The android resources to modify
     */
    public static void updateResourceConfig(Resources resources) {
        Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Set the locale
        config.locale = getAppLocale();

        //set the layout direction
        config.setLayoutDirection(getAppLocale());

        // Update the locale
        resources.updateConfiguration(config, metrics);
    }

    /**
     * Applies the current locale settings to the resources of the given context.
     * @param context The context whose resources are updated
     * @return The same context
     */
    public static Context updateContextConfig(Context context) {
        updateResourceConfig(context.getResources());
        return context;
    }

    /**
     * Returns the format locale for the display of the application.
     * @return The currently-set locale to use for text formatting
     */
    public static Locale getFormatLocale() {
        // The pseudo-locale formats with en-GB
        if (isPseudoLocale()) {
            // Overwrites the cached formatLocale as well, so isRightToLeft and isArabicLocale see
            // en-GB while the pseudo-locale is active.
            formatLocale = new Locale("en", "GB");
            return formatLocale;
        }
        // Make sure the formatter locale has been loaded
        getFormatterLocale();
        Locale currentAppLocale = appLocale;
        //Create a formatLocale if the appLocale is not null
        if (currentAppLocale != null && formatterLocale != null) {
            String currentLanguage = currentAppLocale.getLanguage();
            // Takes the text after the first '-'. For "en-US" that is "US". With no '-', indexOf
            // returns -1 and the whole string is used as the country.
            String currentCountry = formatterLocale.substring(formatterLocale.indexOf('-') + 1);
            formatLocale = new Locale(currentLanguage, currentCountry);
            // isLocaleSupported reads the formatLocale field assigned on the line above, so these
            // two steps must stay in this order.
            if (!isLocaleSupported()) {
                // Fall back to the formatter locale's own language
                formatLocale = new Locale(formatterLocale.indexOf('-') < 0 ? formatterLocale : formatterLocale.substring(0, formatterLocale.indexOf('-')), currentCountry);
            }

            // Apply any overrides
            Locale newFormatLocale = formatLocale;

            //Right-to-left locales format with "en-GB"
            if (LocaleUtil.isRightToLeft()) {
                newFormatLocale = new Locale("en", "GB");
            }
            Locale override = getFormatterOverride();

            if (override != null) {
                formatLocale = newFormatLocale = override;
            }
            // The returned locale can differ from the formatLocale field for right-to-left
            // locales.
            return newFormatLocale;
        }
        else { //Just return the default locale
            // Also reached when appLocale has not been built yet, so calling getAppLocale first
            // changes the result.
            return Locale.getDefault();
        }
    }


    /**
     * Retrieves the current app (display) locale.
     * @return The app locale for display preferences.
     */
    public static Locale getAppLocale() {
        if(isPseudoLocale()) {
            // The pseudo-locale always displays as ar-AE, which forces right-to-left layout.
            appLocale = new Locale("ar", "AE");
            return appLocale;
        }

        // Set the app locale to the system locale if needed
        if (systemLocale == null || !systemLocale.equals(Locale.getDefault())) {
            captureSystemLocale();
            appLocale = null;
        }
        if (appLocale == null) {
            String systemLang = systemLocale.getLanguage();
            // The country comes from the formatter locale when one is set. For "es-MX" with system
            // en_US, the result is en_MX if "en" is allowed.
            String systemCountry = (!TextHelper.isNullOrEmpty(formatterLocale)) ? formatterLocale.substring(formatterLocale.indexOf('-') + 1):systemLocale.getCountry();
            // A plain substring check on the allowed-languages string. allowedLanguages must
            // already be loaded, or this throws NullPointerException.
            if (!allowedLanguages.contains(systemLang)) {
                // App language mismatch -- check default
                String langToUse = (StringUtils.isBlank(defaultLanguage)) ? "en" : defaultLanguage;
                appLocale = new Locale(langToUse, systemCountry );
            } else {
                appLocale = new Locale(systemLang, systemCountry);
            }
        }

        // An override from MyChartManager takes precedence over both the system language and the
        // default language.
        Locale override = getLanguageOverride();
        if (override != null) {
            appLocale = override;
        }

        return appLocale;
    }

    //endregion

    //region public interface

    /**
     * Gets the locale tag to send with requests. The pseudo-locale uses its own tag.
     * @return The current request locale tag
     */
    public static String getRequestLocaleTag() {
        if(isPseudoLocale()) {
            // The pseudo-locale sends its own tag instead of "ar-AE".
            return "zy-Epic";
        } else {
            return getLocaleTag();
        }
    }

    /**
     * Gets the currently-set app locale as a locale tag value (language-country). Returns an
     * empty string if {@code isLocaleSet()} is {@code false}
     * @return The current locale actually set as a locale tag value
     */
    public static String getLocaleTag() {
        // Returns empty when the server did not choose a locale, so requests carry no locale tag.
        return (localeSet)
                ? formatLocaleTag(getAppLocale())
                : "";
    }

    /**
     * Retrieves whether or not the locale or formatter overrides were set by the server (i.e., not
     * the default "en" locale or no formatter locale assignment)
     * @return {@code true} if the server explicitly set any locale or formatter locales.
     */
    public static boolean isLocaleSet() {
        return localeSet;
    }

    /**
     * Gets the cached number format used to parse input strings according to the user's
     * formatter locale.
     * @return The cached number format for parsing input strings
     */
    public static NumberFormat getNumberFormat() {
        // Initialize if necessary
        if (numberFormat == null) {
            numberFormat = NumberFormat.getNumberInstance(getFormatLocale());
            // Allows up to 10 fractional digits so parsed input keeps its precision.
            numberFormat.setMaximumFractionDigits(10);
        }

        // Return the number format
        return numberFormat;
    }

    /**
     * Gets the locale to use for number formatting.
     * @return The cached formatter locale
     */
    public static String getFormatterLocale() {
        if (formatterLocale == null) {
            if(PreferenceStore.isInitialized()) {
                // If preferences are not initialized yet, "en-US" is stored and kept until
                // clearCachedLocales or loadFromServer changes it.
                formatterLocale =
                        PreferenceStore.getSystemString("Preference_Format_Locale", "en-US");
            }
            else {
                //If the preferences haven't been initialized yet, set as en-US
                formatterLocale = "en-US";
            }
        }

        return formatterLocale;
    }

    /**
     * Only the exact tags listed below count as right to left. Any other locale, including other
     * Arabic regions, returns false.
     */
    public static boolean isRightToLeft(){

        String selectedLocale;
        //before testing the Locale for rtl it's important to ensure that we have a valid locale to begin with.
        if ((formatLocale != null) && ((!StringUtils.isBlank(formatLocale.toLanguageTag())))) {
            //if formatLocale has been set
            selectedLocale = formatLocale.toLanguageTag();
        } else if ((!StringUtils.isBlank(formatterLocale))){
            //if formatLocale has not been set. then we fall back on formatterLocole, if it exists
            selectedLocale = formatterLocale;
        } else {
            //otherwise just return false and don't make any rtl adjustments
            return false;
        }

        switch (selectedLocale) {
            case "ar-AE":
            case "ar-LB":
            case "ar-SA":
            case "en-AE":
            case "en-LB":
            case "en-SA":
            // Uses an underscore, unlike the "zy-Epic" request tag.
            case "zy_Epic":

                return true;
            default:
                return false;
        }
    }

    /**
     * True only for ar-SA, ar-AE and ar-LB. en-AE and similar tags return false here even though
     * they are right to left.
     */
    public static boolean isArabicLocale() {
        if (formatLocale != null) {
            //before testing the Locale for 'ar" we need to ensure that we have a valid locale
            return ((StringUtils.isBlank(formatLocale.toLanguageTag())) ||
                    ((!formatLocale.toLanguageTag().equals("ar-SA")) &&
                            (!formatLocale.toLanguageTag().equals("ar-AE")) &&
                                (!formatLocale.toLanguageTag().equals("ar-LB"))))
                    ? false : true;
        } else { //Fall back on the formatter locale string
            return ((StringUtils.isBlank(formatterLocale)) ||
                            ((!formatterLocale.equals("ar-SA")) &&
                            (!formatterLocale.equals("ar-AE")) &&
                                (!formatterLocale.equals("ar-LB"))))
                ? false : true;
        }
    }

    /**
     * Returns false when the short month-date pattern starts with 'd', and also
     * for Arabic locales. The default is true.
     */
    public static boolean isMonthFirst() {
        boolean isMonthFirst = true;
        boolean isArabicLang = isArabicLocale();
        //Return false has arabic has different dateformat
        if (isArabicLang) {
            isMonthFirst = false;
        } else {
            //Find the dateformat and checks what character comes first
            DateFormat format = MyChartDateUtil.getFormat(MyChartDateUtil.DateFormatId.MONTH_DATE_SHORT);
            if (format instanceof SimpleDateFormat) {
                String dateFormatString = ((SimpleDateFormat) format).toPattern();
                if (!StringUtils.isBlank(dateFormatString)) {
                    switch (dateFormatString.substring(0, 1).toLowerCase()) {
                        case "d":
                            isMonthFirst = false;
                            break;
                        case "m":
                            break;
                    }
                }
            }
        }
        return isMonthFirst;
    }

    public static boolean isUsLocale() {
        // getISO3Country throws MissingResourceException for a country with no three-letter code.
        return getFormatLocale().getISO3Country().equalsIgnoreCase("USA");
    }

    public static String getCountryName(String iso2CountryCode) {
        if (iso2CountryCode == null) {
            return null;
        }

        // The country name is shown in the device's language, not the app locale.
        Locale loc = new Locale(Locale.getDefault().getLanguage(), iso2CountryCode);
        return loc.getDisplayCountry();
    }

    /**
     * Convert a number from the display localized format to an actual numeric value.
     * @param display A number as represented by the user in their localized format.
     * @return The value represented by that string (in the user's display locale)
     * @throws ParseException If the number was invalid for the user's locale
     */
    public static double parseNumber(String display) throws ParseException {
        // Read the user's input as a number
        Number val = getNumberFormat().parse(display);
        // NumberFormat.parse stops at the first character it cannot read, so "12abc" gives 12.
        // Empty input throws ParseException.
        return val.doubleValue();
    }

    //endregion

    //region preferences

    /**
     * Save all preferences used for locale settings
     */
    public static void savePreferences() {
        PreferenceStore.setSystemString("Preference_Allowed_Langs", allowedLanguages);
        PreferenceStore.setSystemString("Preference_Default_Lang",
                LocaleUtil.isPseudoLocale() ? "en"
                : defaultLanguage);
        PreferenceStore.setSystemString("Preference_Format_Locale", formatterLocale);
        PreferenceStore.setSystemBoolean("Preference_Locale_Set", localeSet);
    }

    //endregion

    //region utility
    /**
     * Captures the current system locale and stores it in {@code systemLocale}.
     */
    public static void captureSystemLocale() {
        systemLocale = Locale.getDefault();

        // Only the first captured locale becomes the base. Later captures do not replace it.
        if (baseLocale == null) {
            setBaseLocale(systemLocale);
        }
    }

    private static Locale getFormatterOverride() {
        // Any failure, including a missing manager, is treated as having no override.
        try {
            return MyChartManager.getMyChartManager().getFormatterLocaleOverrideInternal();
        } catch (Exception e) {
            // Ignore
            return null;
        }
    }

    private static Locale getLanguageOverride() {
        try {
            return MyChartManager.getMyChartManager().getLanguageLocaleOverrideInternal();
        } catch (Exception e) {
            // Ignore
            return null;
        }
    }

    /**
     * Formats a {@link Locale} to a string using the 'Language-Region' format.
     * @param locale The locale to convert.
     * @return The string representing the given locale.
     */
    public static String formatLocaleTag(Locale locale) {
        return locale.getLanguage() + '-' + locale.getCountry();
    }

    public static char getDecimalSeparator() {
        if (decimalSeparator == null) {
            decimalSeparator = DecimalFormatSymbols.getInstance(getFormatLocale()).getDecimalSeparator();
        }
        return decimalSeparator;
    }

    private static void clearCachedLocales() {
        // Clear cached values
        formatLocale = null;
        appLocale = null;
        systemLocale = null;
        numberFormat = null;
        decimalSeparator = null;
    }

    /**
     * Any of the three sources set to language "zy" turns on the pseudo-locale.
     */
    private static Boolean isPseudoLocale() {
        Locale languageLocaleOverrideInternal = getLanguageOverride();
        Locale formatterLocaleOverrideInternal = getFormatterOverride();
        return (defaultLanguage != null && defaultLanguage.compareToIgnoreCase("zy") == 0) || //Check if normal preference is set
                ((languageLocaleOverrideInternal != null && languageLocaleOverrideInternal.getLanguage().compareToIgnoreCase("zy") == 0) || //Check if an application level override is set
                (formatterLocaleOverrideInternal != null && formatterLocaleOverrideInternal.getLanguage().compareToIgnoreCase("zy") == 0));

    }

    private static boolean isLocaleSupported() {
        if (formatLocale == null){
            return false;
        }

        // Exact equality is required, so a locale with extra variant data does not match.
        Locale[] supportedLocales = Locale.getAvailableLocales();
        for (Locale supportedLocale : supportedLocales) {
            if (supportedLocale.equals(formatLocale)) {
                return true;
            }
        }

        return false;
    }

    //endregion

    //region helpers

    /**
     * Performs initialization of the utility object from the application
     * @param appContext The application context to work within.
     */
    public static void initLocale(Context appContext) {
        // Reset and capture
        Resources resources = appContext.getResources();
        // The device's current locale becomes the base locale, replacing any earlier one.
        LocaleUtil.setBaseLocale(resources.getConfiguration().locale);
        // The reset clears defaultLanguage, so the next step reloads it from preferences.
        resetResourceLocale(resources);
        applyResourceLocale(resources);
    }

    /**
     * Replaces the allowed languages and formatter locale with Arabic values when the
     * pseudo-locale is on, and returns whether it did.
     */
    private static Boolean applyPseudoDefaults() {
        if (isPseudoLocale()) {
            // Apply default pseudo-locales
            allowedLanguages = "ar";
            formatterLocale = "ar-AE";
            // The pseudo-locale never counts as a server-set locale, so getLocaleTag returns
            // empty.
            localeSet = false;
            return true;
        }
        else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Context createLocalizedContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(getAppLocale());
        return context.createConfigurationContext(configuration);
    }

    /**
     * Loads current (or default) locale settings from all preferences and sets the locale for the
     * given resources.
     * @param resources The resources to update
     * @param setNullFormatLocale {@code true} if the formatter locale should stay null when no
     *                                        formatter locale preference is stored
     */
    public static void loadLocaleSettings(Resources resources, boolean setNullFormatLocale) {
        // Load default locale
        if (defaultLanguage == null || allowedLanguages == null) {
            defaultLanguage =
                    PreferenceStore.getSystemString("Preference_Default_Lang", "en");
            allowedLanguages =
                    PreferenceStore.getSystemString("Preference_Allowed_Langs", defaultLanguage);
        }

        // Load remaining defaults as needed
        if (!applyPseudoDefaults()) {
            if (formatterLocale == null) {
                // Passing true lets formatterLocale stay null, which makes getFormatLocale return
                // the device default.
                String defaultedFormatLocale = (setNullFormatLocale ? null : "en-US");
                formatterLocale =
                        PreferenceStore.getSystemString("Preference_Format_Locale", defaultedFormatLocale);
            }
            if (!Boolean.TRUE.equals(localeSet)) {
                localeSet = PreferenceStore.getSystemBoolean("Preference_Locale_Set");
            }
        }

        // Reset any cached locales
        clearCachedLocales();

        // Update resources
        updateResourceConfig(resources);
    }

    private static void setBaseLocale(Locale baseLocale) {
        LocaleUtil.baseLocale = baseLocale;
    }

    public static void resetResourceLocale(Resources resources) {
        // Reset current locale to base
        Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Falls back to the device default when no base locale has been captured yet.
        config.locale = (baseLocale == null) ? Locale.getDefault() : baseLocale;
        resources.updateConfiguration(config, metrics); //noinspection deprecation

        // Forces loadLocaleSettings to reload the default and allowed languages from preferences.
        defaultLanguage = null;
        // Reset any cached locales
        clearCachedLocales();
    }

    //#endregion
    //region server

    /**
     * Loads the locale settings from the settings of the given web server. Any locale values not
     * specified by the server will be set to a default value.
     * @param server The WebServer instance to retrieve settings from.
     * @param resources The resources to apply new locale settings to.
     */
    public static void loadFromServer(WebServer server, Resources resources) {
        // Clear any existing defaults
        localeSet = false;

        // Load all settings from server
        HashMap<String, String> settings = server.getOptions();

        // Lang
        if (settings.containsKey("DEFAULTLANGUAGE")) {
            localeSet = true;
            defaultLanguage = settings.get("DEFAULTLANGUAGE");
        } else {
            defaultLanguage = "en";
        }

        // In pseudo mode, the allowed-languages and formatter keys sent by the server are ignored.
        if (!applyPseudoDefaults()) {
            if (settings.containsKey("ALLOWEDLANGUAGES")) {
                localeSet = true;
                allowedLanguages = settings.get("ALLOWEDLANGUAGES");
            } else {
                // Allow the default language
                allowedLanguages = defaultLanguage;
            }

            // Format locale
            if (settings.containsKey("FORMATTERLOCALE")) {
                localeSet = true;
                formatterLocale = settings.get("FORMATTERLOCALE");
            } else {
                formatterLocale = "en-US";
            }
        }

        // Clear cached locales
        clearCachedLocales();

        // Apply locale changes to resources
        updateResourceConfig(resources);

        // Save preferences
        savePreferences();
    }

    //endregion

    //region broadcast

    /**
     * Handles locale change intents and reinitializes the locale settings.
     */
    public static class LocaleSwitchReceiver extends BroadcastReceiver {
        /**
         * Any broadcast received here triggers a full re-initialization against the receiving
         * context.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fix locale
            initLocale(context);
        }
    }
    //#endregion

    public static int getFlagResource(String flagKey) {
        if (flagKey == null) { return R.drawable.wp_flag_icon_none; }

        // Lowercased with the device locale. An unknown or empty key gives the no-flag icon.
        String flagKeyLC = TextHelper.toLowercase(flagKey.toLowerCase(Locale.getDefault()));
        switch (flagKeyLC) {
            case "us":
                return R.drawable.wp_flag_icon_us;
            case "ca":
                return R.drawable.wp_flag_icon_ca;
            case "ch":
                return R.drawable.wp_flag_icon_ch;
            case "au":
                return R.drawable.wp_flag_icon_au;
            case "dk":
                return R.drawable.wp_flag_icon_dk;
            case "nl":
                return R.drawable.wp_flag_icon_nl;
            case "be":
                return R.drawable.wp_flag_icon_be;
            case "fi":
                return R.drawable.wp_flag_icon_fi;
            case "sa":
                return R.drawable.wp_flag_icon_sa;
            case "gb":
                return R.drawable.wp_flag_icon_gb;
            case "lb":
                return R.drawable.wp_flag_icon_lb;
            case "no":
                return R.drawable.wp_flag_icon_no;
            case "za":
                return R.drawable.wp_flag_icon_za;
            case "ae":
                return R.drawable.wp_flag_icon_ae;
            case "sg":
                return R.drawable.wp_flag_icon_sg;
            default:
                return R.drawable.wp_flag_icon_none;
        }
    }
}
