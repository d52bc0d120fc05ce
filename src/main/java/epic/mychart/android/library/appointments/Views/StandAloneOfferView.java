/*
 * Shows one wait list offer as a card with a prompt, the offered appointment's details, and accept
 * and decline buttons. initViews inflates the layout and wires both buttons once, at construction.
 * Taps on the buttons reach the bound WaitListEntryViewModel through the two click listeners.
 * setViewModel fills the prompt and details, then builds spoken descriptions from the text the
 * details view now shows, so the binding must come before the descriptions.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import epic.mychart.android.library.appointments.viewmodels.WaitListEntryViewModel;
import epic.mychart.android.library.appointments.viewmodels.WaitListOfferItem;
import epic.mychart.android.library.utilities.AuthState;

/**
 * A view that displays a standalone wait list offer with accept and decline buttons.
 */
public class StandAloneOfferView extends FrameLayout implements AppointmentItemView {
    /**
     * Package-visible so AcceptOfferClickListener and DeclineOfferClickListener can read it; null
     * until setViewModel receives a WaitListEntryViewModel.
     */
    WaitListEntryViewModel viewModel;
    private TextView promptLabel;
    private WaitListAppointmentInfoView offeredAppointmentInfoView;
    private TextView acceptButton;
    private TextView declineButton;

    @Keep
    public StandAloneOfferView(Context context) {
        super(context);
        initViews();
    }

    public StandAloneOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StandAloneOfferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent and then added with explicit MATCH_PARENT params, which makes
        // this layout child 0, the node setupAccessibility writes to.
        View view = inflate(getContext(), R.layout.wp_standalone_offer_view, null);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        promptLabel = (TextView) view.findViewById(R.id.wp_wait_list_offer_prompt_label);
        offeredAppointmentInfoView = (WaitListAppointmentInfoView) view.findViewById(R.id.wp_offered_appointment_info_view);
        acceptButton = view.findViewById(R.id.wp_accept_offer_text_view_button);
        declineButton = view.findViewById(R.id.wp_decline_offer_text_view_button);

        // The card root is one accessibility node and the info view's subtree is hidden from
        // accessibility services, so the content descriptions built in setupAccessibility stand in
        // for that hidden text.
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        offeredAppointmentInfoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        acceptButton.setOnClickListener(new AcceptOfferClickListener(this));
        declineButton.setOnClickListener(new DeclineOfferClickListener(this));
    }

    /**
     * Every description is read from offeredAppointmentInfoView's current text, so this must run
     * after that view is bound; the date is month text joined directly to day text with no
     * separator added here.
     */
    private void setupAccessibility(String dateText){
        StringBuilder cardContentDescription = new StringBuilder();
        cardContentDescription.append(getContext().getString(R.string.wp_appointment_acc_fast_pass_new_offer,
                offeredAppointmentInfoView.getVisitName(),
                offeredAppointmentInfoView.getDateView().getMonthText() + offeredAppointmentInfoView.getDateView().getDayText(),
                offeredAppointmentInfoView.getTime(),
                offeredAppointmentInfoView.getProviderName(),
                offeredAppointmentInfoView.getDepartmentName()));
        // The offer date text is appended straight after the formatted string, with nothing
        // between them.
        cardContentDescription.append(dateText);

        // Sets the description on the card root added in initViews, the node marked important for
        // accessibility there.
        getChildAt(0).setContentDescription(cardContentDescription);

        declineButton.setContentDescription(getContext().getString(
                R.string.wp_appointment_acc_standalone_fast_pass_offer_decline_button,
                offeredAppointmentInfoView.getDateView().getMonthText() + offeredAppointmentInfoView.getDateView().getDayText(),
                offeredAppointmentInfoView.getTime(),
                offeredAppointmentInfoView.getProviderName(),
                offeredAppointmentInfoView.getDepartmentName()));

        acceptButton.setContentDescription(getContext().getString(
                R.string.wp_appointment_acc_shared_fast_pass_offer_accept_button,
                offeredAppointmentInfoView.getDateView().getMonthText() + offeredAppointmentInfoView.getDateView().getDayText(),
                offeredAppointmentInfoView.getTime(),
                offeredAppointmentInfoView.getProviderName(),
                offeredAppointmentInfoView.getDepartmentName()));
    }

    @Override
    public void setViewModel(AppointmentMarker viewModel) {
        // Any other AppointmentMarker returns early, leaving the previous view model, text and
        // descriptions in place.
        if (!(viewModel instanceof WaitListEntryViewModel)) {
            return;
        }

        this.viewModel = (WaitListEntryViewModel)viewModel;

        AuthState.setText(promptLabel, this.viewModel.getOfferTimeText(getContext()));

        WaitListOfferItem offer = this.viewModel.getScheduledAppointment();
        // With no scheduled appointment the info view is only hidden; setupAccessibility below
        // still reads its text in this case.
        if (offer == null) {
            offeredAppointmentInfoView.setVisibility(View.GONE);
        } else {
            offeredAppointmentInfoView.setVisibility(View.VISIBLE);
            offeredAppointmentInfoView.setViewModel(offer);
        }

        // Called last, so the descriptions read the info view after setViewModel(offer) has
        // updated it.
        setupAccessibility(this.viewModel.getOfferDateText(getContext()));
    }
}
