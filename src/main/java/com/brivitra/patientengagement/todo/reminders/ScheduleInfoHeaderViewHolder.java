/*
 * Header row for the reminder schedule list, whose text comes from setHeaderText.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.todo.R;

public class ScheduleInfoHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView headerView;

    public ScheduleInfoHeaderViewHolder(View itemView) {
        super(itemView);
        headerView = itemView.findViewById(R.id.wp_reminder_schedule_info_header);

        // The theme's banner and indicator colors apply only when the organization context,
        // organization and theme all exist; otherwise the layout's own colors stay.
        if(ContextProvider.getInstance().getOrganizationContext() != null
                && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null
                && ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
            IPEOrganization organization = ContextProvider.getInstance().getOrganizationContext().getOrganization();
            headerView.setBackgroundColor(organization.getTheme().getBannerColor());
            headerView.setTextColor(organization.getTheme().getIndicatorColor());
        }
    }

    public void setHeaderText(String header) {
        headerView.setText(header);
    }
}
