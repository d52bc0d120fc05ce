/*
 * Keeps one process-wide set of branding state (server base URL, language path, asset locations
 * and parsed settings) in static fields that initialize fills and reset clears. A color lookup
 * maps a theme color to a BrandColorKey and reads that key's name from the parsed color map. It
 * converts the rgba text found there to an ARGB int, falling back to the key's own default
 * (resource, fixed value or computed provider) and finally to black. The person helpers build
 * seven indicator and seven text colors this way and pick one by 1-based index or by a person's
 * position in the current user's person list. URL getters return null until initialize has
 * succeeded.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.color.ColorConverter;
import com.brivitra.patientengagement.core.utilities.color.HuslColor;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.Session;

/**
 * Holds the branding settings loaded from the web server and resolves branded colors from them.
 */
public class BrandingManager
{
    /**
     * Null until a non-blank JSON string parses, and cleared again if anything in initialize
     * throws; isConfigured needs this and the three fields below.
     */
    private static BrandingConfig brandingConfig;
    private static BrandingAssets brandingAssets;
    /**
     * Prefix for every URL built here; nothing is inserted between it and what follows.
     */
    private static String baseUrl;
    private static String appPath;

    /**
     * Always starts from a cleared state, so blank or unparsable JSON leaves the manager
     * unconfigured rather than keeping an earlier configuration.
     */
    public static void initialize(String url, String path, BrandingAssets config, String json)
    {
        reset();

        if (StringUtils.isBlank(json))
        {
            // Nothing to load when there are no branding settings
            return;
        }
        try
        {
            baseUrl = url;
            appPath = path;
            brandingAssets = config;
            // Parsing runs after the other fields are assigned; if it throws, the catch clears
            // them again so getBrandingId does not keep reporting the path of a failed load.
            brandingConfig = BrandingConfig.parse(json);
        }
        catch (Exception e)
        {
            reset();
            e.printStackTrace();
        }
    }

    public static String getImagesUrl()
    {
        if (!isConfigured())
        {
            return null;
        }

        // baseUrl and appPath are joined directly, e.g. "srv/" and "en" give "srv/en/images/".
        return baseUrl + appPath + "/images/";
    }

    public static String getBackgroundImageUrl()
    {
        if (!isConfigured())
        {
            return null;
        }

        // The assets' background image string is appended to baseUrl as is.
        return baseUrl + brandingAssets.getBackgroundImage();
    }

    /**
     * @return The path the branding was loaded from (the language folder), or null when none was.
     */
    public static String getBrandingId()
    {
        // Not gated by isConfigured; it is null after reset or after a blank or failed initialize.
        return appPath;
    }

    /**
     * True only when all four fields are set and baseUrl is not blank; a successful initialize
     * with a null path still counts as unconfigured.
     */
    public static boolean isConfigured () {
        return !StringUtils.isBlank(baseUrl) && appPath != null && brandingAssets != null && brandingConfig != null;
    }

    /**
     * Order is a parsable rgba entry under the key's name, then the key's own default, then black;
     * an entry that is present but unparsable falls through exactly like a missing one.
     */
    private static int resolveBrandColor (Context context, BrandingManager.BrandColorKey colorType) {
        Integer brandColor = null;
        if (isConfigured () && brandingConfig != null && brandingConfig.getSettings() != null && brandingConfig.getSettings().getColors() != null && brandingConfig.getSettings().getColors().containsKey(colorType._colorKey)) {
            brandColor = parseRgbaColor(brandingConfig.getSettings().getColors().get(colorType._colorKey));
        }

        if (brandColor == null) {
            // UNKNOWN is skipped, so its black resource is never read and it ends as Color.BLACK;
            // every other key's getColor returns a value, so the next check only catches UNKNOWN.
            if (colorType != BrandColorKey.UNKNOWN) {
                brandColor = colorType.getColor(context);
            }

            if (brandColor == null) {
                brandColor = Color.BLACK;
            }
        }

        return brandColor;
    }

