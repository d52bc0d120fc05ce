/*
 * Recycler row for one procedure, showing its name and, when available, an inline education entry.
 * The name comes from either a Procedure or a raw string. bindInlineEducation binds the education
 * view to a fragment, and when binding reports it available, the whole container opens the
 * education on tap.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.ui.InlineEducationView;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.Procedure;

/**
 * ViewHolder that holds details about a procedure
 */
public class ProcedureViewHolder extends RecyclerView.ViewHolder {

    private TextView procedureName;

    InlineEducationView inlineEducationView;

    private ConstraintLayout container;

    public ProcedureViewHolder(View view) {
        super(view);
        procedureName = view.findViewById(R.id.event_details_appointment_procedure_name);
        inlineEducationView = view.findViewById(R.id.event_details_appointment_procedure_inlineeducation);
        container = view.findViewById(R.id.event_details_appointment_container);
    }

    public void bindProcedure(Procedure procedure) {
        // Shows the procedure's name; procedure must be non-null.
        procedureName.setText(procedure.getName());
    }

    public void setProcedureText(String text) {
        procedureName.setText(text);
    }

    public void bindInlineEducation(IInlineEducationSource inlineEducationSource, IComponentHost host, EncounterContext context, Fragment fragment) {
        // The encounter context is passed twice to bindWithFragment, and the returned flag decides
        // whether education is offered.
        boolean inlineEducationAvailable = inlineEducationView.bindWithFragment(inlineEducationSource, host, context, context, fragment);

        if (inlineEducationAvailable) {
            // The container, not just the education view, receives the click, so tapping anywhere
            // on the row opens the education.
            container.setOnClickListener(new ProcedureInlineEducationClickListener(this));
            inlineEducationView.setVisibility(View.VISIBLE);
        } else {
            inlineEducationView.setVisibility(View.GONE);
        }
    }

}
