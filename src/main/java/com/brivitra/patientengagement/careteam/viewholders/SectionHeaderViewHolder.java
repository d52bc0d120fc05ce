/*
 * Binds a section title row: a String item becomes the header text and its spoken description,
 * colored with the organization theme's background color when one is available.
 */
package com.brivitra.patientengagement.careteam.viewholders;

import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;

public class SectionHeaderViewHolder extends CareTeamViewHolder {
    private final TextView headerText;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
        headerText = itemView.findViewById(R.id.wp_careteam_sectionheader_textview);
    }

    @Override
    public void bind(Object item, PatientContext patientContext) {
        // Any non-String item, including null, leaves the header untouched.
        String title = null;
        if (item instanceof String) {
            title = (String) item;
        }

        if(title != null) {
            headerText.setText(title);
            headerText.setContentDescription(title);

            // patientContext is dereferenced whenever a title is present, so callers must pass a
            // non-null context; with no organization or theme the previous text color stays.
            IPEOrganization org = patientContext.getOrganization();
            IPETheme theme = null;
            if (org != null) {
                theme = org.getTheme();
            }

            if (theme != null) {
                headerText.setTextColor(theme.getBackgroundColor());
            }
        }
    }
}
