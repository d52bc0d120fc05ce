/*
 * Wrappers that choose between newer and older Android APIs by SDK level for colors, text
 * appearance and TimePicker hour and minute. Also holds phone-number formatting, view-id
 * generation and shared charset constants.
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public final class ViewUtils {
    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;
    public static final Charset UTF16_CHARSET = StandardCharsets.UTF_16;
    public static final Charset ISO_8859_15_CHARSET = Charset.forName("ISO-8859-15");

    public static int getColor(Resources resources, int i) {
        // Below API 23 the one-argument getColor is used; from 23 on, the overload with a null
        // theme.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? resources.getColor(i) : resources.getColor(i, null);
    }

    @Deprecated
    public static Drawable getDrawable(Context context, int i) {
        return context.getDrawable(i);
    }

    public static int getMinute(TimePicker timePicker) {
        // From API 23 TimePicker returns an int minute; older levels return an Integer that is
        // unboxed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getMinute() : timePicker.getCurrentMinute().intValue();
    }

    public static CharSequence formatPhoneNumber(Editable editable) {
        // normalizeNumber first reduces the input to dialable characters, then formatNumber lays
        // it out for the country of LocaleUtil's format locale.
        return PhoneNumberUtils.formatNumber(PhoneNumberUtils.normalizeNumber(editable.toString()), LocaleUtil.getFormatLocale().getCountry());
    }

    public static int getColorSafe(Context context, int i) {
        if (context == null) {
            // A null context returns the fixed value -3355444 instead of reading a resource color.
            return -3355444;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context.getResources().getColor(i) : context.getColor(i);
    }

    public static void setTextAppearanceCompat(Context context, TextView textView, int i) {
        // From API 23 the style is set without a context; older levels need the context overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(i);
        } else {
            textView.setTextAppearance(context, i);
        }
    }

    @Deprecated
    public static int generateViewId(Activity activity) {
        return generateViewIdWithRandom(activity, new Random());
    }

    @Deprecated
    public static int generateViewIdWithRandom(Activity activity, Random random) {
        // The id comes from View.generateViewId, which hands out unique ids at runtime.
        return View.generateViewId();
    }

    public static void setTime(TimePicker timePicker, int hour, int minute) {
        // API 23+ uses the int setters; older levels box hour and minute into the Integer setters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
            return;
        }
        timePicker.setCurrentHour(Integer.valueOf(hour));
        timePicker.setCurrentMinute(Integer.valueOf(minute));
    }

    public static int getHour(TimePicker timePicker) {
        // Same API split as getMinute, for the hour.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getHour() : timePicker.getCurrentHour().intValue();
    }
}
