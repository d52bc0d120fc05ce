/*
 * Fills an appointment's time block in one pass from an AppointmentActionsViewModel: the arrival
 * row, start time, duration, and up to two icon buttons. setViewModel is the only entry point
 * after construction. It reads each value from the model, shows or hides each piece, and hides a
 * container when every piece inside it is absent. Click listeners are created fresh on each bind
 * and given this view, reaching the model through the package-visible field.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.viewmodels.AppointmentActionsViewModel;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.shared.Views.VerticalIconTextButton;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * A view that displays an appointment's arrival and start times, its duration, and its cancel and calendar buttons.
 */
public class TimeView extends LinearLayout {
    /**
     * Stored first in setViewModel, before any listener is attached, so the listeners created in
     * that call find the model they belong to.
     */
    AppointmentActionsViewModel viewModel;

    private LinearLayout arrivalInfoContainer;
    private TextView arrivalTimeLabel;
    private ImageView earlyArrivalReasonButtonImage;
    private TextView startTimeLabel;
    private TextView durationLabel;
    private LinearLayout iconButtonContainer;
    private VerticalIconTextButton cancelButton;
    private VerticalIconTextButton calendarButton;

    @Keep
    public TimeView(Context context) {
        super(context);
        initViews();
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Expects a non-null view model, which is dereferenced at once; each call overwrites all text,
     * visibility and listeners set by the previous one.
     */
    public void setViewModel(AppointmentActionsViewModel viewModel){
        this.viewModel = viewModel;
        Context context = getContext();
        String arrivalTimeText = viewModel.getSubtitle(context);
        AuthState.setText(arrivalTimeLabel, arrivalTimeText);

        // The start time style depends on the arrival text. With none, the start time becomes the
        // main line in Title3 with the primary color; with an arrival line, it drops to secondary
        // Callout styling.
        if (StringUtils.isBlank(arrivalTimeText)){
            startTimeLabel.setTextAppearance(context, R.style.WP_Text_Title3);
            startTimeLabel.setTextColor(UiUtil.getColorFromAttribute(context, android.R.attr.textColorPrimary));
        } else {
            startTimeLabel.setTextAppearance(context, R.style.WP_Text_Callout_Secondary);
            startTimeLabel.setTextColor(UiUtil.getColorFromAttribute(context, android.R.attr.textColorSecondary));
        }

        // The info icon shows only when the model has displayable text; hiding it also clears its
        // listener, and showing it attaches a new TimeViewContextClickListener each bind.
        if (!viewModel.hasDisplayableText(context)){
            earlyArrivalReasonButtonImage.setVisibility(GONE);
            earlyArrivalReasonButtonImage.setOnClickListener(null);
        }  else {
            earlyArrivalReasonButtonImage.setVisibility(VISIBLE);
            earlyArrivalReasonButtonImage.setOnClickListener(new TimeViewContextClickListener(this, context));
        }

        // The arrival row is hidden only when both its text and the info icon are absent; for
        // example, blank arrival text with displayable text keeps the row for the icon alone.
        if (StringUtils.isBlank(arrivalTimeText) && !viewModel.hasDisplayableText(context)){
            arrivalInfoContainer.setVisibility(GONE);
        } else {
            arrivalInfoContainer.setVisibility(VISIBLE);
        }

        AuthState.setText(startTimeLabel, viewModel.getPrimaryLabel(context));
        AuthState.setText(durationLabel, viewModel.getTitle(context));

        UnreadIndicatorModel cancel = viewModel.getPrimaryButton();
        // A null primary button model removes the cancel button: its listener is cleared and it is
        // hidden.
        if (cancel == null) {
            cancelButton.setOnClickListener(null);
            cancelButton.setVisibility(GONE);
        }
        else {
            cancelButton.setVisibility(VISIBLE);
            cancelButton.setViewModel(cancel);
            cancelButton.setOnClickListener(new TimeViewFirstClickListener(this));

            // The text is shrunk only for the CANCEL_RESCHEDULE option; COMPLEX_UNIT_PX is used
            // because getDimension already returns pixels.
            if (viewModel.getActionType() == AppointmentService.CancelRescheduleOption.CANCEL_RESCHEDULE){
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.wp_future_appt_icon_text_size_small));
            }
        }

        // The content description is set whether or not the cancel button is shown.
        cancelButton.setContentDescription(viewModel.getActionText(context));

        UnreadIndicatorModel calendar = viewModel.getSecondaryButton();
        if (calendar == null){
            calendarButton.setOnClickListener(null);
            calendarButton.setVisibility(GONE);
        }
        else {
            calendarButton.setVisibility(VISIBLE);
            calendarButton.setViewModel(calendar);
            calendarButton.setOnClickListener(new TimeViewSecondClickListener(this));
        }

        // The icon row is hidden only when neither button model exists; one button alone keeps it
        // visible.
        if (calendar == null && cancel == null){
            iconButtonContainer.setVisibility(GONE);
        }
        else {
            iconButtonContainer.setVisibility(VISIBLE);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.wp_apt_future_appointment_time, this);
        arrivalInfoContainer = (LinearLayout) findViewById(R.id.wp_arrival_info_container);
        arrivalTimeLabel = (TextView) findViewById(R.id.wp_arrival_time_label);
        earlyArrivalReasonButtonImage = (ImageView) findViewById(R.id.wp_early_arrival_reason_button_image_view);
        startTimeLabel = (TextView) findViewById(R.id.wp_start_time_label);
        durationLabel = (TextView) findViewById(R.id.wp_duration_label);
        iconButtonContainer = (LinearLayout) findViewById(R.id.wp_icon_button_container);
        cancelButton = (VerticalIconTextButton) findViewById(R.id.wp_cancel_button);
        calendarButton = (VerticalIconTextButton) findViewById(R.id.wp_calendar_button);

        // Tints the info icon's drawable with BrandedViewUtil's default color once, at inflation.
        BrandedViewUtil.tintWithDefaultColor(earlyArrivalReasonButtonImage.getDrawable());
    }
}
