/*
 * Flattens the delegate's sections into one run of event rows for a RecyclerView, where a position
 * counts events across all sections in order. Each bind looks up the section and the event at a
 * position, marks the first event of each section, and attaches a click listener only when the
 * delegate reports the event visible. measureMaxEventHeight inflates and measures every event
 * off-screen and keeps the tallest height, which each later bind passes to its holder, so it must
 * run before the data refresh.
 */
package com.brivitra.patientengagement.happeningsoon.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.interfaces.ITimelineDelegate;
import com.brivitra.patientengagement.happeningsoon.interfaces.ITimelineEvent;
import com.brivitra.patientengagement.happeningsoon.models.TimelineSection;
import com.brivitra.patientengagement.happeningsoon.views.TimelineEventViewHolder;

import java.util.ArrayList;

class TimelineAdapter extends RecyclerView.Adapter<TimelineEventViewHolder> {
    /**
     * Package-visible so TimelineEventClickListener can reach the delegate and host when a row is
     * clicked.
     */
    ITimelineDelegate delegate;
    IComponentHost host;

    private Context context;
    /**
     * Tallest measured event height in pixels; 0 until measureMaxEventHeight runs, and it only
     * ever grows, even across repeated measure calls.
     */
    private int maxEventHeight = 0;

    TimelineAdapter(ITimelineDelegate delegateRef, IComponentHost hostRef, Context c) {
        delegate = delegateRef;
        host = hostRef;
        context = c;
    }

    /**
     * Builds the flat list section by section and stops as soon as it covers the position. With
     * sections of 2 and 3 events, position 3 is not reached after the first section (size 2) but
     * is after the second (size 5), giving that section's second event. Returns null past the
     * total or when there are no sections.
     */
    private ITimelineEvent getEventAt(int position) {
        if (delegate.getSections() == null) {
            return null;
        }

        ArrayList<ITimelineEvent> events = new ArrayList<>();

        for (TimelineSection section : delegate.getSections()) {
            events.addAll(section.getEvents());

            if (events.size() > position) {
                return events.get(position);
            }
        }

        return null;
    }

    /**
     * Keeps a running total of event counts, and the first section whose total exceeds the
     * position owns it. With sections of 2 and 3 events, positions 0–1 map to the first and 2–4 to
     * the second.
     */
    private TimelineSection getSectionAt(int position) {
        if (delegate.getSections() == null) {
            return null;
        }

        int currentIndex = 0;

        for (TimelineSection section : delegate.getSections()) {
            currentIndex += section.getEvents().size();
            if (position < currentIndex) {
                return section;
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(TimelineEventViewHolder holder, int position) {
        TimelineSection section = getSectionAt(position);

        // A null section means the position lies beyond all events or there are no sections; the
        // holder keeps whatever it showed before.
        if (section == null) {
            return;
        }

        ITimelineEvent event = getEventAt(position);

        Boolean isSectionStart = isSectionStart(event);
        // A divider appears at the start of every section except the very first row.
        Boolean showDividerLine = isSectionStart && position > 0;

        IPETheme theme = null;
        // Without an organization context the theme stays null and the holder is bound with null.
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
            theme = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme();
        }

        // Holders are recycled, so the listener must be cleared for hidden events, or one left
        // over from an earlier binding would still fire.
        if (delegate.isEventVisible(event)) {
            holder.itemView.setOnClickListener(new TimelineEventClickListener(this, event));
        } else {
            holder.itemView.setOnClickListener(null);
        }

        holder.bind(event, section.getHighlighted(), theme, isSectionStart, showDividerLine,
                section.getTitle(), maxEventHeight);
    }

    @Override
    public TimelineEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(R.layout.timeline_event, parent, false);
        return new TimelineEventViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Total events across all sections, the same position range that getSectionAt and
        // getEventAt walk.
        if (delegate == null || delegate.getSections() == null) {
            return 0;
        }

        ArrayList<TimelineSection> sections = delegate.getSections();
        if (sections == null) {
            return 0;
        }

        int count = 0;
        for (TimelineSection section : sections) {
            count += section.getEvents().size();
        }

        return count;
    }

    //Checks if 'event' is the first event in its section
    private boolean isSectionStart(ITimelineEvent event) {
        // Reads get(0) of every section, so each section must hold at least one event; the match
        // uses equals, so an event equal to any section's first event counts as a start.
        if (delegate.getSections() == null) {
            return false;
        } else {
            for (TimelineSection section : delegate.getSections()) {
                if (section.getEvents().get(0).equals(event)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Does nothing if the context, parent or sections are missing. Call it before
     * notifyDataSetChanged so rows bound afterwards receive the final height.
     */
    void measureMaxEventHeight(ViewGroup parent) {
        if (context == null || parent == null || delegate.getSections() == null) {
            return;
        }

        for (TimelineSection section : delegate.getSections()) {
            for (ITimelineEvent event : section.getEvents()) {
                int height = measureEventHeight(event, context, parent, section);
                if (height > maxEventHeight) {
                    maxEventHeight = height;
                }
            }
        }
    }

    /**
     * Inflates a throwaway holder from the same row layout and binds it as a section start without
     * a divider line, passing the current maximum height.
     */
    private int measureEventHeight(ITimelineEvent event, Context context, ViewGroup parent, TimelineSection section) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.timeline_event, parent, false);
        TimelineEventViewHolder holder = new TimelineEventViewHolder(v);

        IPETheme theme = null;
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
            theme = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme();
        }

        holder.bind(event, section.getHighlighted(), theme, true,
                false, section.getTitle(), maxEventHeight);

        // The width comes in dp and is converted to pixels for the measure spec below.
        int eventWidth = TimelineEventViewHolder.getEventWidth(context);

        // An exact width with an unspecified height makes getMeasuredHeight return the height the
        // bound content needs at that width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec((int)UiUtil.convertDpToPixels(context, eventWidth), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.itemView.measure(widthSpec, heightSpec);
        return holder.itemView.getMeasuredHeight();
    }
}
