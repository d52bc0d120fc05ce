/*
 * Holds one row's title view and reports a tap on the row to the shared listener as the row's
 * current adapter position.
 */
package com.brivitra.patientengagement.todo.questionnaire;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;

public class QuestionnaireViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText;

    public QuestionnaireViewHolder(View itemView, QuestionnaireListAdapter.ItemClickListener listener) {
        super(itemView);

        titleText = itemView.findViewById(R.id.wp_todo_questionnaires_list_task_title_text);

        itemView.setOnClickListener(view -> {
            int adapterPosition = getAdapterPosition();
            // The adapter position is NO_POSITION when the row's item is gone or pending a data
            // change. Such taps are ignored, so the fragment never indexes tasks with an invalid
            // position.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(adapterPosition);
            }
        });
    }

    public void bindTitle(String title) {
        titleText.setText(title);
    }
}
