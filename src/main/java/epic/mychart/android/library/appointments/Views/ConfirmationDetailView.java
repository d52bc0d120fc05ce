/*
 * Shows a confirmation detail row and, on onInitialize, asks the bound
 * AppointmentConfirmationViewModel to perform its action.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.viewmodels.AppointmentConfirmationViewModel;
import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;

/**
 * Displays a confirmation button detail item.
 */
public class ConfirmationDetailView extends FutureDetailItemView
{
    /**
     * Null until setViewModel receives a confirmation view model; other items never clear it.
     */
    private AppointmentConfirmationViewModel confirmationViewModel;

    @Keep
    public ConfirmationDetailView(Context context) {
        super(context);
    }

    public ConfirmationDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmationDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The base hook is empty; here it runs the confirmation action, or does nothing if no
     * confirmation view model has been bound yet.
     */
    @Override
    protected void onInitialize() {
        super.onInitialize();
        if (confirmationViewModel != null) {
            confirmationViewModel.performAction();
        }
    }

    /**
     * The base binding runs first for any item; the typed reference is only updated when the item
     * is a confirmation view model.
     */
    @Override
    public void setViewModel(AppointmentItem marker){
        super.setViewModel(marker);
        if (marker instanceof AppointmentConfirmationViewModel) {
            confirmationViewModel = (AppointmentConfirmationViewModel)marker;
        }
    }
}
