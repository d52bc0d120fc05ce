/*
 * Renders one past appointment row. setViewModel takes a PastAppointmentItem, fills the date view
 * and four labels from it, rebuilds the outside organization icon and subscribes the unread
 * listener to its visible state. Check-in status decides whether the row and its AVS and notes
 * buttons respond to taps, and each button is shown only when the model asks for it. All three
 * constructors inflate the layout and look up the child views before any model can be bound.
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

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import epic.mychart.android.library.appointments.viewmodels.PastAppointmentItem;
import epic.mychart.android.library.datasource.FormattedDates;
import epic.mychart.android.library.shared.Views.DateView;
import epic.mychart.android.library.shared.Views.HorizontalIconTextButton;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * View class for simple view of past appointment in a list
 *
 *
 */
public class PastAppointmentItemView extends FrameLayout implements AppointmentItemView {

    View unreadAccessibilityView; // this is more than a boolean value, it is a View object
    private DateView dateView;
    TextView visitNameLabel;
    TextView providerExternalLabel;
    TextView departmentLabel;
    private LinearLayout iconLayout;
    private LinearLayout clickableView;
    TextView dischargeDateLabel;
    HorizontalIconTextButton notesButton;
    HorizontalIconTextButton avsButton;
    private View buttonSpacer;
    @Keep
    public PastAppointmentItemView(Context context) {
        super(context);
        initViews();
    }

    PastAppointmentItem viewModel;

    @Override
    public void setViewModel(AppointmentMarker viewModel) {
        // Any other AppointmentMarker, including null, returns here before anything is cleared, so
        // the previous model and views stay as they were.
        if(!(viewModel instanceof PastAppointmentItem)) return;
        PastAppointmentItem appointmentViewModel = (PastAppointmentItem) viewModel;
        this.viewModel = appointmentViewModel;

        // Drops bindings made for an earlier model before the new subscription further down is
        // made.
        PEBindingManager.unbind(this);

        Context context = getContext();
        FormattedDates dateModel = appointmentViewModel.getDateInfo();
        // INVISIBLE rather than GONE keeps the date view's space in the layout, so the labels do
        // not move into it.
        if(dateModel == null) {
            dateView.setVisibility(View.INVISIBLE);
        }
        else {
            dateView.setVisibility(View.VISIBLE);
            dateView.setViewModel(dateModel);
        }

        String visitTypeText = appointmentViewModel.getTopText(context);
        AuthState.setText(visitNameLabel, visitTypeText);

        String dischargeDateText = appointmentViewModel.getTrailingText(context);
        AuthState.setText(dischargeDateLabel, dischargeDateText);

        String provider = appointmentViewModel.getDetailText(context);
        AuthState.setText(providerExternalLabel, provider);

        String department = appointmentViewModel.getLeadingText(context);
        AuthState.setText(departmentLabel, department);

        updateExternalIcon(appointmentViewModel);

        // subscribeAndNotify applies the current visible state at once and again on each later
        // change.
        appointmentViewModel.getVisibleState().subscribeAndNotify(this, new PastAppointmentUnreadListener(this, context));

        // Without check-in, the row click is removed and both buttons and the spacer are hidden,
        // whatever the model's button flags say.
        if(appointmentViewModel.isCheckInEnabled()){
            clickableView.setOnClickListener(new PastAppointmentPrimaryClickListener(this));

            // The spacer ends visible only when both buttons are shown. This branch shows it, and
            // the notes branch below hides it again when notes are off. For example, AVS on and
            // notes off gives the AVS button with no spacer, while AVS off and notes on leaves the
            // spacer gone. This depends on the notes check running after this one.
            if(appointmentViewModel. isShowAvsButton()) {
                avsButton.setVisibility(View.VISIBLE);
                buttonSpacer.setVisibility(View.VISIBLE);

                // The AVS button is given the view model from getAvsButton, and the notes button
                // below the one from getNotesButton.
                avsButton.setViewModel(appointmentViewModel.getAvsButton());
                avsButton.setOnClickListener(new PastAppointmentSecondaryClickListener(this));
            } else {
                avsButton.setVisibility(View.GONE);
                buttonSpacer.setVisibility(View.GONE);
            }

            if(appointmentViewModel.isShowNotesButton()) {
                notesButton.setVisibility(View.VISIBLE);

                notesButton.setViewModel(appointmentViewModel.getNotesButton());
                notesButton.setOnClickListener(new PastAppointmentTertiaryClickListener(this));
            } else {
                notesButton.setVisibility(View.GONE);
                buttonSpacer.setVisibility(View.GONE);
            }
        } else {
            clickableView.setOnClickListener(null);
            notesButton.setVisibility(View.GONE);
            avsButton.setVisibility(View.GONE);
            buttonSpacer.setVisibility(View.GONE);
        }

    }



    /**
     * Inflating with this view as the root attaches the layout as its child, so every lookup below
     * finds views inside this row.
     */
    private void initViews() {
        View contentView = FrameLayout.inflate(getContext(), R.layout.wp_apt_item_simple_past, this);
        unreadAccessibilityView = contentView.findViewById(R.id.wp_unread_accessibility_view);
        dateView = contentView.findViewById(R.id.wp_past_appointment_date_view);
        visitNameLabel = contentView.findViewById(R.id.wp_appointment_visit_name_label);
        providerExternalLabel = contentView.findViewById(R.id.wp_provider_external_label);
        departmentLabel = contentView.findViewById(R.id.wp_department_label);
        iconLayout = contentView.findViewById(R.id.wp_appointment_icon_linear_layout);
        clickableView = contentView.findViewById(R.id.wp_past_appointment_clickable_view);
        dischargeDateLabel = contentView.findViewById(R.id.wp_appointment_discharge_date_label);
        notesButton = contentView.findViewById(R.id.wp_past_appointment_notes_icon_text_button);
        avsButton = contentView.findViewById(R.id.wp_past_appointment_avs_icon_text_button);
        buttonSpacer = contentView.findViewById(R.id.wp_button_spacer_middle);
        int serverColor9 = Session.getServerColor9();
        setBackgroundColor(serverColor9);
    }


    public PastAppointmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PastAppointmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shows the outside organization icon, if applicable.
     */
    private void updateExternalIcon(PastAppointmentItem viewModel) {
        // Clearing first means rebinding never stacks icons. After this method the layout holds at
        // most the one icon added below.
        iconLayout.removeAllViews();
        // Only appointments from an outside organization get the outside organization icon.
        if (viewModel.hasExternalData()) {
            int id = R.drawable.wp_external_data;
            int size = R.dimen.wp_external_image_medium_size;
            addIconView(id, size);
        }
    }

    /**
     * size is a dimension resource id, not pixels. getDimension converts it, and the rounded value
     * serves as both width and height with zero weight. A tap on the icon goes to
     * PastAppointmentQuaternaryClickListener.
     */
    private void addIconView(int drawableResourceId, int size) {
        ImageView iconView = new ImageView(getContext());
        int roundedSize = Math.round(getContext().getResources().getDimension(size));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(roundedSize, roundedSize, 0);
        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_celliconpadding));
        iconView.setLayoutParams(params);

        iconView.setImageResource(drawableResourceId);
        iconView.setPadding(padding, padding, padding, padding);
        iconView.setClickable(true);
        iconView.setContentDescription(getResources().getString(R.string.wp_community_outside_organization_label));
        iconView.setOnClickListener(new PastAppointmentQuaternaryClickListener(this));

        iconLayout.addView(iconView);
    }
}
