package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.os.Build;
import android.text.Html;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.brivitra.patientengagement.core.R;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Contains utilities functions that are not provided by other String utility classes.
 */
public class StringUtils {

    /**
     * Checks if a string is null, empty, or whitespace.
     *
     * @param str The string to check.
     */
    public static boolean isBlank(CharSequence str) {
        // trim removes only chars up to U+0020, so a non-breaking space still counts as content.
        return str == null || str.toString().trim().isEmpty();
    }

    /**
     * Checks if a string is null or has no characters. Unlike isBlank, whitespace counts as
     * content.
     *
     * @param str The string to check.
     */
    public static boolean isNullOrEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Converts a string of HTML to a string without HTML elements.
     *
     * @param strHtml The HTML string to convert.
     */
    public static String fromHtml(String strHtml) {
        // On API 24 and above the legacy mode is given explicitly; the older one-argument call is
        // used only below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(strHtml, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(strHtml).toString();
        }
    }

    /**
     * Performs a String.toLowerCase() using the U.S. locale.
     * This ensures that this method will not respect the user's locale.
     *
     * @param text The string for which to perform the toLowerCase() operation.
     * @return The result of the toLowerCase() operation performed on the given String.
     */
    public static String toLowerCaseUs(String text) {
        // Null gives "" instead of throwing.
        return text == null ? "" : text.toLowerCase(Locale.US);
    }

    /**
     * Compare two strings, and return true if they are equivalent, including when both are null.
     *
     * @param lhs First String to compare.
     * @param rhs Second String to compare.
     * @return Whether the two strings are equivalent, including when both are null.
     */
    public static boolean equalsNullSafe(String lhs, String rhs) {
        if (lhs == null) {
            return (rhs == null);
        }
        return lhs.equals(rhs);
    }

    /**
     * Capitalize the first character in a String.
     *
     * @param inputString String for which to capitalize the first character.
     * @return The input string with the first character capitalized.
     */
    public static String capitalize(String inputString) {
        String capitalizedString;
        if (inputString == null) {
            capitalizedString =  "";
        } else {
            int strLen = inputString.length();
            if (strLen == 0) {
                capitalizedString = "";
            } else if (strLen == 1) {
                // Only the first UTF-16 char is uppercased; a surrogate pair at the start stays
                // unchanged.
                capitalizedString = Character.toString(Character.toUpperCase(inputString.charAt(0)));
            } else {
                capitalizedString = Character.toUpperCase(inputString.charAt(0)) + inputString.substring(1);
            }
        }
        return capitalizedString;
    }

    private static BidiFormatter bidiFormatter;

    /**
     * Wraps the passed string in special Unicode direction characters when the app is in RTL format.  If the app is in the LTR format, this method returns the input string.
     *
     * @param context Context provided to check whether formatting needs to change
     * @param inputString The string to format.
     * @return The string formatted in the correct direction.
     */
    public static String unicodeWrap(Context context, String inputString) {
        if (context.getResources() != null && context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            // Created lazily and then shared; this is not synchronized.
            if (bidiFormatter == null) {
                bidiFormatter = BidiFormatter.getInstance();
            }
            return bidiFormatter.unicodeWrap(inputString, TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR, true);
        }
        return inputString;
    }

    /**
     * Gets a unicode formatted String from a string resource.
     *
     * @param context Used to obtain string resources.
     * @param resId Used to obtain string resource.
     * @param formatArguments Used to format the string.
     * @return A bidi formatted string
     */
    public static String getStringWithBidi(Context context, int resId, Object... formatArguments) {
        if (context.getResources() != null && context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            if (formatArguments != null) {
                for (int index = 0; index < formatArguments.length; index++) {
                    if (formatArguments[index] instanceof String) {
                        // The caller's array is changed in place, so the string arguments stay
                        // wrapped after the call.
                        formatArguments[index] = unicodeWrap(context, formatArguments[index].toString());
                    }
                }
            }
            // Each argument is wrapped and then the whole formatted string is wrapped again.
            return unicodeWrap(context, context.getString(resId, formatArguments));
        }

        return context.getString(resId, formatArguments);
    }

    /**
     * Creates a string formatted as a/b (e.g. "5/10").
     *
     * @param numerator   The "a" in a/b.
     * @param denominator The "b" in a/b.
     * @return The ratio expression string, in the format a/b.
     */
    public static <TNum, TDen> String formatRatio(TNum numerator, TDen denominator) {
        // Uses String.valueOf, so a null operand gives "null", as in "null/10".
        return numerator + "/" + denominator;
    }

    /**
     * Unicode NFC form of the text, so composed and decomposed accents compare and render alike;
     * null stays null.
     */
    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
