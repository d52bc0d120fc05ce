/*
 * Binds the header row above a group of medication rows. It shows either caller-supplied text or
 * the name of a linked medication's order link type, coloured by the theme when one is given.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetails;

/**
 * Heading above a group of rows: a section name, or the link between linked medications.
 */
public class MedicationSectionHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView headerText;

    public MedicationSectionHeaderViewHolder(View view) {
        super(view);
        headerText = view.findViewById(R.id.event_details_med_admin_section_header_text);
    }

    public void bindHeaderText(String text, IPETheme theme) {
        headerText.setText(text);
        // Without a theme the text keeps its current colour, because nothing resets it here.
        if (theme != null) {
            headerText.setTextColor(theme.getHeaderColor());
        }
    }

    public void bindSection(MedicationDetails.LinkedMedication section, IPETheme theme) {
        String text = "";
        // A null section or a null link type gives an empty header instead of throwing.
        if (section != null && section.getOrderLinkType() != null) {
            text = section.getOrderLinkType().getName(itemView.getContext());
        }
        bindHeaderText(text, theme);
    }
}
