/*
 * Shows a copay detail row and, on onInitialize, sends the bound AppointmentCopayViewModel's copay
 * action.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.viewmodels.AppointmentCopayViewModel;
import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;

/**
 * Displays a copay detail item
 */
public class CopayDetailView extends FutureDetailItemView
{
    private AppointmentCopayViewModel copayViewModel;

    @Keep
    public CopayDetailView(Context context) {
        super(context);
    }

    public CopayDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopayDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing beyond the empty base hook until a copay view model has been stored.
     */
    @Override
    protected void onInitialize() {
        super.onInitialize();
        if (copayViewModel != null) {
            copayViewModel.sendCopayAction();
        }
    }

    /**
     * The cast picks the base AppointmentItem overload, and calling super skips this class's own
     * override, so the field has to be assigned here.
     */
    public void setCopayDetailViewModel(AppointmentCopayViewModel viewModel) {
        super.setViewModel((AppointmentItem) viewModel);
        copayViewModel = viewModel;
    }

    /**
     * Keeps the typed reference only for copay view models; other items leave it unchanged.
     */
    @Override
    public void setViewModel(AppointmentItem marker){
        super.setViewModel(marker);
        if(marker instanceof AppointmentCopayViewModel) {
            copayViewModel = (AppointmentCopayViewModel) marker;
        }
    }
}
