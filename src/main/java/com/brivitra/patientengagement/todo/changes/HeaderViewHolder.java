/*
 * Shows a section title in the changes list: bind sets the text and, when the patient context, its
 * organization and the theme are all present, colors it with the theme's header color. The patient
 * context is fixed at construction.
 */
package com.brivitra.patientengagement.todo.changes;

import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;

public class HeaderViewHolder extends ChangeViewHolder<String> {
    private PatientContext patientContext;
    private TextView headerText;

    public HeaderViewHolder(View view, PatientContext patientContext) {
        super(view);
        this.patientContext = patientContext;
        headerText = (TextView)view.findViewById(R.id.wp_header_text);
    }

    @Override
    public void bind(String value) {
        headerText.setText(value);
        if (patientContext != null && patientContext.getOrganization() != null &&
                patientContext.getOrganization().getTheme() != null) {
            headerText.setTextColor(patientContext.getOrganization().getTheme().getHeaderColor());
        }
    }
}
