/*
 * Derives every color the screens use from one brand color, which is the server's theme color, or
 * a default when the server is missing or gives 0. The nine server colors are the base, and the
 * named getters such as header, button and link map onto them. Most return the brand color itself,
 * darkened or lightened, or a black or white text color picked by luminance. Only the light theme
 * exists.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.prelogin.WebServer;

/**
 * The colors of an organization, derived from the theme color of its server: the brand color and
 * the nine server colors the screens are painted with.
 */
public class BrandingTheme {
    /**
     * The theme (style) the screens of the organization use.
     */
    public enum Theme {
        LIGHT(R.style.MyChartTheme_Light);

        private final int themeResource;

        Theme(int themeResource) {
            this.themeResource = themeResource;
        }

        public int getThemeResource() {
            return themeResource;
        }
    }

    private static final int DEFAULT_COLOR = 0xFF2F6DB5;

    private final int brandColor;

    public BrandingTheme(Context context, WebServer server) {
        // A missing server and a theme color of 0 are treated alike, so a fully transparent black
        // from the server also falls back to the default.
        int color = server == null ? 0 : server.getThemeColor();
        brandColor = color == 0 ? DEFAULT_COLOR : color;
    }

    /**
     * @return The brand color used when an organization sets none.
     */
    public static int getDefaultColor() {
        return DEFAULT_COLOR;
    }

    public Theme getTheme() {
        return Theme.LIGHT;
    }

    public int getBrandColor() {
        return brandColor;
    }

    public int getColor() {
        return brandColor;
    }

    public int getPrimaryColor() {
        return brandColor;
    }

    public int getActionBarColor() {
        return brandColor;
    }

    /**
     * @return The brand color darkened by a fifth, for the status bar.
     */
    public int getStatusBarColor() {
        // Blends 20% toward black; a channel of 200 becomes 160.
        return darker(0.2f);
    }

    public int getHeaderColor() {
        return getServerColor7();
    }

    public int getButtonColor() {
        return getServerColor8();
    }

    public int getLinkColor() {
        return getServerColor6();
    }

    public int getAccentColor() {
        return getServerColor1();
    }

    public int getTintColor() {
        return getServerColor1();
    }

    public int getIndicatorColor() {
        return getServerColor1();
    }

    public int getHighlightColor() {
        return getServerColor3();
    }

    /** @return The text color readable on the accent color, for headers painted with it. */
    public int getHeaderTextColor() {
        return getServerColor4();
    }

    public int getBannerColor() {
        return getServerColor5();
    }

    public int getBackgroundColor() {
        return getServerColor9();
    }

    /** @return The text color readable on the background of the screens. */
    public int getTextColor() {
        // Server color 9 is always white, whose luminance is 1, so this always returns black.
        return ColorUtils.calculateLuminance(getServerColor9()) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /** @return The brand color, for titles and tints. */
    public int getServerColor1() {
        return brandColor;
    }

    /** @return The brand color darkened, for pressed states. */
    public int getServerColor2() {
        return darker(0.3f);
    }

    /** @return The brand color lightened, for selected rows. */
    public int getServerColor3() {
        // Blends 80% toward white, keeping a fifth of the brand color; for example a channel of
        // 100 becomes 100 + 0.8 × (255 − 100) = 224.
        return ColorUtils.blendARGB(brandColor, Color.WHITE, 0.8f);
    }

    /** @return The text color readable on the brand color. */
    public int getServerColor4() {
        // Relative luminance runs from 0 to 1; above 0.5 the color counts as light and gets black
        // text, otherwise white.
        return ColorUtils.calculateLuminance(brandColor) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /** @return The toolbar color. */
    public int getServerColor5() {
        return brandColor;
    }

    /** @return The link color. */
    public int getServerColor6() {
        return brandColor;
    }

    /** @return The header color. */
    public int getServerColor7() {
        return darker(0.1f);
    }

    /** @return The button color. */
    public int getServerColor8() {
        return brandColor;
    }

    /** @return The background color of the screens. */
    public int getServerColor9() {
        return Color.WHITE;
    }

    /**
     * Blends toward black by the ratio, so each channel is scaled by 1 − ratio; a ratio of 0.3
     * turns a channel of 200 into 140.
     */
    private int darker(float ratio) {
        return ColorUtils.blendARGB(brandColor, Color.BLACK, ratio);
    }
}
