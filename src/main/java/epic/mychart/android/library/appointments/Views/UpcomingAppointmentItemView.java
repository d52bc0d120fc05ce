/*
 * Shows one upcoming appointment as a list row with a date, provider image, three label groups,
 * status icons, optional e-check-in and cancel buttons, and an arrival section. Each constructor
 * inflates the layout and looks up the child views. setViewModel then accepts only an
 * AppointmentCheckInItem: it subscribes a listener to the item's observable, fills the labels, and
 * styles each group by which labels ended up visible. It then rebuilds the icons and buttons and
 * sets whether the row can be tapped. Views are rebuilt or toggled on every bind, so the row can
 * be rebound to another item.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCheckInItem;
import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.datasource.FormattedDates;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.shared.Views.DateView;
import epic.mychart.android.library.shared.Views.HorizontalIconTextButton;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.Date;

/**
 * UpcomingAppointmentItemView displays an upcoming appointment as a list item.
 */
public class UpcomingAppointmentItemView extends FrameLayout implements AppointmentItemView
{
    /**
     * The item that was bound last. It stays unchanged when setViewModel gets a marker of another
     * type.
     */
    AppointmentCheckInItem viewModel;

    LinearLayout arrivalGroup;
    private DateView dateView;
    private ProviderImageView providerImage;
    private TextView visitTitle;
    private TextView startDateLabel;
    private LinearLayout middleLabelGroup;
    private TextView startTimeLabel;
    private TextView arrivalTimeLabel;
    private TextView durationLabel;
    private TextView upcomingProceduresLabel;
    private TextView providerLabel;
    private TextView departmentLabel;
    private TextView locationLabel;
    private TextView arrivalLocationLabel;
    private TextView departmentAddressLabel;
    private LinearLayout iconLayout;
    private ImageView evisitIcon;
    private LinearLayout bottomButtonsContainer;
    private HorizontalIconTextButton cancelButton;
    private HorizontalIconTextButton echeckinButton;
    private View cancelButtonSeparator;
    private View echeckinButtonSeparator;
    /**
     * Built in code and added to arrivalGroup during initViews, not taken from the inflated
     * layout.
     */
    UpcomingAppointmentArrivalView arrivalView;

    @Keep
    public UpcomingAppointmentItemView(Context context)
    {
        super(context);

        initViews();
    }

    public UpcomingAppointmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UpcomingAppointmentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Sets the style of an array of given text views by changing the text style
     * @param labels the labels to change styling
     */

    private void setLabelGroupStyling(TextView[] labels)
    {
        // Styling depends on visibility, so this must run after the group's labels have had their
        // text set or been hidden. For example, if visitTitle is hidden and startDateLabel is
        // visible, startDateLabel gets the Title3 style. If no label is visible, all of them stay
        // secondary.
        int firstFieldStyle = R.style.WP_Text_Title3;
        int secondaryFieldStyle = R.style.WP_Text_Callout_Secondary;

        // Set everything to be secondary style first
        for (TextView label : labels) {
            label.setTextAppearance(getContext(), secondaryFieldStyle);
        }

        // Now set the first visible field to use the first field style
        for (TextView label : labels) {
            if (label.getVisibility() == View.VISIBLE) {
                label.setTextAppearance(getContext(), firstFieldStyle);
                break;
            }
        }
    }

