/*
 * Gson model of an organization's branding JSON, parsed with the shared Gson set-up from GsonUtil;
 * the colors sit under settings.colors as a map from name to color string.
 */
package epic.mychart.android.library.general;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.utilities.GsonUtil;

import java.util.Map;

/**
 * The branding settings an organization serves: the colors keyed by name (e.g. "WPColor-BrandPrimary")
 * as rgba strings.
 */
class BrandingConfig
{
    /**
     * Both the lower- and the upper-case key fill this field; it stays null when neither is
     * present.
     */
    @SerializedName(value = "settings", alternate = "Settings")
    private BrandingSettings settings;

    static BrandingConfig parse(String json)
    {
        return GsonUtil.createGson().fromJson(json, BrandingConfig.class);
    }

    BrandingSettings getSettings()
    {
        return settings;
    }

    static class BrandingSettings
    {
        @SerializedName(value = "colors", alternate = "Colors")
        private Map<String, String> colors;

        Map<String, String> getColors()
        {
            return colors;
        }
    }
}
