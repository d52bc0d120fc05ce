/*
 * SubwayView subclass that lists the stops of a composite visit, padded on all four sides by the
 * general padding dimension in every constructor. setViewModel binds only a
 * CompositeVisitsCoordinator, sending its rows property to a ComponentVisitStopsListener that
 * holds this view.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;
import epic.mychart.android.library.appointments.viewmodels.CompositeVisitsCoordinator;
import epic.mychart.android.library.shared.Views.SubwayView;

public class ComponentVisitSectionView extends SubwayView implements TimeAndWaitViewBindable {

    @Keep
    public ComponentVisitSectionView(Context context){
        super(context);
        applyPadding();
    }

    /////////
    // Applies the padding for the component visit section view.
    /////////
    private void applyPadding(){
        // Rounded to whole pixels and used for the left, top, right and bottom sides alike.
        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_padding));
        setPadding(padding,padding,padding,padding);
    }

    @Override
    public void setViewModel(AppointmentCardViewModel model){
        // Other card model types are ignored and keep whatever bindings are already in place.
        if (!(model instanceof CompositeVisitsCoordinator)){
            return;
        }

        CompositeVisitsCoordinator viewModel = (CompositeVisitsCoordinator)model;

        // Earlier bindings are cleared first, so a previous coordinator's rows stop reaching this
        // view.
        PEBindingManager.unbind(this);
        viewModel.rows.subscribeAndNotify(this, new ComponentVisitStopsListener(this));
    }

    public ComponentVisitSectionView(Context context, AttributeSet attrs){
        super(context, attrs);
        applyPadding();
    }

    public ComponentVisitSectionView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        applyPadding();
    }

}
