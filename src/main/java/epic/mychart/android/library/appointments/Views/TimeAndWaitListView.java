/*
 * Hosts a TimeView and a WaitListDetailView from one layout, driven by an AppointmentCoordinator.
 * setViewModel subscribes two observers, one on the coordinator's actions and one on its composite
 * visits, each given this view so it can reach the package-visible child fields.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCoordinator;
import epic.mychart.android.library.utilities.Session;

/**
 * A view that displays an appointment's time view together with its wait list details.
 */
public class TimeAndWaitListView extends FrameLayout implements TimeAndWaitViewBindable {
    TimeView timeView;
    WaitListDetailView waitListDetailView;

    @Keep
    public TimeAndWaitListView(Context context) {
        super(context);
        initViews();
    }

    public TimeAndWaitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimeAndWaitListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void setViewModel(AppointmentCardViewModel viewModel){
        // Only an AppointmentCoordinator has the actions and compositeVisits observables used
        // below; any other card view model is ignored, and the existing bindings stay in place.
        if (!(viewModel instanceof AppointmentCoordinator)) {
            return;
        }

        AppointmentCoordinator coordinator = (AppointmentCoordinator)viewModel;

        // Clearing earlier bindings before subscribing stops observers tied to a previously bound
        // coordinator from still updating this reused view.
        PEBindingManager.unbind(this);

        coordinator.actions.subscribeAndNotify(this, new TimeAndWaitListObserver(this));
        coordinator.compositeVisits.subscribeAndNotify(this, new WaitListObserver(this));
    }

    private void initViews() {
        inflate(getContext(), R.layout.wp_time_and_wait_list_action_container, this);

        timeView = (TimeView) findViewById(R.id.wp_time_view);
        waitListDetailView = (WaitListDetailView) findViewById(R.id.wp_wait_list_detail_view);
        // The background is taken from the session's server color once, each time a view is
        // constructed.
        setBackgroundColor(Session.getServerColor9());
    }
}
