/*
 * A LinearLayout that inflates its own child layout and fills it from an ITimelineEvent: the icon,
 * the title, the day text and the event's note. Views are found once in the constructor, so bind
 * only sets content.
 */
package com.brivitra.patientengagement.happeningsoon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.interfaces.ITimelineEvent;

/**
 * Shows an event's icon, title, day and time at the top of its details.
 */
public class EventDetailsHeaderView extends LinearLayout {
    private ImageView icon;
    private TextView titleLabel;
    private TextView dayLabel;
    private TextView timeLabel;

    public EventDetailsHeaderView(Context context) {
        // Instances created in code take the same path as inflation from XML, with no attributes.
        this(context, null);
    }

    public EventDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the inflated views become children of this layout, which is why
        // findViewById works right after.
        LayoutInflater.from(context).inflate(R.layout.event_details_header_view, this, true);
        icon = findViewById(R.id.event_icon);
        titleLabel = findViewById(R.id.event_details_title_label);
        dayLabel = findViewById(R.id.event_details_day_label);
        timeLabel = findViewById(R.id.event_details_time_label);
    }

    public void bind(ITimelineEvent event) {
        // A null event leaves whatever the header showed before.
        if (event == null) {
            return;
        }
        Context context = getContext();
        icon.setImageDrawable(event.getIcon(context));
        titleLabel.setText(event.getTitle(context));
        dayLabel.setText(event.getDayText(context));
        timeLabel.setText(event.getNote(context));
    }
}
