/*
 * Renders one upcoming appointment as a card: initView inflates the layout and caches its
 * children, and setViewModel fills them from a FutureAppointmentItem. Text goes through
 * AuthState.setText, the date view is hidden when there is no date model, and addIcons rebuilds
 * the icon row on each bind. The card is clickable only when the item reports itself enabled, and
 * the external-data icon carries its own click listener.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import epic.mychart.android.library.appointments.viewmodels.FutureAppointmentItem;
import epic.mychart.android.library.shared.Views.DateView;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * An appointment item view that displays an upcoming Appointment.
 */
public class FutureAppointmentItemView extends FrameLayout implements AppointmentItemView {
    /**
     * The last FutureAppointmentItem bound; package-private, and unchanged when setViewModel gets
     * another type.
     */
    FutureAppointmentItem viewModel;

    // Views
    private CardView cardView;
    private DateView dateView;
    private TextView visitTitleLabel;
    private TextView providerNameLabel;
    private TextView departmentNameLabel;
    private TextView locationNameLabel;
    private TextView arriveTimeLabel;
    private TextView startTimeLabel;
    private LinearLayout iconLayout;

    @Keep
    public FutureAppointmentItemView(Context context) {
        super(context);
        initView();
    }

    public FutureAppointmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FutureAppointmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setViewModel(AppointmentMarker marker) {
        // Other marker types are ignored, so the card keeps whatever it showed last.
        if (!(marker instanceof FutureAppointmentItem)) return;

        FutureAppointmentItem viewModel = (FutureAppointmentItem)marker;
        this.viewModel = viewModel;

        Context context = getContext();
        // Visit date
        if (viewModel.getDateViewModel() != null) {
            dateView.setViewModel(viewModel.getDateViewModel());
            dateView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the date view's space, so the layout keeps its
            // shape between items with and without a date.
            dateView.setVisibility(View.INVISIBLE);
        }

        // Visit name
        AuthState.setText(visitTitleLabel, viewModel.getVisitTitle(getContext()));

        // Provider name
        AuthState.setText(providerNameLabel, viewModel.getProviderName(context));

        // Department name
        AuthState.setText(departmentNameLabel, viewModel.getDepartmentName(context));

        // Location name
        AuthState.setText(locationNameLabel, viewModel.getLocationName(context));

        // Arrive time
        AuthState.setText(arriveTimeLabel, viewModel.getArriveTime(getContext()));

        // Start time
        AuthState.setText(startTimeLabel, viewModel.getStartTime(getContext()));

        // Icons
        addIcons(viewModel);

        // Enabled items get a click listener; a disabled card has its listener removed before it
        // is disabled, so taps on it do nothing.
        if(viewModel.isEnabled()){
            cardView.setEnabled(true);
            cardView.setOnClickListener(new FutureAppointmentClickListener(this));
        } else {
            cardView.setOnClickListener(null);
            cardView.setEnabled(false);
        }
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // findViewById searches the new children.
        final View rootView = inflate(getContext(), R.layout.wp_apt_item_simple_future, this);

        cardView = rootView.findViewById(R.id.wp_future_appointment_card_view);
        dateView = rootView.findViewById(R.id.wp_future_appointment_date_view);
        visitTitleLabel = rootView.findViewById(R.id.wp_appointment_visit_title);
        providerNameLabel = rootView.findViewById(R.id.wp_provider_name_label);
        departmentNameLabel = rootView.findViewById(R.id.wp_department_name_label);
        locationNameLabel = rootView.findViewById(R.id.wp_location_name_label);
        arriveTimeLabel = rootView.findViewById(R.id.wp_arrive_time_label);
        startTimeLabel = rootView.findViewById(R.id.wp_start_time_label);
        iconLayout = rootView.findViewById(R.id.wp_appointment_icon_linear_layout);
        // The background is a session-provided server color, set once at creation.
        setBackgroundColor(Session.getServerColor9());
    }

    /**
     * Adds the icons for the icon linear layout.
     */
    private void addIcons(FutureAppointmentItem viewModel){
        // Starts empty each time so a rebound view does not stack icons from an earlier item;
        // binding twice to a video visit with a barcode still gives two icons, not four.
        iconLayout.removeAllViews();
        // video visit icon/2d barcode icon
        if (viewModel.isVideoVisit()){
            addIcon( R.drawable.wp_video_visit_list);
        }
        else if (viewModel.isVideoDisabled()){
            this.addIcon( R.drawable.wp_video_visit_list_disabled);
        }
        if(viewModel.hasBarcode()){
            addIcon( R.drawable.wp_icon_2d_barcode);
        }
        if (viewModel.hasExternalData()) {
            addIconWithSize( R.drawable.wp_external_data, R.dimen.wp_external_image_medium_size);
        }
    }

    /**
     * Adds the icon for the provided drawable to the icon linear layout using the standard icon size
     */
    private void addIcon(int drawableId) {
        // Set up image view
        ImageView bImage = new ImageView(getContext());

        // set size of icons
        LinearLayout.LayoutParams lExternalParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        // getDimension returns pixels as a float, rounded here; the same padding goes on all four
        // sides, and wrap-content size with zero weight sizes the icon by its drawable.
        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_celliconpadding));

        bImage.setLayoutParams(lExternalParam);
        bImage.setImageResource(drawableId);
        bImage.setPadding(padding, padding, padding, padding);

        iconLayout.addView(bImage);
    }

    /**
     * Adds the icon for the specified drawable to the icon linear layout using the specified height/width
     */
    private void addIconWithSize(int drawableId, int iconSize){
        // Set up image view
        ImageView bImage = new ImageView(getContext());

        // set size of icons
        int needed = Math.round(getContext().getResources().getDimension(iconSize));
        // Square params: width and height both take the requested dimension, rounded to whole
        // pixels.
        LinearLayout.LayoutParams lExternalParam = new LinearLayout.LayoutParams(needed, needed, 0);

        int margins = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_margin_half));

        if(iconLayout.getChildCount() != 0) { // if there are already images, then a margin should be added
            // An external-data icon that is alone gets no top margin; after a video or barcode
            // icon it is pushed down by half the general margin.
            lExternalParam.topMargin = margins;
        }

        bImage.setLayoutParams(lExternalParam);
        bImage.setImageResource(drawableId);

        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_celliconpadding));
        bImage.setPadding(padding, padding, padding, padding);
        // Made clickable with a content description so the icon acts as its own control; its taps
        // go to a ContactOrganizationClickListener handed this view.
        bImage.setClickable(true);

        // set content description and on click listener
        bImage.setContentDescription(getResources().getString(R.string.wp_community_outside_organization_label));
        bImage.setOnClickListener(new ContactOrganizationClickListener(this));

        iconLayout.addView(bImage);
    }
}
