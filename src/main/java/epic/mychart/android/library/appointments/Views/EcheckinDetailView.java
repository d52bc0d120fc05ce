/*
 * Shows an e-checkin detail row and, on onInitialize, calls onActionClicked on the bound
 * CheckInPresenter.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;
import epic.mychart.android.library.appointments.viewmodels.CheckInPresenter;

/**
 * Displays an Echeckin button detail view item
 */
public class EcheckinDetailView extends FutureDetailItemView
{
    private CheckInPresenter checkInPresenter;

    @Keep
    public EcheckinDetailView(Context context) {
        super(context);
    }

    public EcheckinDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcheckinDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Nothing happens until setViewModel has stored a presenter.
     */
    @Override
    protected void onInitialize() {
        super.onInitialize();
        if (checkInPresenter != null) {
            checkInPresenter.onActionClicked();
        }
    }

    /**
     * Base binding runs for any item; the presenter reference changes only when the item is a
     * CheckInPresenter.
     */
    @Override
    public void setViewModel(AppointmentItem marker){
        super.setViewModel(marker);
        if (marker instanceof CheckInPresenter) {
            checkInPresenter = (CheckInPresenter)marker;
        }
    }

    /**
     * The cast routes to the AppointmentItem override above, so the presenter is both bound by the
     * base class and stored here.
     */
    public void setViewModel(CheckInPresenter presenter) {
        setViewModel((AppointmentItem) presenter);
    }

}