    /**
     * Sets the viewModel of the class. The given appointmentMarker determines which labels will have text.
     * @param appointmentMarker the appointment viewModel
     */
    @Override
    public void setViewModel(final AppointmentMarker appointmentMarker)
    {
        // Markers of other types are ignored, and the row keeps showing whatever it showed before.
        if (!(appointmentMarker instanceof AppointmentCheckInItem)){
            return;
        }
        viewModel = (AppointmentCheckInItem)appointmentMarker;

        Context context = getContext();

        // subscribeAndNotify passes the item's current value to the listener straight away, and
        // later changes reach it too.
        viewModel.itemObservable.subscribeAndNotify(this, new UpcomingAppointmentItemListener(this));

        // Date view and provider image
        FormattedDates date = viewModel.getDate();
        if(date == null){
            // With no date, a placeholder for the current date is bound but kept INVISIBLE. Unlike
            // GONE, this keeps the date column's width so the row layout does not shift.
            dateView.setViewModel(new FormattedDates(new Date(), null));
            dateView.setVisibility(View.INVISIBLE);
        } else {
            dateView.setVisibility(View.VISIBLE);
            dateView.setViewModel(date);
        }

        final String visitProviderName = viewModel.getProviderName(context);
        final ProviderImageSource imageSource = viewModel.getProviderImage();
        if(imageSource != null) {
            providerImage.loadImage(imageSource, visitProviderName);
            providerImage.setVisibility(VISIBLE);
        }
        else{
            providerImage.setVisibility(GONE);
        }

        // The label groups are in display order. setLabelGroupStyling gives the title style to the
        // first visible label in each group.
        final TextView[] firstFieldLabels = {visitTitle, startDateLabel};
        final TextView[] middleFieldLabels = {arrivalTimeLabel, startTimeLabel, upcomingProceduresLabel, durationLabel};
        final TextView[] lastFieldLabels = {providerLabel, departmentLabel, locationLabel, arrivalLocationLabel, departmentAddressLabel};

        // Apply simple label text values
        AuthState.setTextOrHide(visitTitle, viewModel.getVisitTitle(context));
        AuthState.setTextOrHide(startDateLabel, viewModel.getStartDateText(context));
        setLabelGroupStyling(firstFieldLabels);

        AuthState.setTextOrHide(arrivalTimeLabel, viewModel.getArrivalTimeText(context));
        AuthState.setTextOrHide(startTimeLabel, viewModel.getStartTimeText(context));
        AuthState.setTextOrHide(upcomingProceduresLabel, viewModel.getUpcomingProceduresText(context));
        AuthState.setTextOrHide(durationLabel, viewModel.getDurationText(context));
        setLabelGroupStyling(middleFieldLabels);

        setLabelGroupStyling(middleFieldLabels);

        // Provider labels need extra attention
        boolean shouldDisplayMiddleLabelGroup = (anyVisible(middleFieldLabels) || !TextHelper.isNullOrEmpty(visitProviderName));
        if (shouldDisplayMiddleLabelGroup) {
            middleLabelGroup.setVisibility(View.VISIBLE);
        } else {
            // We only want to hide the group when the middle field labels and provider label are all empty
            middleLabelGroup.setVisibility(View.GONE);
        }
        AuthState.setTextOrHide(providerLabel, visitProviderName);
        AuthState.setTextOrHide(departmentLabel, viewModel.getDepartmentText(context));
        AuthState.setTextOrHide(locationLabel, viewModel.getLocationText(context));
        AuthState.setTextOrHide(arrivalLocationLabel, viewModel.getArrivalLocationText(context));
        AuthState.setTextOrHide(departmentAddressLabel, viewModel.getDepartmentAddressText(context));
        setLabelGroupStyling(lastFieldLabels);

        // Icons
        addStatusIcons(viewModel);

        //Buttons
        updateButtons(viewModel);

        // Only selectable rows are enabled and open the appointment when tapped. Other rows have
        // their click listener cleared, so a listener from an earlier bind does not remain.
        if (viewModel.isSelectable()) {
            setEnabled(true);

            final UpcomingAppointmentOpenClickListener openActionClickListener = new UpcomingAppointmentOpenClickListener(this);
            setOnClickListener(openActionClickListener);
        } else {
            setOnClickListener(null);
            setEnabled(false);
        }
    }

