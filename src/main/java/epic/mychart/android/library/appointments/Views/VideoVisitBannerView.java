/*
 * The top banner of a video-visit appointment card. At construction it inflates the banner layout,
 * keeps a reference to its indicator label and paints the background with server color 5.
 * setViewModel ignores any view model that is not a VideoVisitBannerViewModel. For one that is, it
 * unbinds this view through PEBindingManager and subscribes a VideoVisitBannerTextListener to the
 * banner observable. That listener, not this class, updates the label text.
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
import epic.mychart.android.library.appointments.viewmodels.VideoVisitBannerViewModel;
import epic.mychart.android.library.utilities.Session;

/**
 * Displays a view that acts as the top banner in a video visit appointment card.
 */
public class VideoVisitBannerView extends FrameLayout implements TimeAndWaitViewBindable
{
    /**
     * Package-visible so that classes in this package, such as the banner listener, can reach the
     * label.
     */
    TextView indicatorLabel;

    @Keep
    public VideoVisitBannerView(Context context)
    {
        super(context);
        initViews();
    }

    public VideoVisitBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public VideoVisitBannerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }


    /**
     * Sets the viewModel and binds the event listeners.
     * @param viewModel The viewModel to use. Needs to be of type {@link VideoVisitBannerViewModel}.
     */
    @Override
    public void setViewModel(final AppointmentCardViewModel viewModel)
    {
        // Other card view model types are ignored, and any current subscription stays in place.
        if (!(viewModel instanceof VideoVisitBannerViewModel)){
            return;
        }

        VideoVisitBannerViewModel videoViewModel = (VideoVisitBannerViewModel)viewModel;

        // This view is unbound before the new listener is subscribed, so earlier bindings of this
        // view are released before the banner listener is attached.
        PEBindingManager.unbind(this);
        videoViewModel.bannerObservable.subscribe(this, new VideoVisitBannerTextListener(this));
    }


    private void initViews()
    {
        // Inflated with no parent, so the layout's root loses its layout parameters. The explicit
        // MATCH_PARENT by WRAP_CONTENT parameters on the next line set the size instead.
        View contentView = FrameLayout.inflate(getContext(), R.layout.wp_future_appointment_video_indicator_view, null);
        addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        indicatorLabel = contentView.findViewById(R.id.wp_video_visit_indicator_label);

        // The background color is read once, at construction, and a later server color change does
        // not update it.
        contentView.setBackgroundColor(Session.getServerColor5());
    }
}
