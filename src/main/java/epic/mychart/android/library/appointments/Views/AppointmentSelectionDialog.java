/*
 * An abstract dialog fragment that shows a title, a subtitle and a list of rows driven by a
 * ListViewModel, with a loading indicator in place of the rows while the model loads.
 * onCreateDialog inflates the layout and stores its views in package-visible fields. It then binds
 * the model to the appointment stored in the arguments, or resets it when there is none. Finally
 * it subscribes a SelectionRowsObserver to the model's state, so each state change rebuilds the
 * rows. Subclasses supply the row views and an optional dismiss listener, and onDismiss passes
 * every dismissal to that listener.
 */
package epic.mychart.android.library.appointments.Views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.viewmodels.ListViewModel;
import epic.mychart.android.library.utilities.Session;

/**
 * The base class for the appointment selection dialogs.
 */

public abstract class AppointmentSelectionDialog<RowViewModelType,
        ViewModelType extends ListViewModel<RowViewModelType>> extends AppCompatDialogFragment {

    /**
     * Called from onDismiss with the dialog that closed, whether it closed through the close
     * button or any other way.
     */
    public interface DismissListener {
        void onDismissed(AppointmentSelectionDialog dialog);
    }

    /*package*/ TextView titleLabel;
    /*package*/ TextView subtitleLabel;
    /*package*/ LinearLayout rowLayout;
    /*package*/ ProgressBar loadingIndicator;
    private TextView closeButton;

    /**
     * Set once in the constructor and shared by onCreateDialog, refreshSelection and
     * selectAppointment, so all three drive the same model and the same subscription.
     */
    private final ViewModelType viewModel;

    public AppointmentSelectionDialog(ViewModelType viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    protected abstract DismissListener getDismissListener();
    protected abstract View createRowView(RowViewModelType rowModel);

    // Apply the themed text colors.
    private void applyTextColors() {
        titleLabel.setTextColor(Session.getServerColor8());
        subtitleLabel.setTextColor(Session.getServerColor1());
        closeButton.setTextColor(Session.getServerColor5());
    }

    /**
     * Resetting the model causes a new state to be published, which the subscribed observer turns
     * into fresh rows.
     */
    public void refreshSelection() {
        viewModel.reset();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        // Without an activity or arguments no layout is inflated and the view fields stay null, so
        // the framework's default dialog is returned instead.
        if (activity != null && args != null) {
            View detailsView = getActivity().getLayoutInflater().inflate(R.layout.wp_component_appointment_selection_dialog, null);
            titleLabel = detailsView.findViewById(R.id.wp_title_label);
            subtitleLabel = detailsView.findViewById(R.id.wp_subtitle_label);
            rowLayout = detailsView.findViewById(R.id.wp_row_linear_layout);
            loadingIndicator = detailsView.findViewById(R.id.wp_loading_indicator);
            closeButton = detailsView.findViewById(R.id.wp_close_button);

            applyTextColors();
            closeButton.setOnClickListener(new DismissClickListener(this));

            // The key must match the one written by createArguments; if the appointment is absent
            // the model is reset rather than bound.
            Appointment appointment = args.getParcelable("ComponentAppointmentSelectionDialog.CompositeAppointmentsKey");
            if (appointment == null) {
                viewModel.reset();
            } else {
                viewModel.bind(appointment);
            }

            // Subscribing comes after the view fields are assigned, because the observer writes
            // into titleLabel, subtitleLabel, rowLayout and loadingIndicator.
            bindViewModel(viewModel);

            return new AlertDialog.Builder(getActivity())
                    .setView(detailsView)
                    .create();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DismissListener listener = getDismissListener();
        if (listener != null) {
            listener.onDismissed(this);
        }
    }

    protected static Bundle createArguments(Appointment appointment) {
        Bundle args = new Bundle();
        args.putParcelable("ComponentAppointmentSelectionDialog.CompositeAppointmentsKey", appointment);
        return args;
    }

    /**
     * Rebinds the existing model to another appointment; the observer subscribed in onCreateDialog
     * then redraws the rows.
     */
    public void selectAppointment(Appointment appointment) {
        this.viewModel.bind(appointment);
    }

    protected void bindViewModel(ViewModelType viewModel) {
        // Called before subscribing so that the new subscription replaces any earlier binding
        // registered for this dialog.
        PEBindingManager.unbind(this);
        viewModel.state.subscribeAndNotify(this, (IPEChangeEventListener) new SelectionRowsObserver(this));
    }
}
