/*
 * Builds a horizontal row of an organization icon followed by text, both created in code and
 * centred vertically. The icon starts hidden and appears only after setShowExternalIcon(true).
 * setIcon loads an organization's portrait into the icon, and setImageSizeResource sizes it.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtils;

/**
 * A label for data from an organization: its name, after the organization's icon when the data
 * is external.
 */
public class ExternalDataCompoundLabel extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public ExternalDataCompoundLabel(Context context) {
        this(context, null);
    }

    public ExternalDataCompoundLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        textView = new TextView(context);
        addView(iconView);
        addView(textView);
    }

    public void setShowExternalIcon(boolean show) {
        iconView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIcon(OrganizationInfo organization) {
        CommunityUtils.loadOrgPortrait(getContext(), organization, iconView);
    }

    public void setImageSizeResource(int dimenResId) {
        int size = getResources().getDimensionPixelSize(dimenResId);
        LayoutParams params = new LayoutParams(size, size);
        // Makes the icon square from a dimension resource, with an end margin of a quarter of its
        // size, e.g. 32 px gives an 8 px gap before the text.
        params.setMarginEnd(size / 4);
        iconView.setLayoutParams(params);
    }

    public void setStyledText(CharSequence text, int styleResId) {
        // The text appearance is applied on every call, so the style of the latest call wins.
        textView.setTextAppearance(styleResId);
        textView.setText(text);
    }
}
