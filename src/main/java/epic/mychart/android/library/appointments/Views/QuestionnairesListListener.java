/*
 * Rebuilds every child of the section view from the new questionnaire list, placing an inflated
 * thin separator between neighboring rows and none before the first. Each row is a
 * QuestionnaireDetailView bound to one item, so a tap on it selects that questionnaire.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;
import android.view.ViewGroup;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.QuestionnaireItemViewModel;

import java.util.ArrayList;

/**
 * Rebuilds the questionnaire rows, separated by thin separators, whenever the list changes.
 */
class QuestionnairesListListener implements IPEChangeEventListener<QuestionnairesSectionView, ArrayList<QuestionnaireItemViewModel>> {
    final QuestionnairesSectionView view;

    QuestionnairesListListener(QuestionnairesSectionView view) {
        this.view = view;
    }

    @Override
    public void onChanged(QuestionnairesSectionView questionnairesSectionView, ArrayList<QuestionnaireItemViewModel> oldValue, ArrayList<QuestionnaireItemViewModel> newValue) {
        // Old rows go first, so a null or empty list leaves the section with no children.
        questionnairesSectionView.removeAllViews();

        if(newValue == null || newValue.size() == 0) return;

        // The flag is false only for the first item, so separators fall between rows. For example,
        // three items give item, separator, item, separator, item: five children and two
        // separators.
        boolean shouldShowSeparator = false;

        for (QuestionnaireItemViewModel questionnaire : newValue) {
            if(shouldShowSeparator) {
                View separator = View.inflate(questionnairesSectionView.getContext(), R.layout.wp_thin_separator, null);
                // The separator is inflated without a parent, so its full width and height are
                // given here. The height is the separator dimension converted to pixels and
                // rounded.
                questionnairesSectionView.addView(separator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(questionnairesSectionView.getContext().getResources().getDimension(R.dimen.wp_separator_height))));
            }
            shouldShowSeparator = true;

            QuestionnaireDetailView questionnaireView = new QuestionnaireDetailView(view.getContext());
            questionnaireView.setViewModel(questionnaire);
            questionnairesSectionView.addView(questionnaireView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

    }


}
