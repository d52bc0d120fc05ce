package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * Small helpers for sizes, theme colors and tinting.
 */
public class UiUtil {

    /**
     * Converts a size in dp to pixels for the display of the given context.
     */
    public static float convertDpToPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Resolves a theme attribute without following references, so the caller can see its type.
     */
    public static TypedValue getTypedValue(Context context, int attribute) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attribute, typedValue, false);
        return typedValue;
    }

    /**
     * The color a theme attribute points to, whether it holds a color or a color resource.
     */
    public static int getColorFromAttribute(Context context, int attribute) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attribute, typedValue, true);
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }

    /**
     * Tints the drawable in place. The drawable is mutated first, so others loaded from the same
     * resource keep their color.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Colors the thumb and track of a switch while it is on.
     */
    public static void tintSwitch(SwitchCompat switchView, int color) {
        if (switchView == null) {
            return;
        }
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
        int offThumbColor = getColorFromAttribute(switchView.getContext(), androidx.appcompat.R.attr.colorSwitchThumbNormal);
        switchView.setThumbTintList(new ColorStateList(states, new int[]{color, offThumbColor}));
        switchView.setTrackTintList(new ColorStateList(states, new int[]{ColorUtils.setAlphaComponent(color, 0x4D), Color.argb(0x4D, 0, 0, 0)}));
    }

    /**
     * True when the laid-out text does not fit: it has more lines than allowed or its last line is
     * ellipsized. A view that is not laid out yet counts as not truncated.
     */
    public static boolean isTextTruncated(TextView textView) {
        if (textView == null || textView.getLayout() == null) {
            return false;
        }
        Layout layout = textView.getLayout();
        int lineCount = layout.getLineCount();
        return lineCount > textView.getMaxLines() || (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0);
    }

    /**
     * Loads a drawable resource as a bitmap drawable, drawing it into a bitmap when it is of
     * another kind. Returns null when the resource has no size to draw at.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, int drawableResourceId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResourceId);
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
