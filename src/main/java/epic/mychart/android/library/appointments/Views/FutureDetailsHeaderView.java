/*
 * Header for a scheduled appointment's detail screen, built from an inflated layout with visit
 * type, date and organization labels. setViewModel binds an AppointmentTitleViewModel by
 * subscribing five listener classes, one per observable, each handed this view; the labels are
 * package-private and so reachable by those listeners.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;
import epic.mychart.android.library.appointments.viewmodels.AppointmentTitleViewModel;
import epic.mychart.android.library.customviews.ExternalDataCompoundLabel;
import epic.mychart.android.library.utilities.Session;

/**
 * A detail header used for scheduled appointments.
 */
public class FutureDetailsHeaderView extends FrameLayout implements TimeAndWaitViewBindable
{
	TextView visitTypeLabel;
	TextView dateLabel;
	ExternalDataCompoundLabel organizationLabel;

    @Keep
    public FutureDetailsHeaderView(Context context) {
        super(context);
        initView();
    }

    public FutureDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FutureDetailsHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void setViewModel(AppointmentCardViewModel marker){
        // Other card view models are ignored, leaving existing subscriptions in place.
        if(!(marker instanceof AppointmentTitleViewModel)) return;
        final AppointmentTitleViewModel viewModel = (AppointmentTitleViewModel)marker;

		// Clears earlier subscriptions for this view first, so rebinding does not leave listeners
		// of a previous title view model attached.
		PEBindingManager.unbind(this);
        viewModel.titleItem.subscribeAndNotify(this, new FutureDetailsHeaderNameListener(this));
        viewModel.detailsItem.subscribeAndNotify(this, new FutureDetailsHeaderTypeListener(this));

        viewModel.organizationNameItem.subscribeAndNotify(this, new FutureDetailsHeaderStyleListener(this));

        viewModel.isTelemedicine.subscribeAndNotify(this, new FutureDetailsHeaderExternalIconListener(this));
        viewModel.organizationInfo.subscribeAndNotify(this, new FutureDetailsHeaderOrganizationListener(this));
	}

	private void initView(){
		// Inflated with a null parent, which drops the layout root's own layout params, so addView
		// supplies full width and content height explicitly.
		View root = FrameLayout.inflate(getContext(), R.layout.wp_future_details_header_view, null);
		this.addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.visitTypeLabel = root.findViewById(R.id.wp_future_details_header_visit_type_label);
        this.dateLabel = root.findViewById(R.id.wp_future_details_header_date_label);
        this.organizationLabel = root.findViewById(R.id.wp_future_details_organization_compound_label);
        // The organization label's image takes the large external-data size resource.
        this.organizationLabel.setImageSizeResource(R.dimen.wp_external_image_large_size);

		// Visit type and date text take a session-provided server color; the organization label is
		// not recolored here.
		int textColor = Session.getServerColor8();
        this.visitTypeLabel.setTextColor(textColor);
        this.dateLabel.setTextColor(textColor);
	}
}
