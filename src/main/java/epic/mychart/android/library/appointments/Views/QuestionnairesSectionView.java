/*
 * Vertical container for the waiting-room questionnaire list. Binding an
 * AppointmentQuestionnaireViewModel hands its items to QuestionnairesListListener, which creates
 * and replaces all child rows.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;
import epic.mychart.android.library.appointments.viewmodels.AppointmentQuestionnaireViewModel;

/**
 * View which manages a dynamic list of questionnaire item views for waiting room.
 *
 *
 */
public class QuestionnairesSectionView extends LinearLayout implements WaitViewBindable {
    /**
     * Every constructor sets vertical orientation, so rows and separators stack top to bottom
     * however the view is created.
     */
    @Keep
    public QuestionnairesSectionView(Context context) {
        super(context);
        setVerticalOrientation();
    }

    @Override
    public void setViewModel(AppointmentItem viewModel) {
        // Other model types, or null, return before unbinding, which leaves the current rows and
        // subscription untouched.
        if(!(viewModel instanceof AppointmentQuestionnaireViewModel)) return;
        AppointmentQuestionnaireViewModel questionnaireViewModel = (AppointmentQuestionnaireViewModel) viewModel;
        // Unbinding comes before the new subscription, so an earlier item list stops driving this
        // view.
        PEBindingManager.unbind(this);
        // subscribeAndNotify builds the rows at once, then rebuilds them on each list change.
        questionnaireViewModel.items.subscribeAndNotify(this, new QuestionnairesListListener(this));
    }

    private void setVerticalOrientation() {
        setOrientation(VERTICAL);
    }

    public QuestionnairesSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalOrientation();
    }

    public QuestionnairesSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalOrientation();
    }
}
