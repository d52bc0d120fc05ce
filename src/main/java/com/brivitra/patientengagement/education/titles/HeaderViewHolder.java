/*
 * Holds a section-header row whose root view is itself the TextView, colored once from the theme
 * at creation and given a string resource on each bind.
 */
package com.brivitra.patientengagement.education.titles;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    HeaderViewHolder(TextView itemView, IPETheme theme) {
        super(itemView);

        titleView = itemView;
        titleView.setTextColor(theme.getHeaderColor());
    }

    void setTitle(int resId) {
        titleView.setText(resId);
    }
}
