/*
 * Shows one title row with its display name and assigned date, and routes taps on the whole row to
 * the adapter's click listener through a TitleClickHandler.
 */
package com.brivitra.patientengagement.education.titles;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.models.Title;

import java.util.Date;

class IncompleteTitleViewHolder extends RecyclerView.ViewHolder {

    private TextView titleLabel;
    private TextView dateLabel;


    IncompleteTitleViewHolder(View itemView) {
        super(itemView);

        // Either label may be absent from the inflated layout; bind then skips that label instead
        // of failing.
        titleLabel = itemView.findViewById(R.id.title_label);
        dateLabel = itemView.findViewById(R.id.assigned_date_label);
    }

    void bind(Title title, TitleListAdapter.TitleClickListener listener) {

        Context context = itemView.getContext();

        if (titleLabel != null) {
            titleLabel.setText(title.getDisplayName());
        }

        if (dateLabel != null) {
            Date titleDate = title.getAssignedAt();
            // The assigned date is formatted in the long month-day-year style and inserted into a
            // localized label string.
            String formattedDate = DateUtil.formatDate(titleDate, DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR);
            dateLabel.setText(context.getString(R.string.wp_education_title_assigned_date_label, formattedDate));
        }

        if (listener != null) {
            // A new handler is attached on every bind, so a recycled row reports the title it
            // currently shows rather than an earlier one.
            itemView.setOnClickListener(new TitleClickHandler(this, listener, title));
        }
    }
}
