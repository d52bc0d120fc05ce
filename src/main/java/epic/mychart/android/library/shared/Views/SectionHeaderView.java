/*
 * Header row showing a section title and an optional info icon, bound to an
 * OrganizationListViewModel through change subscriptions. setViewModel first drops earlier
 * bindings for this view, then subscribes a title listener to label changes and a visibility
 * listener to the has-organizations flag. The visibility listener shows the icon and installs the
 * click handler that leads to showOrganizationInfo. That method snapshots the model and shows the
 * organization list dialog only when the context is a FragmentActivity and the label is not blank.
 */
package epic.mychart.android.library.shared.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Views.AppointmentItemView;
import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import epic.mychart.android.library.community.OrganizationListDialogFragment;
import epic.mychart.android.library.datasource.OrganizationListViewModel;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

/**
 * Section header with a title and an optional organization info icon.
 */
public class SectionHeaderView extends FrameLayout implements AppointmentItemView {

    //region Components
    /**
     * The view model for this view.
     */
    OrganizationListViewModel viewModel;

    /**
     * View containing section title.
     */
    TextView titleView;

    /**
     * View containing the info icon (or nothing).
     */
    ImageView iconView;

    //endregion

    /**
     * Default constructor.
     **/
    public SectionHeaderView(Context context) {
        super(context);

        initViews();
    }

    /**
     * Constructor.  Used by the LayoutInflator.
     **/
    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Constructor.
     **/
    public SectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }


    /**
     * {@inheritDoc}
     * Only an OrganizationListViewModel is bound; anything else is ignored.
     */
    @Override
    public void setViewModel(AppointmentMarker newViewModel) {
        // Other AppointmentMarker types leave the current model and its subscriptions untouched.
        if (!(newViewModel instanceof OrganizationListViewModel)) {
            return;
        }

        OrganizationListViewModel organizationViewModel = (OrganizationListViewModel)newViewModel;
        viewModel = organizationViewModel;

        // What sort of observers do we need?
        PEBindingManager.unbind(this);

        // The unbind call just above is keyed on this view, the same subscriber both subscriptions
        // here use.
        organizationViewModel.getLabelChanges().subscribe(this, new SectionHeaderTitleListener(this));
        organizationViewModel.getHasOrganizationsChanges().subscribe(this, new SectionHeaderVisibilityListener(this));
    }

    /**
     * Does first time setup so that we can reference things later.
     **/
    private void initViews() {
        // The view is inflated without a parent and then added with explicit params, so the header
        // content fills the width and wraps its height.
        View v = inflate(getContext(), R.layout.wp_section_header, null);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = v.findViewById(R.id.wp_section_header_title);
        iconView = v.findViewById(R.id.wp_section_header_icon);

        // The icon tint (server color 1) and the background (server color 9) are read once, at
        // construction.
        iconView.setColorFilter(Session.getServerColor1());

        BrandedViewUtil.applyHeaderStyle(titleView);
        setBackgroundColor(Session.getServerColor9());
        if (getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            titleView.setTextDirection(TEXT_DIRECTION_RTL);
        }
    }

    /**
     * Shows the organization info popup.
     */
    public void showOrganizationInfo() {
        // Each early return below skips the popup without any message: no model, no snapshot, a
        // context that is not a FragmentActivity, or a blank label.
        if (viewModel == null) {
            return;
        }

        OrganizationListViewModel.OrganizationSnapshot snapshot = viewModel.createSnapshot();
        if (snapshot == null) {
            return;
        }

        Context context = getContext();
        if (!(context instanceof FragmentActivity)) {
            return;
        }

        String label = snapshot.getLabel(context);
        if (StringUtils.isBlank(label)) {
            return;
        }

        // The dialog is built from the snapshot's organizations and resolved label and shown on
        // the activity's support fragment manager under the tag "OrganizationInfoPopup".
        OrganizationListDialogFragment fragment = OrganizationListDialogFragment.newInstance(snapshot.getOrganizations(), label);
        fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "OrganizationInfoPopup");
    }
}
