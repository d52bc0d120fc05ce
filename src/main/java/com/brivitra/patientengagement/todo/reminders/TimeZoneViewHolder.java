/*
 * Shows one time-zone row with a city, long name, GMT offset, optional section header and
 * checkmark, colored from the patient's organization theme. The adapter calls bind for each
 * position and says whether this row carries the "other" header. Tapping the row passes its entry
 * to the fragment's selectTimeZone.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;

public class TimeZoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView cityNameView, standardNameView, offsetView, headerView;
    private final View rowView;
    /**
     * The entry last bound; onClick reports this one.
     */
    private TimeZoneEntry timeZone;
    private ImageView checkmarkView;
    private TimeZoneSelectionFragment fragment;

    public TimeZoneViewHolder(View rowView, TimeZoneSelectionFragment fragment) {
        super(rowView);
        this.fragment = fragment;
        rowView.setOnClickListener(this);
        this.rowView = rowView;
        this.cityNameView = rowView.findViewById(R.id.wp_time_zone_city_name_textview);
        this.standardNameView = rowView.findViewById(R.id.wp_time_zone_standard_name_textview);
        this.offsetView = rowView.findViewById(R.id.wp_time_zone_offset_textview);
        this.checkmarkView = rowView.findViewById(R.id.wp_time_zone_checkmark_imageView);
        this.headerView = rowView.findViewById(R.id.wp_time_zone_row_header);

        // Theme colors are applied once per holder, in the constructor, and stay for every entry
        // the holder is later bound to.
        headerView.setTextColor(
                this.fragment.getPatientContext()
                        .getOrganization()
                        .getTheme()
                        .getTextColor());
        headerView.setBackgroundColor(
                this.fragment.getPatientContext()
                        .getOrganization()
                        .getTheme()
                        .getBackgroundColor());
        checkmarkView.setColorFilter(
                this.fragment.getPatientContext()
                        .getOrganization()
                        .getTheme()
                        .getAccentColor());
    }

    /**
     * @param timeZoneEntry TimeZone Entry.
     * @param showOtherRow  Whether to show other row.
     */
    public void bind(TimeZoneEntry timeZoneEntry, boolean showOtherRow) {
        // Made visible first because a reused holder may have hidden it for a previous entry.
        headerView.setVisibility(View.VISIBLE);
        // Any pinned entry gets the current header. Favorite-only entries get the selected header,
        // worded with the patient's nickname when the context is for a different patient. All
        // other rows show the other header only at the adapter's chosen index and hide it
        // elsewhere.
        if (timeZoneEntry.isPinned() && timeZoneEntry.isFavorite()) {
            headerView.setText(R.string.wp_todo_timezonelist_header_current);
        } else if (timeZoneEntry.isPinned() && !timeZoneEntry.isFavorite()) {
            headerView.setText(R.string.wp_todo_timezonelist_header_current);
        } else if (!timeZoneEntry.isPinned() && timeZoneEntry.isFavorite()) {
            if (!fragment.getPatientContext().isDifferentPatient()) {
                headerView.setText(R.string.wp_todo_timezonelist_header_selected);
            } else {
                headerView.setText(String.format(fragment.getContext().getString(R.string.wp_todo_timezonelist_header_selected_subject),
                        fragment.getPatientContext().getPatient().getNickname()));
            }
        } else {
            if (showOtherRow) {
                headerView.setText(R.string.wp_todo_timezonelist_header_other);
            } else {
                headerView.setVisibility(View.GONE);
            }
        }

        timeZone = timeZoneEntry;
        cityNameView.setText(timeZoneEntry.getCityName());
        String standardName = timeZoneEntry.getLongName();
        String offset = timeZoneEntry.getGmtOffset();

        offsetView.setText(offset);
        // When the long name reads the same as the offset text, ignoring case, it is hidden so the
        // row does not show the same text twice.
        if (standardName.equalsIgnoreCase(offset)) {
            standardNameView.setVisibility(View.GONE);
        } else {
            standardNameView.setVisibility(View.VISIBLE);
            standardNameView.setText(standardName);
        }

        // Reset before the check, since a reused holder may still show the previous entry's mark;
        // only the entry equal to the initial zone gets it.
        checkmarkView.setVisibility(View.GONE);
        if (fragment.getInitialTimeZone() != null) {
            if (timeZone.equals(fragment.getInitialTimeZone())) {
                checkmarkView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A disabled row ignores further taps, so a second tap cannot start another selection.
        rowView.setEnabled(false);
        fragment.selectTimeZone(timeZone);
    }
}
