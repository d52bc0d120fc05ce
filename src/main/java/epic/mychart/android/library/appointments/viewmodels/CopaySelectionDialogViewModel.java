/*
 * Backs the dialog that lets the patient pick one child copay of a composite appointment. bind
 * reuses CompositeCopaySummary to choose the rows and totals, creates one
 * AppointmentCopayViewModel per child with this object as its listener, and publishes the list
 * state. A tap on a row comes back through onCopaySelected and is fired again as
 * copaySelectionEvent for the screen to observe.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartLogger;

import java.util.ArrayList;
import java.util.List;

public class CopaySelectionDialogViewModel extends ListViewModel<AppointmentCopayViewModel> implements AppointmentCopayViewModel.CopaySelectionListener {
    /**
     * Carries the chosen appointment and its action to observers of the dialog.
     */
    public final PEEventInfoObservable<AppointmentDetailsViewModel.AppointmentActionEvent> copaySelectionEvent = new PEEventInfoObservable<>();

    @Override
    public void bind(Appointment appointment) {
        // A non-composite appointment, or a summary with no rows, returns early and leaves the
        // previous state value untouched.
        if (!appointment.hasComponentAppointments()) {
            return;
        }
        AppointmentCopayViewModel.CompositeCopaySummary summary = new AppointmentCopayViewModel.CompositeCopaySummary(appointment);
        if (summary.getAppointments().size() == 0) {
            return;
        }

        ListViewModel.ListState<AppointmentCopayViewModel> listState = new ListViewModel.ListState<>();
        listState.setLoading(false);

        List<AppointmentCopayViewModel> rows = new ArrayList<>();
        for (Appointment a : summary.getAppointments()) {
            // Uses the single-appointment constructor, so each row is titled with its appointment
            // type and shows that child's own copay.
            AppointmentCopayViewModel viewModel = new AppointmentCopayViewModel(a);
            viewModel.setListener(this);
            rows.add(viewModel);
        }
        listState.setRows(rows);

        String dueAmount = AuthState.formatAmount(summary.getDueAmount());
        String paidAmount = AuthState.formatAmount(summary.getPaidAmount());

        listState.setTitle(new TextSource.StringProviderSource(new CompositeTotalsMessage(this, dueAmount, paidAmount)));
        listState.setSubtitle(new TextSource.ResourceTextSource(R.string.wp_appointment_payment_name));
        state.setValue(listState);
    }

    // AppointmentCopayViewModel.CopaySelectionListener
    @Override
    public void onCopaySelected(Appointment appointment, AppointmentCopayViewModel.CopayAction copayAction) {
        copaySelectionEvent.fire(new AppointmentDetailsViewModel.AppointmentActionEvent(appointment, copayAction));
    }

    @Override
    public void onNestedCompositeRequested(Appointment appointment) {
        // Reached only if a row's appointment itself has component appointments; the request is
        // logged and nothing else happens.
        MyChartLogger.getInstance().logInfo("launchCompositeCopaySelectionDialog should never get called in CopaySelectionDialogViewModel. We may have a panel appointment containing another panel appointment.");
    }
}
