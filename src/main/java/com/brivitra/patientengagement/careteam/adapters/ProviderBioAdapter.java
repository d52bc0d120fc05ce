/*
 * Shows a provider bio as a list whose position 0 is a header bound to the details, the featured
 * flag and whether any question pairs exist. Each later position shows one question and answer
 * pair. Nothing is shown until setDetails is called, since getItemCount is 0 while details and
 * questions are null.
 */
package com.brivitra.patientengagement.careteam.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.careteam.viewholders.ProviderBioHeaderHolder;
import com.brivitra.patientengagement.careteam.viewholders.QuestionHolder;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.ArrayList;

/**
 * RecyclerView Items for the Provider Bio/Questionnaire View.
 * First item is the header/details of the Provider.
 * Following items are each of the answered questions.
 */
public class ProviderBioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private EncounterSpecificProviderBioDetails details;
    private ArrayList<Pair<String, String>> questions;
    private final PatientContext patientContext;
    private boolean featured;

    public ProviderBioAdapter(PatientContext patientContext) {
        this.patientContext = patientContext;
    }

    public void setDetails(Context ctx, EncounterSpecificProviderBioDetails details, boolean featured) {
        this.details = details;
        // The question pairs are worked out once per call from the context and patient context,
        // and details must not be null here.
        this.questions = details.getDetailPairs(ctx, patientContext);
        this.featured = featured;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wp_careteam_providerbio_header, parent, false);
            return new ProviderBioHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wp_careteam_providerbio_question, parent, false);
            return new QuestionHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tells the header whether to show its no-bio message.
        boolean hasQuestions = questions != null && questions.size() > 0;

        if ((holder instanceof ProviderBioHeaderHolder) && this.details != null) {
            ((ProviderBioHeaderHolder) holder).bind(this.details, featured, hasQuestions, patientContext);
        } else if ((holder instanceof QuestionHolder)
                && this.questions != null && position <= this.questions.size()) {
            // Subtracts the header row, so position 1 maps to question index 0.
            final int headerCount = 1;
            ((QuestionHolder) holder).bind(this.questions.get(position - headerCount));
        }
    }

    @Override
    public int getItemCount() {
        // For example, details with 3 questions give 4 items, and details with a null question
        // list give 1.
        int detailsCount = details != null ? 1 : 0;
        return questions != null ? detailsCount + questions.size() : detailsCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses the header layout, and every later position uses the question
        // layout.
        return position == 0 ? 0 : 1;
    }
}
