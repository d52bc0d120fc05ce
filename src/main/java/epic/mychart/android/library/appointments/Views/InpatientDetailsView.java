/*
 * Inflates the inpatient card layout into this frame and keeps references to its labels and
 * buttons. Binding to an inpatient model first stores that model and drops earlier subscriptions
 * for this view. It then subscribes one observer per field through subscribeAndNotify. Those
 * observers write into the package fields set up in initViews.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;
import epic.mychart.android.library.appointments.viewmodels.InpatientDetailsViewModel;
import epic.mychart.android.library.shared.Views.HorizontalIconTextButton;

/**
 * Card section of an admission: the visit, its time, location, status and accession, with an
 * action button (directions) and a details button.
 */
public class InpatientDetailsView extends FrameLayout implements TimeAndWaitViewBindable {
    TextView nameLabel;
    TextView timeLabel;
    TextView locationLabel;
    TextView statusLabel;
    TextView accessionLabel;
    /**
     * Another name for the location label, assigned in initViews. Both fields refer to the same
     * view, so a write through either one changes it.
     */
    TextView contentLabel;
    HorizontalIconTextButton actionButton;
    HorizontalIconTextButton detailsButton;
    /**
     * The last inpatient model that was bound. It stays null until one is bound and keeps its
     * value if another kind of model is passed.
     */
    InpatientDetailsViewModel listener;

    @Keep
    public InpatientDetailsView(Context context) {
        super(context);
        initViews();
    }

    public InpatientDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InpatientDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void setViewModel(AppointmentCardViewModel model) {
        // Any other card model leaves the stored model and the current subscriptions untouched.
        if (!(model instanceof InpatientDetailsViewModel)) {
            return;
        }

        InpatientDetailsViewModel viewModel = (InpatientDetailsViewModel) model;
        listener = viewModel;

        // Unbinding before subscribing stops the observers of an earlier model from updating this
        // view once it is rebound.
        PEBindingManager.unbind(this);
        viewModel.name.subscribeAndNotify(this, new InpatientDetailsNameObserver(this));
        viewModel.time.subscribeAndNotify(this, new InpatientDetailsTimeObserver(this));
        viewModel.location.subscribeAndNotify(this, new InpatientDetailsLocationObserver(this));
        viewModel.status.subscribeAndNotify(this, new InpatientDetailsStatusObserver(this));
        viewModel.accession.subscribeAndNotify(this, new InpatientDetailsAccessionObserver(this));
        viewModel.action.subscribeAndNotify(this, new InpatientDetailsHeaderObserver(this));
        viewModel.details.subscribeAndNotify(this, new InpatientDetailsViewObserver(this));
    }

    /**
     * Hides the time label while it has no text.
     */
    void updateLayout() {
        // Reads the label's current text, so it reflects only text that is already set. Empty text
        // gives GONE, and "9:00 AM" gives VISIBLE.
        timeLabel.setVisibility(timeLabel.getText() == null || timeLabel.getText().length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void initViews() {
        // Inflating with this frame as the root attaches the layout, so the lookups below search
        // inside it.
        View view = inflate(getContext(), R.layout.wp_inpatient_details_view, this);

        nameLabel = (TextView) view.findViewById(R.id.wp_inpatient_name_label);
        timeLabel = (TextView) view.findViewById(R.id.wp_inpatient_time_label);
        locationLabel = (TextView) view.findViewById(R.id.wp_inpatient_location_label);
        contentLabel = locationLabel;
        statusLabel = (TextView) view.findViewById(R.id.wp_inpatient_status_label);
        accessionLabel = (TextView) view.findViewById(R.id.wp_inpatient_accession_label);
        actionButton = (HorizontalIconTextButton) view.findViewById(R.id.wp_inpatient_action_button);
        detailsButton = (HorizontalIconTextButton) view.findViewById(R.id.wp_inpatient_details_button);
    }
}
