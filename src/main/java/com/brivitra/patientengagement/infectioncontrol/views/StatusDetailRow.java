package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.infectioncontrol.R;

/**
 * <p>
 * A view for displaying status text and an icon in the COVID status view.
 * Tapping it expands or collapses the subtext.
 */
public class StatusDetailRow extends LinearLayout {
    /**
     * Package-visible so subclasses in the same package can reach the root that receives the
     * expand click.
     */
    LinearLayout rootLayout;
    private LinearLayout subtextHolder;
    public ImageView icon;
    public TextView primaryText;
    private TextView secondaryText;
    private TextView subtextView;
    private View divider;
    private ImageView toggleIcon;

    private CardView infoBanner;
    private ImageView infoBannerIcon;
    private TextView infoBannerText;

    private IPETheme theme;

    // Alert color used for the text and icon of critical statuses.
    static final int alertColor = Color.parseColor("#D80000");
    /**
     * Green color constant; nothing in this class applies it.
     */
    static final int okColor = Color.parseColor("#0F784A");

    int getLayoutId() {
        return R.layout.covid_status_detail_row;
    }

    public StatusDetailRow(Context context) {
        super(context);
        initViews(context);
    }

    public StatusDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StatusDetailRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LinearLayout.inflate(context, getLayoutId(), this);
        rootLayout = view.findViewById(R.id.wp_covid_status_detail_row_root);
        primaryText = view.findViewById(R.id.wp_covid_status_detail_row_primary_text);
        secondaryText = view.findViewById(R.id.wp_covid_status_detail_row_secondary_text);
        subtextView = view.findViewById(R.id.wp_covid_status_detail_row_subtext);
        subtextHolder = view.findViewById(R.id.wp_covid_status_detail_row_subtext_holder);
        icon = view.findViewById(R.id.wp_covid_status_detail_row_icon);
        divider = view.findViewById(R.id.wp_covid_status_detail_row_text_bottom_divider);
        toggleIcon = view.findViewById(R.id.wp_covid_status_detail_row_toggle);

