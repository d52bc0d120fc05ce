/*
 * Holds one bio question row, and bind puts the pair's first string into the question view and its
 * second into the answer view. The views are looked up once when the holder is made.
 */
package com.brivitra.patientengagement.careteam.viewholders;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;

public class QuestionHolder extends RecyclerView.ViewHolder {

    private final TextView questionText;
    private final TextView answerText;

    public QuestionHolder(View view){
        super(view);
        questionText = view.findViewById(R.id.wp_careteam_providerbio_question_question);
        answerText = view.findViewById(R.id.wp_careteam_providerbio_question_answer);
    }

    public void bind(Pair<String, String> question) {
        questionText.setText(question.first);
        answerText.setText(question.second);
    }

}
