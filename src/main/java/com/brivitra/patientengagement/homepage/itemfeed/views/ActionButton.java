/*
 * Builds a clickable, focusable row of an icon and a centered label in code. setStyle draws it
 * with a rounded background made from the theme's colorPrimary, in a filled, outlined or text-only
 * form. The icon starts hidden, and callers reach it and the label through the getters. The
 * constructor applies SECONDARY, and each later setStyle replaces the whole background.
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;

/**
 * A button of the home page: an optional icon and a label, drawn in one of three styles.
 */
public class ActionButton extends LinearLayout {

    public enum ActionButtonStyle {
        // Filled with the theme's primary color
        PRIMARY,
        // Outlined with the theme's primary color
        SECONDARY,
        // Text only
        TERTIARY
    }

    private final ImageLoaderImageView icon;
    private final TextView label;

    public ActionButton(Context context) {
        this(context, null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        // 8dp vertical and 16dp horizontal padding; at density 3 that is 24 and 48 pixels.
        setPadding(2 * padding, padding, 2 * padding, padding);

        icon = new ImageLoaderImageView(context);
        // A 20dp icon with 8dp of space after it, hidden until a caller shows it.
        int iconSize = Math.round(20 * getResources().getDisplayMetrics().density);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setMarginEnd(padding);
        icon.setVisibility(GONE);
        addView(icon, iconParams);

        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Every button starts outlined until a caller picks another style.
        setStyle(ActionButtonStyle.SECONDARY);
    }

    public ImageLoaderImageView getIcon() {
        return icon;
    }

    public TextView getLabel() {
        return label;
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public void setText(int textId) {
        label.setText(textId);
    }

    public void setStyle(ActionButtonStyle style) {
        // The color is read from the theme on each call. A new drawable with a 4dp corner radius
        // replaces the old background; at density 3 the radius is 12 pixels.
        int color = getPrimaryColor();
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        switch (style) {
            case PRIMARY:
                background.setColor(color);
                label.setTextColor(Color.WHITE);
                break;
            case SECONDARY:
                background.setColor(Color.TRANSPARENT);
                // A 1dp outline, the density rounded to whole pixels: 3 pixels at density 3.
                background.setStroke(Math.round(getResources().getDisplayMetrics().density), color);
                label.setTextColor(color);
                break;
            case TERTIARY:
                background.setColor(Color.TRANSPARENT);
                // A color state list of one color, the same in every state.
                label.setTextColor(ColorStateList.valueOf(color));
                break;
        }
        setBackground(background);
    }

    private int getPrimaryColor() {
        TypedValue value = new TypedValue();
        // Resolves references so that the data is the color value itself; a theme without
        // colorPrimary gives black.
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            return value.data;
        }
        return Color.BLACK;
    }
}
