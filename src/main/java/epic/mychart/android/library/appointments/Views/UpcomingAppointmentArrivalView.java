/*
 * Shows a check-in status banner whose child views are updated by six observers, one for each
 * observable property of an ArrivalBannerViewModel. Each observer is constructed with this view so
 * it can reach the package-visible fields found in initViews. setViewModel clears the earlier
 * bindings, then subscribes every observer with subscribeAndNotify, so each is tied to the newly
 * bound model.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;
import epic.mychart.android.library.appointments.viewmodels.ArrivalBannerViewModel;

/**
 * A view that displays the check-in status of an upcoming appointment.
 */
public class UpcomingAppointmentArrivalView extends FrameLayout implements TimeAndWaitViewBindable {
    /**
     * Set only when an ArrivalBannerViewModel is bound; it stays null before that.
     */
    ArrivalBannerViewModel viewModel;
    LinearLayout rootLayout;
    TextView titleLabel;
    TextView bodyLabel;
    Button actionButton;
    ImageView statusIcon;

    @Keep
    public UpcomingAppointmentArrivalView(Context context){
        super(context);
        initViews();
    }

    public UpcomingAppointmentArrivalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UpcomingAppointmentArrivalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void setViewModel(AppointmentCardViewModel viewModel) {
        // Other card view models return before unbinding, so the banner keeps its prior model and
        // bindings.
        if (!(viewModel instanceof ArrivalBannerViewModel)) {
            return;
        }

        this.viewModel = (ArrivalBannerViewModel)viewModel;

        // Unbinding after the field is replaced and before subscribing keeps observers from an
        // earlier banner model from updating this reused view.
        PEBindingManager.unbind(this);

        // The subscriptions run in this order, with visibility and description subscribed last.
        this.viewModel.accession.subscribeAndNotify(this, new ArrivalAccessionObserver(this));
        this.viewModel.name.subscribeAndNotify(this, new ArrivalNameObserver(this));
        this.viewModel.color.subscribeAndNotify(this, new ArrivalColorObserver(this));
        this.viewModel.icon.subscribeAndNotify(this, new ArrivalIconObserver(this));
        this.viewModel.visibility.subscribeAndNotify(this, new ArrivalVisibilityObserver(this));
        this.viewModel.description.subscribeAndNotify(this, new UpcomingArrivalDescriptionListener(this));
    }

    private void initViews(){
        inflate(getContext(), R.layout.wp_upcoming_appt_arrival_view, this);

        // Filled once at construction and reused across binds; the fields are package-visible so
        // the observers can reach them.
        rootLayout = (LinearLayout) findViewById(R.id.wp_check_in_status_root_linearlayout);
        titleLabel = (TextView) findViewById(R.id.wp_check_in_status_title);
        bodyLabel = (TextView) findViewById(R.id.wp_check_in_status_body);
        actionButton = (Button) findViewById(R.id.wp_check_in_status_action_button);
        statusIcon = (ImageView) findViewById(R.id.wp_check_in_status_icon);
    }
}
