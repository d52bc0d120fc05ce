/*
 * Shows the details of a wait-list offer in a vertical layout: a header, a date, the time, the
 * visit type, the provider and the department. initViews inflates the layout into this view, looks
 * up the child views and colors the header with server color 5. setViewModel fills each label from
 * a WaitListOfferItem and shows the date view only when the offer has a date. The getters read
 * back whatever text the labels currently hold, so they reflect the bind that ran last.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.WaitListOfferItem;
import epic.mychart.android.library.datasource.FormattedDates;
import epic.mychart.android.library.shared.Views.DateView;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

public class WaitListAppointmentInfoView extends LinearLayout {

    private TextView headerLabel;
    private DateView dateView;
    private TextView timeLabel;
    private TextView visitTypeLabel;
    private TextView providerLabel;
    private TextView departmentLabel;

    @Keep
    public WaitListAppointmentInfoView(Context context) {
        super(context);
        initViews();
    }

    public WaitListAppointmentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WaitListAppointmentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews()
    {
        // Passing this view as the root attaches the layout directly.
        View contentView = LinearLayout.inflate(getContext(), R.layout.wp_wait_list_appointment_info_view, this);

        headerLabel = contentView.findViewById(R.id.wp_offer_info_header);
        dateView = contentView.findViewById(R.id.wp_offer_date_view);
        timeLabel = contentView.findViewById(R.id.wp_offer_info_time_label);
        visitTypeLabel = contentView.findViewById(R.id.wp_offer_info_visit_type_label);
        providerLabel = contentView.findViewById(R.id.wp_offer_info_provider_label);
        departmentLabel = contentView.findViewById(R.id.wp_offer_info_department_label);

        // The header color is set once, at construction, not on each bind.
        headerLabel.setTextColor(Session.getServerColor5());
    }

    /**
     * Gives callers the date view so they can work with it directly.
     */
    public DateView getDateView() {
        return dateView;
    }

    public String getDepartmentName() {
        // Returns the label's current text, not a value from the view model. Before any bind, this
        // is whatever text the layout gives the label.
        return departmentLabel.getText().toString();
    }

    public String getProviderName() {
        return providerLabel.getText().toString();
    }

    public String getTime() {
        return timeLabel.getText().toString();
    }

    public String getVisitName() {
        return visitTypeLabel.getText().toString();
    }

    /**
     * The view model must be non-null, because its getters are called without a check.
     */
    public void setViewModel(WaitListOfferItem viewModel){

        Context context = getContext();

        // The context is passed to each getter so the item can resolve its text against it.
        AuthState.setTextOrHide(headerLabel, viewModel.getTitle(context));

        FormattedDates date = viewModel.getDateValue();
        if(date != null){
            dateView.setVisibility(View.VISIBLE);
            dateView.setViewModel(date);
        } else {
            // A missing date makes the view INVISIBLE, not GONE, so it still takes space. The date
            // bound earlier stays in the view but cannot be seen.
            dateView.setVisibility(View.INVISIBLE);
        }

        AuthState.setTextOrHide(timeLabel, viewModel.getTimeText(context));
        AuthState.setTextOrHide(visitTypeLabel, viewModel.getSubtitleText(context));
        AuthState.setTextOrHide(providerLabel, viewModel.getProviderText(context));
        AuthState.setTextOrHide(departmentLabel, viewModel.getDepartmentText(context));
    }

}
