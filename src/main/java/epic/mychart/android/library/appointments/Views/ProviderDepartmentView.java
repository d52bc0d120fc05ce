package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;
import epic.mychart.android.library.appointments.viewmodels.ProviderDepartmentViewModel;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.shared.Views.VerticalIconTextButton;

/**
 * Displays provider and department information for appointments, as well as call and map action buttons.
 */
public class ProviderDepartmentView extends FrameLayout implements TimeAndWaitViewBindable {
    /**
     * Root whose padding removeRootPadding clears.
     */
    private FrameLayout rootLayout;
    private CardView cardView;

    /**
     * The label which displays the name of the provider associated with the appointment.
     */
    TextView providerNameLabel;

    /**
     * The label which displays the type of provider associated with the appointment.
     */
    TextView providerTypeLabel;

    /**
     * The label which displays the name of the department for the appointment.
     */
    TextView departmentNameLabel;

    /**
     * The label which displays the location to which the patient should report upon arrival.
     */
    TextView arrivalLocationLabel;

    /**
     * The label which displays the address of the department for the appointment.
     */
    TextView departmentAddressLabel;

    /**
     * The label which displays the arrival instructions for the appointment.
     */
    TextView arrivalInstructionsLabel;

    /**
     * The button which is shown while the arrival instructions are truncated.
     */
    Button showMoreButton;

    /**
     * The label which displays the phone number for the department for the appointment.
     */
    TextView departmentPhoneLabel;

    /**
     * The image view which displays an image for the provider associated with the appointment.
     */
    ProviderImageView providerImageView;

    /**
     * The button which attempts to initiate a phone call to the department of the associated appointment.
     */
    VerticalIconTextButton callButton;

    /**
     * The map button for the department associated with the appointment.
     */
    VerticalIconTextButton mapButton;

    @Keep
    public ProviderDepartmentView(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Truncation is only rechecked when the bounds change, since that is when line wrapping
        // can differ.
        if(changed && viewModel != null){
            // Blank text never counts as truncated, so no show more button appears for empty
            // instructions.
            Boolean isTruncated = !StringUtils.isBlank(arrivalInstructionsLabel.getText())
                    && UiUtil.isTextTruncated(arrivalInstructionsLabel);
            // This write drives ArrivalInstructionsExpandListener. It is skipped until a details
            // view model has been bound through setViewModel.
            viewModel.arrivalInstructionsTruncated.setValue(isTruncated);
        }
    }

    private void initViews() {
        View content = FrameLayout.inflate(getContext(), R.layout.wp_provider_department_view, this);

        rootLayout = content.findViewById(R.id.wp_root);
        cardView = content.findViewById(R.id.wp_card_view);
        providerNameLabel = content.findViewById(R.id.wp_provider_name_label);
        providerTypeLabel = content.findViewById(R.id.wp_provider_type_label);
        departmentNameLabel = content.findViewById(R.id.wp_department_name_label);
        arrivalLocationLabel = content.findViewById(R.id.wp_arrival_location_label);
        departmentAddressLabel = content.findViewById(R.id.wp_department_address_label);
        arrivalInstructionsLabel = content.findViewById(R.id.wp_arrival_instructions_label);
        showMoreButton = content.findViewById(R.id.wp_arrival_instructions_showmorebutton);
        showMoreButton.setOnClickListener(new ArrivalInstructionsShowMoreClickListener(this));
        departmentPhoneLabel = content.findViewById(R.id.wp_department_phone_label);
        providerImageView = content.findViewById(R.id.wp_provider_image_view);
        callButton = content.findViewById(R.id.wp_call_button);
        mapButton = content.findViewById(R.id.wp_map_button);
    }

    ProviderDepartmentViewModel viewModel;

    @Override
    public void setViewModel(AppointmentCardViewModel viewModel) {
        // Non-detail card models are ignored and leave existing bindings in place.
        if(!(viewModel instanceof ProviderDepartmentViewModel)) return;
        ProviderDepartmentView sourceView = this;
        ProviderDepartmentViewModel detailsViewModel = (ProviderDepartmentViewModel) viewModel;
        // Stored before binding so onLayout and collapseArrivalInstructions can reach it.
        this.viewModel = detailsViewModel;
        // Unbinding first keeps a reused view from reacting to an earlier model.
        PEBindingManager.unbind(this);
        detailsViewModel.providerName.subscribeAndNotify(sourceView, new ProviderNameChangeListener(sourceView));
        detailsViewModel.providerAdmittingText.subscribeAndNotify(sourceView, new ProviderTitleChangeListener(sourceView));
        detailsViewModel.departmentNameText.subscribeAndNotify(sourceView, new ProviderDepartmentLabelListener(departmentNameLabel));
        detailsViewModel.departmentAddress.subscribeAndNotify(sourceView, new ProviderDepartmentLabelListener(arrivalLocationLabel));
        detailsViewModel.directionsAddress.subscribeAndNotify(sourceView, new ProviderDepartmentLabelListener(departmentAddressLabel));
        detailsViewModel.arrivalInstructions.subscribeAndNotify(sourceView, new ProviderDepartmentLabelListener(arrivalInstructionsLabel));
        // Uses subscribe, not subscribeAndNotify: the truncation value is only known after layout, so nothing
        // is applied until onLayout sets it.
        detailsViewModel.arrivalInstructionsTruncated.subscribe(sourceView, new ArrivalInstructionsExpandListener(sourceView));
        detailsViewModel.phoneNumber.subscribeAndNotify(sourceView, new DepartmentPhoneListener(sourceView));

        // The call action decides the call button's visibility and the phone label's accessibility
        // role.
        detailsViewModel.callButton.subscribeAndNotify(sourceView, new CallButtonVisibilityListener(sourceView));
        detailsViewModel.callAccessibilityText.subscribeAndNotify(sourceView, new CallButtonAccessibilityListener(sourceView));
        detailsViewModel.directionsButton.subscribeAndNotify(sourceView, new ProviderDepartmentChangeListener(sourceView));

        // Bound after the content listeners, so the summary description is applied last.
        detailsViewModel.directionsAccessibilityText.subscribeAndNotify(sourceView, new ProviderDepartmentAccessibilityListener(sourceView));
        detailsViewModel.providerImage.subscribeAndNotify(sourceView, new ProviderImageChangeListener(sourceView));
    }

    /**
     * Setting false shows the full text and hides the show more button through the expand
     * listener. Before a model is bound it does nothing.
     */
    final void collapseArrivalInstructions() {
        if (viewModel != null) {
            viewModel.arrivalInstructionsTruncated.setValue(false);
        }
    }

    public void removeCardElevation() {
        // Flattens the card when it sits inside another container.
        cardView.setElevation(0);
    }

    public void removeRootPadding() {
        // Clears all four sides; nothing restores the padding.
        rootLayout.setPadding(0, 0, 0, 0);
    }

    public ProviderDepartmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProviderDepartmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
