/*
 * Binds one card in the timeline list. The icon, title and note come from the event, while the
 * section label, divider and minimum height come from the caller, which knows where the card sits
 * in its section. Every field is set on each bind, so recycled cards keep nothing from their last
 * event.
 */
package com.brivitra.patientengagement.happeningsoon.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.interfaces.ITimelineEvent;

/**
 * One card of the timeline; the first card of a section carries the section's title.
 */
public class TimelineEventViewHolder extends RecyclerView.ViewHolder {
    /**
     * In dp, not pixels; callers must scale it by screen density.
     */
    private static final int EVENT_WIDTH_DP = 160;

    private final TextView sectionLabel;
    private final View separator;
    private final ImageView icon;
    private final TextView titleLabel;
    private final TextView timeLabel;

    public TimelineEventViewHolder(View view) {
        super(view);
        sectionLabel = view.findViewById(R.id.section_header_label);
        separator = view.findViewById(R.id.timeline_separator);
        icon = view.findViewById(R.id.event_icon);
        titleLabel = view.findViewById(R.id.event_details_title_label);
        timeLabel = view.findViewById(R.id.time_label);
    }

    /**
     * Width of one card in dp.
     */
    public static int getEventWidth(Context context) {
        // The context is not read, so the result is the same constant on every device, in dp.
        return EVENT_WIDTH_DP;
    }

    public void bind(ITimelineEvent event, boolean highlighted, IPETheme theme, boolean isSectionStart,
                     boolean showDividerLine, String sectionTitle, int minHeight) {
        Context context = itemView.getContext();
        // INVISIBLE rather than GONE keeps the label's space on every card, so cards stay aligned
        // whether or not they start a section.
        sectionLabel.setVisibility(isSectionStart ? View.VISIBLE : View.INVISIBLE);
        sectionLabel.setText(sectionTitle);
        separator.setVisibility(showDividerLine ? View.VISIBLE : View.INVISIBLE);
        icon.setImageDrawable(event.getIcon(context));
        titleLabel.setText(event.getTitle(context));
        timeLabel.setText(event.getNote(context));
        // Only cards that are not highlighted get the theme colour. Highlighted cards, and all
        // cards when there is no theme, keep the drawable's own colours.
        if (theme != null && !highlighted) {
            UiUtil.tintDrawable(icon.getDrawable(), theme.getHeaderColor());
        }
        itemView.setMinimumHeight(minHeight);
    }
}
