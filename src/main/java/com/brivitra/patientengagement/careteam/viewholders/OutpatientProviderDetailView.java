/*
 * Builds, all in its constructor, a detail view for an outpatient provider showing photo, badges,
 * name, role, specialty, external organizations, a hide-restriction message and up to three action
 * buttons. Each button shows only when the caller's flags, the provider's own abilities and the
 * organization's features all allow it. Visible buttons send their clicks to this object, which
 * passes them on, with the provider, to the listener given to setListener. getView hands back the
 * inflated view for hosting.
 */
package com.brivitra.patientengagement.careteam.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.OrganizationInfo;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * A details view for an outpatient provider.
 */
public class OutpatientProviderDetailView implements View.OnClickListener {

    /**
     * Each callback receives the provider this view was built for.
     */
    public interface OutpatientActionListener {
        void onMessageClicked(OutpatientProvider provider);

        void onScheduleClicked(OutpatientProvider provider);

        void onHideClicked(OutpatientProvider provider);
    }

    private final View view;
    private final OutpatientProvider provider;

    /**
     * Null until setListener is called, and onClick ignores clicks until then.
     */
    private OutpatientProviderDetailView.OutpatientActionListener listener;

    /**
     * canMessage and canSchedule are caller-side gates combined with the provider's own abilities,
     * and showcannothide turns on the restriction message for external providers.
     */
    public OutpatientProviderDetailView(Context context, OutpatientProvider provider, PatientContext patientContext, boolean canMessage, boolean canSchedule, boolean showcannothide) {

        this.provider = provider;

        // Inflate the detail view
        this.view = LayoutInflater.from(context)
                .inflate(R.layout.wp_careteam_outpatient_providerdetail_fragment, null);

        // Set the Details view Image if applicable
        ProviderImageView imageView = view
                .findViewById(R.id.wp_fragment_pt_providers_photo);

        if (ImageLoader.canLoadImage(provider, patientContext)) {
            imageView.loadDefault(provider, provider.getName(), patientContext);
        } else {
            // Removes the photo view rather than leaving an empty space.
            imageView.setVisibility(View.GONE);
        }

        //Display external badge where applicable
        if (patientContext.getOrganization() != null
                && patientContext.getOrganization().supportsFeature(SupportedFeature.HAPPY_TOGETHER)) {
            // The external badge shows only when the organization supports HAPPY_TOGETHER and the
            // provider belongs to an external organization.
            ImageView externalDataBadge = view.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_external_data_badge);
            if (provider.isExternalOrganization()) {
                final RelativeLayout layout = view.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_photo_group);
                final float density = context.getResources().getDisplayMetrics().density;
                // Converts 8dp to pixels with rounding, so density 2.0 gives 16.5, which truncates
                // to 16 px, leaving room for the badge at the photo's end.
                final int paddingEnd = (int) (8.0F * density + 0.5F);
                layout.setPaddingRelative(0, 0, paddingEnd, 0);
                externalDataBadge.setVisibility(View.VISIBLE);
            }
        }

        ImageView hiddenIconImageView = view
                .findViewById(R.id.wp_careteam_providerlist_item_hidden_provider_icon);
        if (provider.isCareTeamHidden()) {
            hiddenIconImageView.setVisibility(View.VISIBLE);
        } else {
            hiddenIconImageView.setVisibility(View.GONE);
        }

        // Set the text items

        // Name
        TextView name = view.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_name);
        name.setText(provider.getName());

        // Role
        TextView role = view.findViewById(
                R.id.wp_careteam_outpatient_providerdetail_fragment_role);
        // A blank role or specialty hides its text view instead of showing an empty line.
        String subtitle = provider.getSubtitle(role.getContext());
        if (!StringUtils.isBlank(subtitle)) {
            role.setText(subtitle);
        } else {
            role.setVisibility(View.GONE);
        }

        // Specialty
        TextView specialty = view
                .findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_specialty);
        String specialtyName = provider.getSpecialtyName();
        if (!StringUtils.isBlank(specialtyName)) {
            specialty.setText(specialtyName);
        } else {
            specialty.setVisibility(View.GONE);
        }
        if (provider.isExternalOrganization()) {
            LinearLayout externalOrgList = view.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_external_org_list);
            if (provider.getOrganizations() != null) {
                for (OrganizationInfo organizationInfo : provider.getOrganizations()) {
                    // Inflates one text row per organization, not attached at inflation and then
                    // added to the list by addView.
                    TextView textView = (TextView) LayoutInflater.from(context)
                            .inflate(R.layout.wp_empty_text_view, externalOrgList, false);
                    textView.setText(organizationInfo.getOrganizationName());
                    textView.setTextAppearance(context, R.style.WP_Text_Subhead_Secondary);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    externalOrgList.addView(textView);
                }
            }
            // The message defaults to "organization does not support hiding". If the provider can
            // hide, it becomes a can't-hide or can't-unhide message depending on the current
            // hidden state. With more than one organization, the variant naming
            // provider.getOrganization() is used. The hide button is never shown for external
            // providers, so this text stands in for it.
            if (showcannothide) {
                TextView cantHideProvider = view.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_cant_hide_provider);
                String cantHideProviderMessage;
                if (provider.getOrganizations().length > 1) {
                    cantHideProviderMessage = context.getResources().getString(R.string.wp_care_team_popup_org_not_support_hide_provider_with_org_name, provider.getOrganization().getOrganizationName());
                } else {
                    cantHideProviderMessage = context.getResources().getString(R.string.wp_care_team_popup_org_not_support_hide_provider);
                }
                if (provider.canHideProvider()) {
                    if (provider.isCareTeamHidden()) {
                        if (provider.getOrganizations().length > 1) {
                            cantHideProviderMessage = context.getResources().getString(R.string.wp_care_team_popup_cant_unhide_provider_with_org_name, provider.getOrganization().getOrganizationName());
                        } else {
                            cantHideProviderMessage = context.getResources().getString(R.string.wp_care_team_popup_cant_unhide_provider);
                        }
                    } else {
                        if (provider.getOrganizations().length > 1) {
                            cantHideProviderMessage = context.getResources().getString(R.string.wp_care_team_popup_cant_hide_provider_with_org_name, provider.getOrganization().getOrganizationName());
                        } else {
                            cantHideProviderMessage = context.getResources().getString(R.string.wp_care_team_popup_cant_hide_provider);
                        }
                    }
                }
                // A blank message hides the view.
                if (!StringUtils.isBlank(cantHideProviderMessage)) {
                    cantHideProvider.setText(cantHideProviderMessage);
                } else {
                    cantHideProvider.setVisibility(View.GONE);
                }
            }
        }

        Button messageButton = view.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_messagebutton);
        if (canMessage && provider.canMessage()) {
            // if provider is external and H2G_ACTIONS is not supported then don't show message button
            if (provider.isExternalOrganization() && (patientContext.getOrganization() == null
                    || !patientContext.getOrganization().supportsFeature(SupportedFeature.H2G_ACTIONS))) {
                messageButton.setVisibility(View.GONE);
            } else {
                messageButton.setOnClickListener(this);
            }
        } else {
            messageButton.setVisibility(View.GONE);
        }

        Button scheduleButton = view.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_schedulebutton);
        // Scheduling needs the caller's flag, direct or request scheduling, an organization
        // supporting CARETEAM_SCHEDULING and new scheduling enabled on the provider.
        if (canSchedule && (provider.canDirectSchedule() || provider.canRequestAppointment()) && patientContext.getOrganization() != null && patientContext.getOrganization().supportsFeature(SupportedFeature.CARETEAM_SCHEDULING) && provider.isNewSchedulingEnabled()) {
            // set button text to direct schedule / request appointment respectively
            if (provider.canDirectSchedule()) {
                // Direct scheduling takes precedence when the provider allows both.
                scheduleButton.setText(R.string.wp_care_team_popup_schedule_appointment);
            } else if (provider.canRequestAppointment()) {
                scheduleButton.setText(R.string.wp_care_team_popup_request_appointment);
            }

            // if provider is external and H2G_ACTIONS is not supported then don't show schedule button
            if (provider.isExternalOrganization() && !patientContext.getOrganization().supportsFeature(SupportedFeature.H2G_ACTIONS)) {
                // The organization cannot be null here because the outer condition already checked
                // it.
                scheduleButton.setVisibility(View.GONE);
            } else {
                scheduleButton.setOnClickListener(this);
            }
        } else {
            scheduleButton.setVisibility(View.GONE);
        }
        Button hideButton = this.view.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_hidebutton);
        // Hiding is offered only for providers from the patient's own organization, and the label
        // toggles between hide and unhide.
        if (!provider.isExternalOrganization() && provider.canHideProvider()) {
            hideButton.setOnClickListener(this);
            if (this.provider.isCareTeamHidden()) {
                hideButton.setText(R.string.wp_care_team_popup_unhide_provider);
            } else {
                hideButton.setText(R.string.wp_care_team_popup_hide_provider);
            }
        } else {
            hideButton.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The view id tells which button was pressed, and any other view does nothing.
            if (v.getId() == R.id.wp_careteam_outpatient_providerdetail_fragment_messagebutton) {
                listener.onMessageClicked(provider);
            } else if (v.getId() == R.id.wp_careteam_outpatient_providerdetail_fragment_schedulebutton) {
                listener.onScheduleClicked(provider);
            } else if (v.getId() == R.id.wp_careteam_outpatient_providerdetail_fragment_hidebutton) {
                listener.onHideClicked(provider);
            }
        }
    }

    public void setListener(OutpatientActionListener listener) {
        this.listener = listener;
    }
}
