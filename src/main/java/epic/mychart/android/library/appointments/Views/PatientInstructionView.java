package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;
import epic.mychart.android.library.appointments.viewmodels.PatientInstructionsViewModel;
import epic.mychart.android.library.customviews.InlineWebViewContainer;

/**
 * A waiting room item view which is responsible for showing patient instructions. Includes any plain text as well as any HTML text.
 *
 *
 */
public class PatientInstructionView extends LinearLayout implements WaitViewBindable {

    /**
     * The label which displays the header (title) for the instructions presented.
     */
    TextView headerLabel;

    /**
     * The web view which presents any instructions which are HTML, if applicable.
     */
    InlineWebViewContainer htmlInstructionView;

    /**
     * The text view which presents any instructions which are plain text, if applicable.
     */
    TextView plainTextInstructionsView;

    /**
     * Root container whose padding removePadding clears.
     */
    private LinearLayout contentRoot;

    @Keep
    public PatientInstructionView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void setViewModel(AppointmentItem viewModel) {
        // Other item types are ignored, leaving the view unchanged.
        if (viewModel instanceof PatientInstructionsViewModel) {
            setViewModel((PatientInstructionsViewModel) viewModel);
        }
    }

    private void initViews() {
        // The layout is inflated into this view, so the fields below are looked up on this.
        inflate(getContext(), R.layout.wp_apt_item_instructions, this);

        contentRoot = findViewById(R.id.wp_root);
        headerLabel = findViewById(R.id.wp_header_label);
        htmlInstructionView = findViewById(R.id.wp_html_instruction_web_view);
        plainTextInstructionsView = findViewById(R.id.wp_plain_text_instructions_text_view);

    }

    /**
     * Removes the padding that standard waiting room view elements have. Padding should be used when
     * the view is displayed on it's own, but should be removed when the view is displayed within
     * another container.
     */
    public void removePadding() {
        // Zero on all four sides; there is no call that puts the padding back.
        contentRoot.setPadding(0, 0, 0, 0);
    }

    public PatientInstructionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setViewModel(PatientInstructionsViewModel viewModel) {
        // Earlier bindings are removed first so a reused view stops following the previous model.
        PEBindingManager.unbind(this);
        // bindAndFire shows the current header at once and updates it on change.
        viewModel.instructionsHeader.subscribeAndNotify(this, new PatientInstructionTextListener(this));
        // The text listener decides between the HTML and plain text views.
        viewModel.instructionsText.subscribeAndNotify(this, new PatientInstructionChangeListener(this));
    }

    public PatientInstructionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
