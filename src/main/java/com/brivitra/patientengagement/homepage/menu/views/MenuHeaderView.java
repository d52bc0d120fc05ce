package com.brivitra.patientengagement.homepage.menu.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.R;

/**
 *
 * View that represents a header of a menu in the menu list
 */
public class MenuHeaderView extends LinearLayout {
    /**
     * Looked up lazily on the first bind, so the view works however it was inflated; both stay
     * null until bindHeader runs.
     */
    private TextView headerText;
    private View headerDivider;

    /**
     * Anything shown as a menu header only has to supply its display text.
     */
    public interface HeaderItem {
        CharSequence getDisplayText();
    }

    /**
     * Checks if the two HeaderItems have equivalent display text
     * @param header1
     * @param header2
     * @return true if the two headers have equivalent display text, false otherwise
     *
     * Note that two HeaderItems with null display text returns false, as if either
     * have null display text (header1 or header2) it returns false.
     *
     * Equivalence check is case-insensitive.
     */
    public static boolean hasSameDisplayText(HeaderItem header1, HeaderItem header2) {
        // Null headers or null text never match, so two headers without text are still treated as
        // different.
        return header1 != null && header1.getDisplayText() != null && header2 != null && header2.getDisplayText() != null
                && header2.getDisplayText().toString().equalsIgnoreCase(header1.getDisplayText().toString());
    }

    public MenuHeaderView(Context context) {
        super(context);
    }

    public MenuHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindViews() {
        headerText = (TextView) findViewById(R.id.wp_menu_header_text);
        headerDivider = findViewById(R.id.wp_content_header);
    }

    /**
     * The person sets the divider colour, so it must not be null; the item's text may be null.
     */
    public void bindHeader(HeaderItem item, IPEPerson person) {
        // A null headerText marks child views not yet looked up, so the lookup happens once per
        // view.
        if (headerText == null) {
            bindViews();
        }

        // Set header divider
        int primaryColor = person.getColor(getContext());

        // Alpha 76 of 255 makes the divider about 30% opaque in the person's primary colour.
        int dividerColor = Color.argb(
                76,
                Color.red(primaryColor),
                Color.green(primaryColor),
                Color.blue(primaryColor)
        );

        headerDivider.setBackgroundColor(dividerColor);

        // Set header text
        headerText.setText(item.getDisplayText());
        // The text is always black, whatever the person's colour.
        headerText.setTextColor(
                headerText.getContext().getResources().getColor(R.color.wp_Black)
        );

        // Screen readers hear the header text inside the menu group announcement, not the bare
        // text.
        headerText.setContentDescription(headerText.getContext().getResources().getString(R.string.wp_homepage_accessibility_menu_group, headerText.getText()));
    }
}
