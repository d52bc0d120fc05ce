/*
 * Backs the time-zone list by binding each entry to a row holder and working out which single row
 * carries the "other" header. On every bind it reads the fragment's initial and selected zones. It
 * relies on the fragment to replace its list and trigger a refresh.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;

import java.util.ArrayList;

public class TimeZoneAdapter extends RecyclerView.Adapter<TimeZoneViewHolder> {
    /**
     * Replaced by reference in setTimeZones, and getTimeZones hands back this same list, which the
     * fragment reuses as the narrowed search base.
     */
    private ArrayList<TimeZoneEntry> timeZones = new ArrayList<>();
    private TimeZoneSelectionFragment fragment;

    public TimeZoneAdapter(TimeZoneSelectionFragment fragment) {
        this.fragment = fragment;
    }

    private boolean hasCurrentItem() {
        for (TimeZoneEntry tz : timeZones) {
            if (tz.isPinned()) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelectionUnchanged() {
        return fragment.getInitialTimeZone().equals(fragment.getSelectedTimeZone());
    }

    private boolean hasSelectedItem() {
        for (TimeZoneEntry tz : timeZones) {
            if (tz.isFavorite()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does not notify observers; the fragment's setTimeZones calls notifyDataSetChanged after
     * this.
     */
    public void setTimeZones(ArrayList<TimeZoneEntry> timeZones) {
        this.timeZones = timeZones;
    }

    public ArrayList<TimeZoneEntry> getTimeZones() {
        return timeZones;
    }

    @Override
    public void onBindViewHolder(TimeZoneViewHolder holder, int position) {
        TimeZoneEntry timeZone = timeZones.get(position);
        // Picks the header row index from which flags exist. With the selection changed, one
        // pinned and one favorite entry give 2. With it unchanged and both flags present, the
        // index is 1, since the pinned entry then also equals the initial zone and can carry both
        // flags. With no flags, the index is 0.
        int headerRowIndex = isSelectionUnchanged() ? hasSelectedItem() && hasCurrentItem() ? 1 : 0
                : hasSelectedItem() ? hasCurrentItem() ? 2 : 1
                : hasCurrentItem() ? 1 : 0;
        holder.bind(timeZone, position == headerRowIndex);
    }

    @Override
    public TimeZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.wp_cpn_time_zone_selection_row, parent, false);
        return new TimeZoneViewHolder(rowView, fragment);
    }

    @Override
    public int getItemCount() {
        return timeZones.size();
    }
}