        infoBanner = view.findViewById(R.id.wp_covid_status_detail_row_info_banner);
        infoBannerIcon = view.findViewById(R.id.wp_covid_status_detail_row_info_banner_icon);
        infoBannerText = view.findViewById(R.id.wp_covid_status_detail_row_info_banner_text);
    }

    /**
     * Show or hide the entire subtext holder layout (used for collapse/expansion).
     */
    final void toggleSubtext() {
        // Flip the layout from collapsed to expanded or vice versa.  Either way, update the content description
        // and announce the new state for screen readers.
        if (subtextHolder.getVisibility() == GONE) {
            // The toggle arrow's rotation and content description always follow the subtext
            // visibility, so screen readers announce the state that is now shown.
            subtextHolder.setVisibility(VISIBLE);
            toggleIcon.setRotation(180);  // Rotate the toggle arrow
            String contentDescription = getResources().getString(R.string.wp_infection_control_covid_status_row_expanded_ax);
            toggleIcon.setContentDescription(contentDescription);
            announceForAccessibility(contentDescription);
        } else {
            subtextHolder.setVisibility(GONE);
            toggleIcon.setRotation(0);  // Rotate the toggle arrow back
            String contentDescription = getResources().getString(R.string.wp_infection_control_covid_status_row_collapsed_ax);
            toggleIcon.setContentDescription(contentDescription);
            announceForAccessibility(contentDescription);
        }
    }

    /**
     * Allows other classes to add their own top-level views to the subtext area.
     * @param subtext The view to add into the subtext area.
     */
    public void setCustomSubtext(View subtext) {
        // Replaces any subtext content already there, including the default subtext text view, and
        // turns on expansion even without string subtext.
        subtextHolder.removeAllViews();
        subtextHolder.addView(subtext);

        enableExpansion();
    }

    public void setTheme(IPETheme theme) {
        this.theme = theme;
        // Tint the toggle icon with the theme's accent color
        toggleIcon.setColorFilter(theme.getAccentColor());
    }

    /**
     * Display the specified status in this row.
     * @param statusText The main text - e.g. "Not Detected"
     * @param date Additional text - currently used for DateTime, but could be used for more info if needed.
     * @param iconResource A drawable resource representing the result.
     * @param textIconColor The color to use for text and icon, or null to keep the defaults.
     */
    public void setStatus(String statusText, String date, Integer iconResource, Integer textIconColor) {
        // Same as setDetailedStatus with no secondary line and no divider.
        setDetailedStatus(statusText, null, date, iconResource, textIconColor, false);
    }

    /**
     * Display the specified status in this row and optionally show the divider.
     * @param statusText The main text - e.g. "Not Detected"
     * @param date Additional text - currently used for DateTime, but could be used for more info if needed.
     * @param iconResource A drawable resource representing the result.
     * @param textIconColor The color to use for text and icon, or null to keep the defaults.
     * @param hasDivider Indicates whether divider should be shown
     */
    public void setStatusWithDivider(String statusText, String date, Integer iconResource, Integer textIconColor, boolean hasDivider) {
        setDetailedStatus(statusText, null, date, iconResource, textIconColor, hasDivider);
    }

    /**
     * Display all params in this row since we will usually have primary, secondary and maybe tertiary lines.
     * <p>
     * @param primary primary status such as "Not detected"
     * @param secondary supplemental info about the status; hidden when empty
     * @param subtext generally more explanatory text, or actual results of a test maybe
     * @param iconResource a drawable to show, or null to hide the icon
     * @param textIconColor a color to apply to the text/icon categorically - may be null
     * @param hasDivider whether to show divider between primary content and subtext.
     */
    public void setDetailedStatus(String primary, String secondary, String subtext, Integer iconResource, Integer textIconColor, boolean hasDivider) {
        primaryText.setText(primary);
        secondaryText.setText(secondary);
        subtextView.setText(subtext);

        // Hiding the secondary line, like the icon below, is never undone by a later call with a
        // value.
        if (StringUtils.isBlank(secondary)) {
            secondaryText.setVisibility(GONE);
        }

        // Blank subtext leaves the row not expandable, with no toggle icon shown and no click
        // listener set.
        if (!StringUtils.isBlank(subtext)) { // Only enable expansion if there is subtext
            enableExpansion();
        }

        if (iconResource != null) {
            icon.setImageResource(iconResource);
        } else {
            // INVISIBLE keeps the icon's space so text stays aligned with other rows.
            icon.setVisibility(INVISIBLE);
        }

        if (textIconColor != null) {
            primaryText.setTextColor(textIconColor);
            icon.setColorFilter(textIconColor);
        }

        // Unlike the other fields, the divider is set both ways on every call.
        if (hasDivider) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }
    }

    /**
     * The banner text is always shown. Background and icon are chosen only once a theme has been
     * set; without a theme the layout defaults remain.
     */
    public void setInfoBanner(String text, boolean isCritical) {
        infoBanner.setVisibility(VISIBLE);
        infoBannerText.setText(text);
        if (theme ==null) {
            return;
        }

        if (isCritical) {
            infoBanner.setCardBackgroundColor(Color.parseColor("#ffffd0"));
            infoBannerIcon.setImageResource(R.drawable.yield_yellow);
        } else {
            infoBanner.setCardBackgroundColor(Color.parseColor("#e0f1ff"));
            infoBannerIcon.setImageResource(R.drawable.info_button);
        }
    }

    private void enableExpansion() {
        // Allow expansion of the subpart of the view on tapping anywhere.
        toggleIcon.setVisibility(VISIBLE);
        // Both the row and the expanded subtext are clickable, so tapping either one collapses or
        // expands the row.
        rootLayout.setOnClickListener(new StatusDetailRowClickListener(this));
        subtextHolder.setOnClickListener(new AccessibleRowClickListener(this));
    }
}
