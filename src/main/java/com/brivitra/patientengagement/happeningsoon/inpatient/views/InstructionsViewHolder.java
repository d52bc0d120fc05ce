/*
 * Recycler row that shows instructions either as plain text or as HTML, switching visibility so
 * only one of the two views is shown at a time. The views are looked up once in the constructor
 * and reused on every bind.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.happeningsoon.R;

/**
 * ViewHolder that holds instructions
 */
public class InstructionsViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    private TextView plainTextView;
    private FrameLayout htmlContainer;

    public InstructionsViewHolder(View view) {
        super(view);
        rootView = view;
        bindViews();
    }

    private void bindViews() {
        plainTextView = rootView.findViewById(R.id.wp_event_details_plain_text_instructions);
        htmlContainer = rootView.findViewById(R.id.wp_event_details_html_instructions_container);
    }

    public void setPlainText(String plainText) {
        // Hides the HTML container so content from an earlier HTML bind does not stay visible on a
        // recycled row.
        htmlContainer.setVisibility(View.GONE);
        plainTextView.setVisibility(View.VISIBLE);
        plainTextView.setText(plainText);
    }

    /**
     * A new HTML view is added on every call, replacing any views added earlier in the
     * container.
     */
    public void setHtmlInstructions(String instructions, EncounterContext encounterContext) {
        // Each call builds a fresh view with its own WebView, loaded before it is attached to the
        // container.
        AppointmentInstructionsHTMLView instructionsView = new AppointmentInstructionsHTMLView(rootView.getContext());
        instructionsView.loadInstructions(instructions, encounterContext);

        plainTextView.setVisibility(View.GONE);
        htmlContainer.setVisibility(View.VISIBLE);
        htmlContainer.removeAllViews();
        htmlContainer.addView(instructionsView);
    }

}
