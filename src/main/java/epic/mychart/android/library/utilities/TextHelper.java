package epic.mychart.android.library.utilities;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.core.text.BidiFormatter;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A functionality class that assists with operations on text.
 */

public final class TextHelper {
    /**
     * Normalize a number. This strips away all leading zeroes and anything after the number.
     * Trailing zeroes after a decimal point are removed.
     *
     * @param value The value to normalize.
     *
     * @return the normalized value, or "0" if nothing remains.
     */
    public static String normalizeNumber(String value) {
        // Null, empty and all-whitespace input short-circuit to "0" so the regex below never sees
        // null.
        if (StringUtils.isBlank(value)) {
            return "0";
        }

        // Remove all leading 0s. The example below shows the regex removing the 0s.
        // Regex breakdown:
        //  ^0* = Matches any 0s from the beginning
        //  (\d*\.?\d*) = Matches digits with at most one decimal point and captures them
        //  [^\d]* = Matches anything that's not a digit, as much as it can
        //
        // For example:
        //  In -> 00.001_
        //  Out -> .001
        String normalized = value.replaceAll("(?s)^0*(\\d*\\.?\\d*)[^\\d]*.*$", "$1");

        // Remove all trailing 0s of the decimal part. The example below shows the regex removing the 0s.
        //  In -> 11.110
        //  Out -> 11.11
        if (normalized.contains(".")) {
            // Runs only when a decimal point exists, so "100" keeps its zeros; "11.100" becomes
            // "11.1" and "5.0" becomes "5.", which stays as is.
            normalized = normalized.replaceAll("0+$", "");
        }

        // The leading-zero regex can consume everything, e.g. "000" or "abc" both yield "", which
        // maps to "0" here.
        if (StringUtils.isBlank(normalized)) {
            return "0";
        }

        // Input such as "0.00" strips to "." after both regexes, so a lone point is also reported
        // as zero.
        if (normalized.equals(".")) {
            return "0";
        }

        return normalized;
    }

    /**
     * Determine whether a CharSequence is null or empty.
     *
     * @param sequence The CharSequence.
     *
     * @return True if the CharSequence is null or empty.
     */
    public static boolean isNullOrEmpty(CharSequence sequence) {
        return sequence == null || sequence.length() == 0;
    }

