/*
 * Questionnaire row built on FutureDetailItemView. It remembers the questionnaire model it was
 * given and selects it when the row is tapped or initialized.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.viewmodels.AppointmentListItem;
import epic.mychart.android.library.appointments.viewmodels.QuestionnaireItemViewModel;

public class QuestionnaireDetailView extends FutureDetailItemView {
    private QuestionnaireItemViewModel questionnaire;

    @Keep
    public QuestionnaireDetailView(Context context) {
        super(context);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        if(questionnaire != null)
            questionnaire.onSelected();
 }

    @Override
    public void setViewModel(AppointmentListItem viewModel){
        super.setViewModel(viewModel);
        // A model of another type leaves any earlier questionnaire in place. The click listener is
        // replaced on every call.
        if(viewModel instanceof QuestionnaireItemViewModel)
            this.questionnaire = (QuestionnaireItemViewModel) viewModel;
        // A tap on the row selects the questionnaire, as the action button does.
        setOnClickListener(new FutureDetailItemViewClickListener(this));
    }

    public QuestionnaireDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionnaireDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