    /**
     * This adds all the status icons to the icon layout, such as 2d barcode, video visit, or geo monitoring
     * @param viewModel The viewModel that determines which status icons are added
     */
    private void addStatusIcons(final AppointmentCheckInItem viewModel)
    {
        // Icons are added fresh on each bind, so the layout is cleared first to stop icons from
        // earlier binds piling up.
        iconLayout.removeAllViews();

        boolean anyIconAdded = false;
        // The active and disabled video icons exclude each other, and at most one of them is
        // shown. Icons appear in this order: video, barcode, external data, geo-monitoring.
        if (viewModel.shouldShowVideoVisitIcon()) {
            addIcon(R.drawable.wp_video_visit_list, false);
            anyIconAdded = true;
        } else if (viewModel.shouldShowDisabledVideoVisitIcon()) {
            addIcon(R.drawable.wp_video_visit_list_disabled, false);
            anyIconAdded = true;
        }

        if (viewModel.shouldShowBarcodeIcon()) {
            addIcon(R.drawable.wp_icon_2d_barcode, false);
            anyIconAdded = true;
        }

        if (viewModel.shouldShowExternalIcon()) {
            addClickableIcon(R.drawable.wp_external_data, R.dimen.wp_external_image_medium_size);
            anyIconAdded = true;
        }

        if (viewModel.shouldShowGeoMonitoredIcon(getContext())) {
            addIcon(R.drawable.wp_icon_geo_monitored_active_animated, true);
            anyIconAdded = true;
        }
        // The icon row is hidden when no icon was added, so it takes no space.
        iconLayout.setVisibility(anyIconAdded ? View.VISIBLE : View.GONE);

        // The e-visit icon is a separate view from the icon layout and is toggled apart from it.
        evisitIcon.setVisibility(viewModel.isEVisit() ? View.VISIBLE : View.GONE);
    }