    public static int getBrandedColor(Context context, IPETheme.BrandedColor brandedColor) {
        // Theme colors with no matching key map to UNKNOWN and so resolve to black.
        return resolveBrandColor(context, BrandColorKey.getBrandingColor(brandedColor));
    }

    public static int getClampedBrandedColor(IPETheme.BrandedColor brandedColor, Context context) {
        // Used by the person text color defaults to derive a darker color from the matching
        // indicator color.
        return clampLightness(getBrandedColor(context, brandedColor));
    }

    /**
     * Parses an rgba string from the branding settings into an android color value.
     * @param rgbaColor The rgba color formatted string.
     * @return The ARGB color value, with the alpha scaled to 0-255, or null if the string
     * could not be parsed
     */
    static Integer parseRgbaColor (String rgbaColor) {
        try {
            if (StringUtils.isBlank(rgbaColor)) {
                return null;
            }
            if (!rgbaColor.startsWith("rgba(")) {
                return null; //not an rgba format
            }
            int endIndex = rgbaColor.indexOf(')');
            if (endIndex == -1) {
                return null; //no end to rgba value
            }
            // Text after the closing parenthesis is ignored; Float.parseFloat trims spaces, so
            // "rgba(255, 128, 0, 0.5)" yields four usable fields.
            String[] fields = rgbaColor.substring("rgba(".length(), endIndex).split(",");
            if (fields.length != 4) {
                return null; //rgba must have 4 fields
            }
            int[] result = new int[4];
            for (int i = 0; i < 4; i++) {
                float value = Float.parseFloat(fields[i]);
                if (i == 3) {
                    // E.g. 0.5 becomes 127.5, truncated to 127 by the cast below; an alpha such as
                    // 1.01 becomes 257 and fails the range check.
                    value *= 255; //the alpha channel is sent as a fraction, 0-1, must be translated to 0-255
                }
                // The cast truncates toward zero, so "12.9" gives 12 and "-0.5" gives 0, which
                // passes the check.
                result[i] = (int)value;
                if (result[i] < 0 || result[i] > 255) {
                    return null; //must be within a byte
                }
            }

            // For the example above, toArgb(127, 255, 128, 0) gives 0x7FFF8000.
            return toArgb(result[3], result[0], result[1], result[2]);
        } catch (Exception e) {
            //parsing error
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Channels are shifted without masking, so each must already be 0-255; an alpha of 128 or more
     * makes the int negative, as Android color ints are.
     */
    static int toArgb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     *
     * @param context the context
     * @return an array containing the 7 branded colors for the proxy colors
     */
    public static int[] getPersonColors(Context context) {
        // Each call resolves all seven keys afresh, so initialize or reset takes effect on the
        // next call; element 0 holds color 1.
        return new int[] {
            resolveBrandColor(context, BrandColorKey.PERSON_COLOR_1),
            resolveBrandColor(context, BrandColorKey.PERSON_COLOR_2),
            resolveBrandColor(context, BrandColorKey.PERSON_COLOR_3),
            resolveBrandColor(context, BrandColorKey.PERSON_COLOR_4),
            resolveBrandColor(context, BrandColorKey.PERSON_COLOR_5),
            resolveBrandColor(context, BrandColorKey.PERSON_COLOR_6),
            resolveBrandColor(context, BrandColorKey.PERSON_COLOR_7)
        };
    }



    /**
     * @param context the context
     * @param personColorIndex The 1-based person color index to get an int color for, e.g 1, 2, 3, etc
     * @return Finds the specified proxy color and returns it.
     */
    public static int getPersonColor(Context context, int personColorIndex) {
        // The 0 returned here is also the int for fully transparent black.
        if (personColorIndex < 1 || personColorIndex > 7) {
            //illegal index
            return 0;
        }
        // Builds all seven colors to return one.
        return getPersonColors(context)[personColorIndex - 1];
    }



    public static int getPersonColorFor(Context context, IPEPerson person) {
        // indexOf returns -1 for a person not in the list, and -1 % 7 is -1 in Java, so such a
        // person is given the first color.
        int index = ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser()).getPersons().indexOf(person);
        int[] personColors = getPersonColors(context);
        // Indexes wrap after seven: the ninth person (index 8) gets 8 % 7 = 1, the second color.
        return personColors[Math.max(index, 0) % personColors.length];
    }


    /**
     * Converts to HUSL, caps lightness at 35 and converts back, carrying hue and saturation over,
     * so only lighter colors are darkened.
     */
    public static int clampLightness(int inputColor) {
        HuslColor HuslColor = ColorConverter.toHusl(inputColor);
        double hue = HuslColor.getHue();
        double saturation = HuslColor.getSaturation();
        double lightness = Math.min(HuslColor.getLightness(), 35);
        return ColorConverter.fromHusl(new HuslColor(hue, saturation, lightness));
    }



    public static int[] getPersonTextColors(Context context)
    {
        // When the settings lack a text color, its key's provider falls back to the clamped
        // matching indicator color.
        int[] result = new int[] {
            resolveBrandColor(context, BrandColorKey.PERSON_TEXT_COLOR_1),
            resolveBrandColor(context, BrandColorKey.PERSON_TEXT_COLOR_2),
            resolveBrandColor(context, BrandColorKey.PERSON_TEXT_COLOR_3),
            resolveBrandColor(context, BrandColorKey.PERSON_TEXT_COLOR_4),
            resolveBrandColor(context, BrandColorKey.PERSON_TEXT_COLOR_5),
            resolveBrandColor(context, BrandColorKey.PERSON_TEXT_COLOR_6),
            resolveBrandColor(context, BrandColorKey.PERSON_TEXT_COLOR_7)
        };
        return result;
    }

    public static int getPersonTextColor(Context context, int personColorIndex) {
        if (personColorIndex < 1 || personColorIndex > 7) {
            //illegal index
            return 0;
        }
        // Same 1-7 bounds and 0 result as getPersonColor.
        return getPersonTextColors(context)[personColorIndex - 1];
    }

    public static int getPersonTextColorFor(Context context, IPEPerson person) {
        int index = ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser()).getPersons().indexOf(person);
        int[] personColors = getPersonTextColors(context);
        // Same index rule as getPersonColorFor, so a person's text color pairs with their
        // indicator color.
        return personColors[Math.max(index, 0) % personColors.length];
    }