    /**
     * Converts a string containing HTML to a plain-text string.
     *
     * @param html The string to convert
     * @return The string converted to plain text form
     */
    public static String htmlToPlainText(String html) {
        // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the single-argument
        // overload with the same legacy behaviour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

    /**
     * Capitalize the first letter in a string.
     *
     * @param capitalizeMe The string for which to capitalize the first letter.
     *
     * @return The resultant string with the first letter capitalized.
     */
    public static String capitalize(String capitalizeMe) {
        if (capitalizeMe == null) {
            return null;
        }
        // Length is measured on the trimmed string, so "   " returns "" rather than the spaces,
        // but leading spaces on longer input are kept and charAt(0) is then a space that stays
        // unchanged.
        int length = capitalizeMe.trim().length();
        if (length == 0) {
            return "";
        }
        else if (length == 1) {
            // A one-character trimmed length can still hide surrounding whitespace; only charAt(0)
            // is returned, so " a " yields " " because the first char is the space.
            return Character.toString(Character.toUpperCase(capitalizeMe.charAt(0)));
        }
        else {
            return Character.toUpperCase(capitalizeMe.charAt(0)) + capitalizeMe.substring(1);
        }
    }

    /**
     * Trim the input string, or if null or whitespace, return the empty string.
     *
     * @param s The string to trim.
     *
     * @return A non-null trimmed result.
     */
    public static String trimOrEmpty(String s) {
        if (StringUtils.isBlank(s)) {
            return "";
        }
        return s.trim();
    }

    /**
     * Return the lower case version of the given string.
     *
     * @param s The string to lower case.
     *
     * @return The lower case version of the string.
     */
    public static String toLowercase(String s) {
        if (s == null) {
            return "";
        }
        // Locale.US keeps case mapping independent of the device language, so keys and comparisons
        // behave the same in every locale.
        return s.toLowerCase(Locale.US);
    }

    /**
     * Return the upper case version of the given string.
     *
     * @param s The string to upper case.
     *
     * @return The upper case version of the string.
     */
    public static String toUppercase(String s) {
        if (s == null) {
            return "";
        }
        return s.toUpperCase(Locale.US);
    }

    /**
     * @param s String to have carriage returns removed. If this argument
     *          is {@code null} or empty, a new empty string will be returned.
     *
     * @return A string with all carriage returns removed.
     */
    public static String removeCarriageReturns(String s) {
        if (!isNullOrEmpty(s)) {
            return s.replace("\r", "");
        }
        else {
            return "";
        }
    }

    /**
     * Wrap a piece of text in HTML tags, optionally with the &quot;text-align&quot;
     * CSS property set for right-to-left languages.
     *
     * @param context A Context for resolving whether the language is right-to-left.
     * @param message The message to wrap in HTML tags.
     */
    public static String wrapInHtml(Context context, String message) {
        String wrappedMessage = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title>";
        wrappedMessage += "<style type=\"text/css\">";
        // Only the right-to-left case adds a rule; otherwise the body style is empty and the
        // browser default alignment applies.
        wrappedMessage += String.format("body { %s }", LocaleUtil.isRightToLeft(context) ? "text-align: right;" : "");
        wrappedMessage += "</style>";
        // The message is inserted verbatim, so any markup it carries is rendered as HTML.
        wrappedMessage += "</head><body>" + message + "</body></html>";
        return wrappedMessage;
    }

    /**
     * Compares two strings, ignoring case. This is analogous to String.equalsIgnoreCase, except
     * this method can be called on null strings.
     *
     * @param s1 The first string to compare.
     * @param s2 The second string to compare.
     *
     * @return True if the two strings are equal (ignoring case.)
     */
    public static boolean equalsIgnoreCase(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        } else {
            return s1.equalsIgnoreCase(s2);
        }
    }

    /**
     * UTF-8 encodes the str into a byte[], if possible.
     *
     * @param str The string to convert to UTF-8 bytes
     * @return UTF-8 bytes representing {@code str}, {@code null} if unable to perform conversion
     */
    public static byte[] encodeToBytes(CharSequence str) throws CharacterCodingException {
        // canEncode is checked first so that unencodable input returns null instead of relying on
        // the encoder's exception.
        CharsetEncoder encoder = ViewUtils.UTF8_CHARSET.newEncoder();
        if (encoder.canEncode(str)) {
            ByteBuffer encodedBuffer = encoder.encode(CharBuffer.wrap(str));
            // The encoder's backing array may be larger than the encoded data; copying up to
            // limit() drops the unused tail.
            int encodedLength = encodedBuffer.limit();
            return Arrays.copyOf(encodedBuffer.array(), encodedLength);
        }
        return null;
    }

    /**
     * Returns true if any delimiter-split piece matches token; delimiter is a regular expression
     * as used by String.split, and toSearch must be non-null.
     */
    public static boolean containsToken(final String toSearch, final String token, String delimiter, boolean caseSensitive) {
        boolean result = false;
        for (final String check : toSearch.split(delimiter))
            if (caseSensitive && check.equals(token))
                result = true;
            else if (!caseSensitive && check.equalsIgnoreCase(token))
                result = true;

        return result;
    }

    /**
     * Parses an integer from a string, and returns a default value if the integer cannot be parsed.
     *
     * @param str The string to parse.
     * @param defaultValue The value to return if the string cannot be parsed.
     * @return An integer that was parsed from the string, or the default value.
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        // A null or non-numeric str throws NumberFormatException inside parseInt, so both fall
        // back to defaultValue.
        try {
            // Parse the string as an integer
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // The string could not be parsed as an integer return the default value
            return defaultValue;
        }
    }

    /**
     * Builds styled text using &quot;text1&quot;, provided in {@code text1},
     * and &quot;text2&quot;, provided in {@code text2}. &quot;text1&quot; is styled with
     * {@code style1}, and &quot;text2&quot; and is styled with {@code style2}.
     * <p>
     *     This method is equivalent to calling
     *     {@link #buildStyledTextWithSeparator(Context, String, int, String, int, String)}
     *     with a non-breaking space as the separator.
     * </p>
     * @param context The Context to use for fetching text styles.
     * @param text1 The first String.
     * @param style1 The style to apply to {@code text1}.
     * @param text2 The second String.
     * @param style2 The style to apply to {@code text2}.
     * @return A CharSequence containing the styled text.
     */
    public static CharSequence buildStyledText(Context context, String text1, int style1, String text2, int style2) {
        // A non-breaking space keeps the two styled parts on the same line when the text wraps.
        return buildStyledTextWithSeparator(context, text1, style1, text2, style2, "\u00A0");
    }

