/*
 * Detail row view that keeps a typed reference to its arrival view model, so that when
 * onInitialize runs it can tell that model the view has been initialized.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;
import epic.mychart.android.library.appointments.viewmodels.ArrivalActionViewModel;

/**
 * A detail view for an arrival action.
 */
public class AppointmentArrivalDetailView extends FutureDetailItemView implements WaitViewBindable {
    /**
     * Set only when setViewModel receives an ArrivalActionViewModel; any other model type leaves
     * the earlier value in place.
     */
    private ArrivalActionViewModel arrivalViewModel;

    @Keep
    public AppointmentArrivalDetailView(Context context){
        super(context);
    }

    @Override
    protected void onInitialize() {
        // Stays null until a matching model has been set, so initialization before setViewModel
        // does nothing.
        if(arrivalViewModel != null){
            arrivalViewModel.onViewInitialized();
        }
    }

    @Override
    public void setViewModel(AppointmentItem model){
        super.setViewModel(model);
        if(model instanceof ArrivalActionViewModel) {
            arrivalViewModel = (ArrivalActionViewModel)model;
        }
    }

    public AppointmentArrivalDetailView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public AppointmentArrivalDetailView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

}