    /**
     * finds which index the supplied color matches in the person colors.
     *
     * @param context to access resources, if necessary.
     * @param color to find an index for.
     * @return the 1-based index for the color locations within the branding settings, 0 if no match.
     */
    public static int findPersonColorIndex(Context context, int color) {
        // Each step calls getPersonColor, which rebuilds all seven colors; if two slots share a
        // color the lower index wins.
        for (int i = 1; i <= 7; i++) {
            if (getPersonColor(context, i) == color) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Afterwards isConfigured is false and the URL getters return null until initialize succeeds
     * again.
     */
    public static void reset () {
        baseUrl = null;
        appPath = null;
        brandingAssets = null;
        brandingConfig = null;
    }

    /**
     * The annotations let Gson fill each field from either the lower- or upper-camel JSON name;
     * the constructor builds defaults from a web server URL instead.
     */
    public static class BrandingAssets
    {
        @SerializedName(value = "brandingSettings", alternate = "BrandingSettings")
        private String brandingSettings;

        @SerializedName(value = "backgroundImage", alternate = "BackgroundImage")
        private String backgroundImage;

        public BrandingAssets (String webServerUrl) {
            // Paths are appended with a leading slash, e.g. "srv" gives
            // "srv/styles/brandingsettings.css".
            brandingSettings = webServerUrl + "/styles/brandingsettings.css";
            backgroundImage = webServerUrl + "/images/background_mobile.png";
        }

        public static String buildMobileAssetsUrl(String serverAddress, String language)
        {
            // No separator is added before "api/" and the language is not encoded, e.g. "srv/" and
            // "en" give "srv/api/MobileAssets/LoadMobileAssets?lang=en".
            return serverAddress + "api/MobileAssets/LoadMobileAssets?lang=" + language;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getBrandingSettings() {
            return brandingSettings;
        }
    }

    /**
     * Ties a theme color to its name in the branding settings and to a fallback; the constructor a
     * constant uses decides whether that fallback is a color resource, a fixed ARGB value or a
     * ColorProvider.
     */
    enum BrandColorKey
    {
        UNKNOWN ("UNKNOWN", IPETheme.BrandedColor.UNKNOWN, R.color.wp_Black),
        /**
         * The fixed fallback packs to 0xFF646464; its theme color is UNKNOWN, and getBrandingColor
         * resolves that to the UNKNOWN constant declared first.
         */
        TEST_OVERRIDE_COLOR ("TestOverrideColor", R.color.wp_Blue, toArgb(255, 100, 100, 100)),
        BANNER_POSITIVE_BACKGROUND_COLOR ("WPColor-PositiveFaint", IPETheme.BrandedColor.BANNER_POSITIVE_BACKGROUND_COLOR, R.color.wp_positive_faint),
        BANNER_WARNING_BACKGROUND_COLOR ("WPColor-VerySoftWarningBack", IPETheme.BrandedColor.BANNER_WARNING_BACKGROUND_COLOR, R.color.wp_softwarningbackground),
        PERSON_COLOR_1 ("WPColor-ProxyIndicator1", IPETheme.BrandedColor.PERSON_COLOR_1, R.color.wp_default_person_color_1),
        PERSON_COLOR_2 ("WPColor-ProxyIndicator2", IPETheme.BrandedColor.PERSON_COLOR_2, R.color.wp_default_person_color_2),
        PERSON_COLOR_3 ("WPColor-ProxyIndicator3", IPETheme.BrandedColor.PERSON_COLOR_3, R.color.wp_default_person_color_3),
        PERSON_COLOR_4 ("WPColor-ProxyIndicator4", IPETheme.BrandedColor.PERSON_COLOR_4, R.color.wp_default_person_color_4),
        PERSON_COLOR_5 ("WPColor-ProxyIndicator5", IPETheme.BrandedColor.PERSON_COLOR_5, R.color.wp_default_person_color_5),
        PERSON_COLOR_6 ("WPColor-ProxyIndicator6", IPETheme.BrandedColor.PERSON_COLOR_6, R.color.wp_default_person_color_6),
        PERSON_COLOR_7 ("WPColor-ProxyIndicator7", IPETheme.BrandedColor.PERSON_COLOR_7, R.color.wp_default_person_color_7),
        /**
         * These defaults are computed at lookup time from the matching indicator color, so they
         * follow any branded indicator color.
         */
        PERSON_TEXT_COLOR_1 ("WPColor-ProxyTextIndicator1", IPETheme.BrandedColor.PERSON_TEXT_COLOR_1, context -> getClampedBrandedColor(IPETheme.BrandedColor.PERSON_COLOR_1, context)),
        PERSON_TEXT_COLOR_2 ("WPColor-ProxyTextIndicator2", IPETheme.BrandedColor.PERSON_TEXT_COLOR_2, context -> getClampedBrandedColor(IPETheme.BrandedColor.PERSON_COLOR_2, context)),
        PERSON_TEXT_COLOR_3 ("WPColor-ProxyTextIndicator3", IPETheme.BrandedColor.PERSON_TEXT_COLOR_3, context -> getClampedBrandedColor(IPETheme.BrandedColor.PERSON_COLOR_3, context)),
        PERSON_TEXT_COLOR_4 ("WPColor-ProxyTextIndicator4", IPETheme.BrandedColor.PERSON_TEXT_COLOR_4, context -> getClampedBrandedColor(IPETheme.BrandedColor.PERSON_COLOR_4, context)),
        PERSON_TEXT_COLOR_5 ("WPColor-ProxyTextIndicator5", IPETheme.BrandedColor.PERSON_TEXT_COLOR_5, context -> getClampedBrandedColor(IPETheme.BrandedColor.PERSON_COLOR_5, context)),
        PERSON_TEXT_COLOR_6 ("WPColor-ProxyTextIndicator6", IPETheme.BrandedColor.PERSON_TEXT_COLOR_6, context -> getClampedBrandedColor(IPETheme.BrandedColor.PERSON_COLOR_6, context)),
        PERSON_TEXT_COLOR_7 ("WPColor-ProxyTextIndicator7", IPETheme.BrandedColor.PERSON_TEXT_COLOR_7, context -> getClampedBrandedColor(IPETheme.BrandedColor.PERSON_COLOR_7, context)),
        BRAND_BACKGROUND ("WPColor-BrandBackground", IPETheme.BrandedColor.BRAND_BACKGROUND, new HeaderColorResolver()),
        POSITIVE_BRIGHT ("WPColor-PositiveBright", IPETheme.BrandedColor.POSITIVE_BRIGHT, new AccentColorResolver()),
        THEMED_LINK ("WPColor-ThemedLink", IPETheme.BrandedColor.THEMED_LINK, new FeedTertiaryColorResolver()),
        THEMED_HEADER ("WPColor-ThemedHeader", IPETheme.BrandedColor.THEMED_HEADER, new TextColorResolver()),
        BRAND_PRIMARY ("WPColor-BrandPrimary", IPETheme.BrandedColor.BRAND_PRIMARY, new BrandColorResolver()),
        THEMED_FADED_CONTAINER_BACK("WPColor-ThemedFadedContainerBack", IPETheme.BrandedColor.THEMED_FADED_CONTAINER_BACK, new FadedContainerColorSource()),
        ACTION_BUTTON_DEFAULT_BACK("WPColor-ActionButtonDefaultBack", IPETheme.BrandedColor.ACTION_BUTTON_DEFAULT_BACK, new FeedTertiaryColorSource()),
        UNVIEWED_INDICATOR_BACK("WPColor-UnviewedIndicatorBack", IPETheme.BrandedColor.UNVIEWED_INDICATOR_BACK, R.color.wp_unread);



        /**
         * Null unless the provider constructor was used; getColor checks it first.
         */
        private final ColorProvider _colorProvider;
        private final int _defaultRes;
        /**
         * -1 means no fixed color; opaque white is also -1 as an int, so a fixed white would be
         * read as unset and the resource used instead.
         */
        private final int _defaultColor;
        private final String _colorKey;
        private final IPETheme.BrandedColor _brandedColor;

        BrandColorKey(String colorKey, IPETheme.BrandedColor brandedColor, int defaultColorResource) {
            _colorKey = colorKey;
            _brandedColor = brandedColor;
            _defaultRes = defaultColorResource;
            _defaultColor = -1;
            _colorProvider = null;
        }
        BrandColorKey(String colorKey, int defaultRes, int defaultColor) {
            _colorKey = colorKey;
            _brandedColor = IPETheme.BrandedColor.UNKNOWN;
            _defaultRes = defaultRes;
            _defaultColor = defaultColor;
            _colorProvider = null;
        }
        BrandColorKey(String colorKey, IPETheme.BrandedColor brandedColor, ColorProvider colorProvider) {
            _colorKey = colorKey;
            _brandedColor = brandedColor;
            // Neither value is read, because getColor uses the provider before them.
            _defaultRes = -1;
            _defaultColor = -1;
            _colorProvider = colorProvider;
        }

        /**
         * Linear scan in declaration order returning the first match; since UNKNOWN is first, any
         * unlisted theme color and UNKNOWN itself yield UNKNOWN.
         */
        public static BrandColorKey getBrandingColor(IPETheme.BrandedColor brandedColor) {
            for (BrandColorKey type : values()) {
                if(type._brandedColor.equals(brandedColor)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        /**
         * Priority is provider, then fixed color, then the resource read through the Context; for
         * TEST_OVERRIDE_COLOR the blue resource is not read because its fixed color is set.
         */
        public int getColor(Context context) {
            if (_colorProvider != null) {
                return _colorProvider.getColor(context);
            }
            if (_defaultColor != -1) {
                return _defaultColor;
            }
            return context.getResources().getColor(_defaultRes);
        }

        /**
         * Lets a key compute its default from a Context when asked; the person text keys supply
         * lambdas.
         */
        interface ColorProvider {
            int getColor(Context context);
        }

    }
}