    /**
     * Builds styled text using &quot;text1&quot;, provided in {@code text1},
     * and &quot;text2&quot;, provided in {@code text2}. &quot;text1&quot; is styled with
     * {@code style1}, and &quot;text2&quot; and is styled with {@code style2}.
     * <p>
     *     The {@code separator} can be used to determine the text between the two provided
     *     strings. If it is {@code null}, &quot;text1&quot; and &quot;text2&quot; will be
     *     next to each other with no space in between. Otherwise, &quot;text1&quot; will be
     *     followed by {@code separator} and then &quot;text2&quot;.
     * </p>
     * @param context The Context to use for fetching text styles.
     * @param text1 The first String.
     * @param style1 The style to apply to {@code text1}.
     * @param text2 The second String.
     * @param style2 The style to apply to {@code text2}.
     * @param separator The separator between {@code text1} and {@code text2}.
     * @return A CharSequence containing the styled text.
     */
    public static CharSequence buildStyledTextWithSeparator(Context context, String text1, int style1, String text2, int style2, String separator) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextHelper.isNullOrEmpty(text1)) {
            builder.append(text1);
            // SPAN_EXCLUSIVE_EXCLUSIVE stops later appended text (the separator and text2) from
            // inheriting style1.
            builder.setSpan(
                    new TextAppearanceSpan(context, style1), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextHelper.isNullOrEmpty(text2)) {
            // startIndex is taken before the separator is appended, so the separator is styled
            // with style2, not style1.
            int startIndex = builder.length();
            // The separator is added even when text1 was empty, so text2 can start with it.
            if (separator != null) {
                builder.append(separator);
            }
            builder.append(text2);
            builder.setSpan(
                    new TextAppearanceSpan(context, style2), startIndex, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Joins strings to create a single string. The strings are separated by a standard separator defined in
     * the custom strings.
     * @param strings The strings to join.
     * @return A joined string.
     */
    public static String joinWithListSeparator(Context context, List<String> strings) {
        return TextUtils.join(CustomStrings.getString(context, CustomStrings.StringType.ListSeparatorPrimary), strings);
    }

    private static BidiFormatter bidiFormatter;
    public static String applyBidiFormatting(Context context, String text) {
        if (!context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            // Do nothing if the language is left-to-right
            return text;
        }

        // The formatter is created lazily once and reused for all later calls.
        if (bidiFormatter == null) {
            bidiFormatter = BidiFormatter.getInstance();
        }
        // The final true wraps the text in directional isolation, so its direction does not leak
        // into surrounding text.
        return bidiFormatter.unicodeWrap(text, androidx.core.text.TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR, true);
    }

    /**
     * Replicates android.content.Context.getString, but applies Unicode bidirectional text formatting.
     *
     * If the language is right-to-left and any additional arguments are instances of String, those strings will be
     * formatted as well.
     *
     * If the language is left-to-right, this method is exactly equivalent to context.getString().
     */
    public static String getFormattedString(Context context, int stringResourceId, Object... formatArgs) {
        if (!context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            // If the language is left-to-right, just call the normal getString
            return context.getString(stringResourceId, formatArgs);
        } else {
            // If the language is right-to-left, use the BidiFormatter to format the string.
            // If any of the format arguments are Strings, themselves, add bidirectional Unicode characters to them,
            // as well.
            if (formatArgs != null) {
                // formatArgs is rewritten in place, so a caller that passes its own array sees the
                // bidi-wrapped strings afterwards.
                for (int i = 0; i < formatArgs.length; i++) {
                    if (formatArgs[i] instanceof String) {
                        // Only String arguments are wrapped; numbers and other objects are
                        // formatted unchanged.
                        formatArgs[i] = applyBidiFormatting(context, formatArgs[i].toString());
                    }
                }
            }

            // The whole result is wrapped again after formatting, so each String argument ends up
            // nested inside the outer wrap.
            return applyBidiFormatting(context, context.getString(stringResourceId, formatArgs));
        }
    }

    /**
     * Replicates epic.mychart.android.library.general.CustomStrings.getString, but applies Unicode bidirectional
     * text formatting to the replaced, custom string arguments.
     *
     * If the language is right-to-left, this method will add Unicode bidirectional text formatting to the replaced,
     * custom strings.
     *
     * If the language is left-to-right, this method is equivalent to epic.mychart.android.library.general.CustomStrings.getString().
     *
     * @param context
     * @param stringType The string type to retrieve.
     * @param ps The replacement strings, or null if there are none.
     *
     * @return The custom string
     */
    public static String getLocalizedString(Context context, CustomStrings.StringType stringType, Map<String, String> ps) {
        if (!context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            // If the language is left-to-right, just call the normal CustomStrings.getString()
            return CustomStrings.getString(context, stringType, ps);
        } else {
            // If the language is right-to-left, dynamically build a new map using bidirectional formatting on the
            // values and call the CustomStrings.getString method
            Map<String, String> newParams = new HashMap<>();
            // A null ps still leads to a call with an empty map rather than with null.
            if (ps != null) {
                for (String key : ps.keySet()) {
                    // Values are copied into a new map so the caller's ps is not modified.
                    newParams.put(key, applyBidiFormatting(context, ps.get(key)));
                }
            }
            return applyBidiFormatting(context, CustomStrings.getString(context, stringType, newParams));
        }
    }

    /**
     * Replicates android.content.res.Resources.getQuantityString, but applies Unicode bidirectional text formatting.
     *
     * If the language is right-to-left and any additional arguments are instances of String, those strings will be
     * formatted as well.
     *
     * If the language is left-to-right, this method is exactly equivalent to context.getResources().getQuantityString().
     *
     * @param context
     * @param stringResourceId The string resource ID
     * @param quantity The value to use when selecting the correct pluralization of the string
     * @param formatArgs The format string arguments
     *
     * @return The formatted string
     */
    public static String getQuantityFormattedString(Context context, int stringResourceId, int quantity, Object... formatArgs) {
        if (!context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            // If the language is left-to-right, just call the normal getQuantityString
            return context.getResources().getQuantityString(stringResourceId, quantity, formatArgs);
        } else {
            // If the language is right-to-left, use the BidiFormatter to format the string.
            // If any of the format arguments are Strings, themselves, add bidirectional Unicode characters to them,
            // as well.
            if (formatArgs != null) {
                // As in getFormattedString, the caller's array is changed in place.
                for (int i = 0; i < formatArgs.length; i++) {
                    if (formatArgs[i] instanceof String) {
                        formatArgs[i] = applyBidiFormatting(context, formatArgs[i].toString());
                    }
                }
            }
            return applyBidiFormatting(context, context.getResources().getQuantityString(stringResourceId, quantity, formatArgs));
        }
    }

    /**
     * Joins a collection of strings using the provided separator, if one exists.
     * @param values The values to join.
     * @param separator The separator to use, or null or empty if the values are to be separated by a single space.
     * @return A string representing all of the values joined by the separator.
     */
    public static String joinStrings(Collection<String> values, String separator) {
        StringBuilder valueBuilder = new StringBuilder();
        // Null and empty collections both produce "" before any separator handling.
        if (values == null || values.isEmpty()) {
            return "";
        }

        if (isNullOrEmpty(separator)) {
            separator = " ";
        }
        boolean firstValue = true;

        for (String value : values) {
            if (!firstValue) {
                valueBuilder.append(separator);
            } else {
                firstValue = false;
            }

            // A null element is appended as the text "null" by StringBuilder.
            valueBuilder.append(value);
        }
        return valueBuilder.toString();
    }
}