    /**
     * This adds an icon to the icon layout with the given resource
     * @param imageId The id of the image to be put in the layout
     */
    private void addIcon(final int imageId, boolean shouldTintColor)
    {
        ImageView icon = new ImageView(getContext());
        // A weight of 0 keeps each icon at its own wrap-content size inside the linear layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        // Dimension resources are floats in pixels, so the padding is rounded to whole pixels.
        int cellIconPadding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_celliconpadding));
        icon.setLayoutParams(params);
        icon.setImageResource(imageId);
        icon.setPadding(cellIconPadding, cellIconPadding, cellIconPadding, cellIconPadding);
        if (shouldTintColor) {
            BrandedViewUtil.tintWithDefaultColor(icon.getDrawable());
        }
        // Animated drawables, such as the geo-monitoring icon, are started here, and only if they
        // are not already running.
        if (icon.getDrawable() instanceof Animatable){
            Animatable animation = (Animatable) icon.getDrawable();

            if (!animation.isRunning()){
                animation.start();
            }
        }

        iconLayout.addView(icon);
    }

    /**
     * This adds an icon to the icon layout with the given resource and a specific size
     * @param imageId The id of the image to be put in the layout
     * @param dimen The id of the dimension to be used to determine the icons size
     */
    private void addClickableIcon(final int imageId, int dimen)
    {
        ImageView icon = new ImageView(getContext());
        // The icon is a fixed square whose side is the given dimension, rounded to pixels.
        int dimenPxSize = Math.round(getContext().getResources().getDimension(dimen));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimenPxSize, dimenPxSize, 0);

        int topMarginHalf = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_margin_half));
        // The half-margin top spacing goes only on an icon that follows another icon, not on the
        // first child.
        if (iconLayout.getChildCount() != 0){
            params.topMargin = topMarginHalf;
        }

        icon.setLayoutParams(params);
        icon.setImageResource(imageId);

        int cellIconPadding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_celliconpadding));
        icon.setPadding(cellIconPadding, cellIconPadding, cellIconPadding, cellIconPadding);

        icon.setClickable(true);
        // The icon is clickable, so it gets a content description for accessibility services.
        icon.setContentDescription(getResources().getString(R.string.wp_community_outside_organization_label));
        icon.setOnClickListener(new UpcomingAppointmentCancelClickListener(this));

        iconLayout.addView(icon);
    }

    /**
     * This updates the Cancel and Echeckin buttons.
     * Hides buttons that should not be shown.
     * Sets Visible the buttons that should be shown
     * @param viewModel The viewModel used to determine which buttons to show
     */
    private void updateButtons(final AppointmentCheckInItem viewModel)
    {
        boolean shouldShowEcheckin = viewModel.shouldShowECheckIn();
        boolean shouldShowCancel = viewModel.shouldShowCancel();

        // The container shows when either button is needed and is hidden otherwise. Each button is
        // shown or hidden together with its separator.
        if (shouldShowEcheckin || shouldShowCancel) {
            bottomButtonsContainer.setVisibility(View.VISIBLE);

            if (shouldShowEcheckin) {
                echeckinButton.setVisibility(View.VISIBLE);
                echeckinButtonSeparator.setVisibility(View.VISIBLE);
                echeckinButton.setViewModel(viewModel.getECheckInButtonModel());
                // A new listener and button model are attached on each bind, so the buttons act on
                // the item bound last.
                echeckinButton.setOnClickListener(new UpcomingAppointmentDetailsClickListener(this));
            } else {
                echeckinButtonSeparator.setVisibility(View.GONE);
                echeckinButton.setVisibility(View.GONE);
            }

            if (shouldShowCancel) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButtonSeparator.setVisibility(View.VISIBLE);
                cancelButton.setViewModel(viewModel.getCancelButtonModel());
                cancelButton.setOnClickListener(new UpcomingAppointmentPrimaryClickListener(this));
            } else {
                cancelButton.setVisibility(View.GONE);
                cancelButtonSeparator.setVisibility(View.GONE);
            }
        } else {
            bottomButtonsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true as soon as one non-null label is VISIBLE. A null array, or one with no visible
     * labels, gives false.
     */
    private boolean anyVisible(TextView[] labels)
    {
        if (labels == null) {
            return false;
        }

        for (TextView label : labels) {
            if ((label != null) && (label.getVisibility() == View.VISIBLE)) {
                return true;
            }
        }

        return false;
    }

    private void initViews()
    {
        // Inflating with this view as the root attaches the layout straight to it, so the returned
        // view is this view itself.
        View contentView = FrameLayout.inflate(getContext(), R.layout.wp_appointment_list_upcoming_item_view, this);

        arrivalGroup = contentView.findViewById(R.id.wp_user_initiated_arrival_group);
        // Top Section
        dateView = contentView.findViewById(R.id.wp_upcoming_appointment_item_date_view);
        providerImage = contentView.findViewById(R.id.wp_provider_image);

        visitTitle = contentView.findViewById(R.id.wp_appointment_visit_title);
        startDateLabel = contentView.findViewById(R.id.wp_appointment_start_date_label);

        // Middle Section
        startTimeLabel = contentView.findViewById(R.id.wp_appointment_start_time_label);

        middleLabelGroup = contentView.findViewById(R.id.wp_middle_label_group);
        arrivalTimeLabel = contentView.findViewById(R.id.wp_appointment_arrival_time_label);

        durationLabel = contentView.findViewById(R.id.wp_appointment_duration_label);
        upcomingProceduresLabel = contentView.findViewById(R.id.wp_appointment_number_upcoming_procedures);

        // Bottom Section
        providerLabel = contentView.findViewById(R.id.wp_provider_label);
        departmentLabel = contentView.findViewById(R.id.wp_department_label);
        locationLabel = contentView.findViewById(R.id.wp_location_label);
        arrivalLocationLabel = contentView.findViewById(R.id.wp_appointment_arrival_location_label);
        iconLayout = contentView.findViewById(R.id.wp_appointment_icon_linear_layout);
        bottomButtonsContainer = contentView.findViewById(R.id.wp_bottom_buttons_container);
        cancelButton = contentView.findViewById(R.id.wp_appointment_cancel_icon_text_button);
        echeckinButton = contentView.findViewById(R.id.wp_appointment_echeckin_icon_text_button);
        departmentAddressLabel = contentView.findViewById(R.id.wp_appointment_department_address_label);

        //Button separators
        cancelButtonSeparator = contentView.findViewById(R.id.wp_cancel_button_top_separator);
        echeckinButtonSeparator = contentView.findViewById(R.id.wp_echeckin_button_top_separator);

        //e-Visit icon
        evisitIcon = contentView.findViewById(R.id.wp_upcoming_appointment_item_evisit_icon);

        arrivalView = new UpcomingAppointmentArrivalView(getContext());
        // Fills the width and wraps its height inside arrivalGroup.
        arrivalView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        arrivalGroup.addView(arrivalView);
    }
}
