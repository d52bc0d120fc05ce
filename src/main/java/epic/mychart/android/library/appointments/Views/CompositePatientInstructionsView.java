/*
 * Inflates a header label and an instructions container, then binds them to a
 * CompositePatientInstructionsViewModel. Every constructor runs initView first, so the child views
 * exist before setViewModel subscribes listeners to the view model's header text and instruction
 * list.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;
import epic.mychart.android.library.appointments.viewmodels.CompositePatientInstructionsViewModel;

/**
 * Renders a patient instructions view with a header and a list of instructions.
 */
public class CompositePatientInstructionsView extends LinearLayout implements WaitViewBindable
{
    /**
     * Package-private, so the listener classes in this package can reach the header label and the
     * instructions container.
     */
    TextView headerLabel;
    LinearLayout instructionsLayout;

    @Keep
    public CompositePatientInstructionsView(Context context) {
        super(context);
        initView();
    }

    @Override
	public void setViewModel(AppointmentItem marker){
		// Any other item is ignored and the current bindings stay in place.
		if(!(marker instanceof CompositePatientInstructionsViewModel)) return;

        final CompositePatientInstructionsViewModel viewModel = (CompositePatientInstructionsViewModel)marker;

		// Clears the subscriptions registered for this view before new ones are added, so a second
		// call does not leave the previous view model's listeners attached.
		PEBindingManager.unbind(this);
		// Each listener is handed this view, and subscribeAndNotify also calls it with the current
		// value, so the view fills at once.
		viewModel.headerText.subscribeAndNotify(this, new CompositeInstructionsTextListener(this));
        viewModel.instructions.subscribeAndNotify(this, new CompositeInstructionsChangeListener(this));

    }

    private void initView(){
        inflate(getContext(), R.layout.wp_composite_patient_instructions_view, this);

        headerLabel = findViewById(R.id.wp_header_label);
        instructionsLayout = findViewById(R.id.wp_instructions_linear_layout);
    }

    public CompositePatientInstructionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CompositePatientInstructionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
