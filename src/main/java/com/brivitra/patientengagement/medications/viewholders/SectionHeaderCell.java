package com.brivitra.patientengagement.medications.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.medications.R;

public class SectionHeaderCell extends CellViewHolder<String> {
    private final View view;
    private final TextView titleView;
    private final IPETheme theme;
    private final Context context;

    public SectionHeaderCell(View itemView, IPETheme theme, Context context) {
        super(itemView);
        this.view = itemView;
        titleView = (TextView) view.findViewById(R.id.wp_sectionheader_textview);
        this.theme = theme;
        this.context = context;
    }

    //Applies the wp_general_padding_double as padding at the top of each section header except for first since we don't want
    //padding on the section header that is at the beginning of the screen.
    private void applyTopPadding() {
        // Changes only the top padding and keeps the other sides. Recycled headers keep the
        // padding they were given before, since nothing resets it.
        if (view != null && context != null && context.getResources() != null) {
            int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.wp_general_padding_double);
            view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public void setTitle(final String title) {
        titleView.setText(title);
        if (theme != null) {
            // Text uses the theme's background color, which tints the header text.
            titleView.setTextColor(theme.getBackgroundColor());
        }
    }

    //Sets the title and, when requested, the top padding
    public void setTitleWithPadding(final String title, boolean shouldApplyTopPadding) {
        setTitle(title);
        if (shouldApplyTopPadding) {
            applyTopPadding();
        }
    }
}
