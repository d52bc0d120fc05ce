package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.infectioncontrol.R;

/**
 * <p>
 * A view for displaying status text/subtext and an icon in the COVID health screening history
 * view.  No expand/collapse.
 */
public class HxStatusRow extends LinearLayout {

    private ImageView iconView;
    private TextView primaryText;  // E.g, "Not detected"
    private TextView subtextView;  // E.g. the date

    /**
     * Subclasses in this package can override this to inflate a different layout; it is called
     * from the constructors.
     */
    int getLayoutId() {
        return R.layout.covid_status_hx_status_row;
    }

    // Alert color used for the text and icon of critical statuses.
    static final int alertColor = Color.parseColor("#D80000");

    public HxStatusRow(Context context) {
        super(context);
        initViews(context);
    }

    public HxStatusRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HxStatusRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs from every constructor, so the child views exist before any setStatus call. The layout
     * is attached to this row, so the ids are looked up inside it.
     */
    private void initViews(Context context) {
        View view = LinearLayout.inflate(context, getLayoutId(), this);
        iconView = view.findViewById(R.id.wp_covid_status_hx_status_icon);
        primaryText = view.findViewById(R.id.wp_covid_status_hx_status_primary_text);
        subtextView = view.findViewById(R.id.wp_covid_status_hx_status_subtext);
    }

    /**
     * Display the specified status in this row.
     * @param statusText The main text - e.g. "Not Detected"
     * @param date Additional text - currently used for the date; hidden when empty.
     * @param iconResource A drawable resource representing the result, or null to hide the icon.
     * @param textIconColor The color to use for text and icon, or null to keep the defaults.
     */
    public void setStatus(String statusText, String date, Integer iconResource, Integer textIconColor) {
        // A null statusText or date simply clears the text.
        primaryText.setText(statusText);
        subtextView.setText(date);

        // Hiding is one-way: a later call with a non-blank date does not make the subtext visible
        // again. The same holds for the icon and the color below, so each row is meant to be bound
        // once.
        if (StringUtils.isBlank(date)) {
            subtextView.setVisibility(GONE);
        }

        if (iconResource != null) {
            iconView.setImageResource(iconResource);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so text stays aligned with rows
            // that do have icons.
            iconView.setVisibility(INVISIBLE);
        }

        // With null the layout's default color stays, which a reused row would not get back after
        // an alert color.
        if (textIconColor != null) {
            primaryText.setTextColor(textIconColor);
            iconView.setColorFilter(textIconColor);
        }
    }
}
