package epic.mychart.android.library.springboard;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.images.ImageSourceLoader;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * Class to manage the layout of the Provider Detail view.
 */
public class ProviderDetailView implements View.OnClickListener {
    /**
     * Built once in the constructor; getView always returns this same inflated tree.
     */
    private View view;
    private Provider provider;
    /**
     * Stays null until setActionListener is called, and clicks before then are ignored.
     */
    private ProviderActionListener actionListener;

    /**
     * Create a new ProviderDetailView instance to be shown in the Provider Detail view
     * @param context the current context
     * @param provider the provider to be shown
     * @param allowMessage whether to allow the user to message
     * @param allowSchedule whether to allow the user to schedule
     */
    public ProviderDetailView(Context context, final Provider provider, boolean allowMessage, boolean allowSchedule) {
        this.provider = provider;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the caller must attach the returned view to a container
        // itself.
        view = inflater.inflate(R.layout.wp_spr_patient_providers_detail_fragment, null);

        //Load the provider image
        ProviderImageView imageView = (ProviderImageView) view.findViewById(R.id.wp_fragment_pt_providers_photo);
        // Only providers that pass this check get an image request; all others collapse the photo
        // slot.
        if (ImageSourceLoader.isLoadable(provider)){
            imageView.loadImage(this.provider, this.provider.getName());
        } else {
            // Hide the image view when there is no image to show.
            imageView.setVisibility(View.GONE);
        }

        // Setup H2G fields if H2G is enabled
        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED)) {
            // The badge is shown only when both the feature flag and the provider's organization
            // flag are set.
            ImageView badge = (ImageView) view.findViewById(R.id.wp_fragment_provider_external_data_badge);
            if (provider.isOrganizationEnabled()) {
                // Get display metrics from context to compute padding
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

                // Provide padding to align the image with the badge icon
                RelativeLayout imageContainer = (RelativeLayout) view.findViewById(R.id.wp_fragment_pt_providers_detail_photo_group);
                // Converts 8dp to pixels, rounding to nearest: at density 2.75, 8 * 2.75 + 0.5 =
                // 22.5, which truncates to 22.
                int paddingRight = (int) (displayMetrics.density * 8.0f + 0.5f); //0.5f added for rounding int values
                // Relative padding, so the gap sits on the end side and mirrors in right-to-left
                // layouts.
                imageContainer.setPaddingRelative(0, 0, paddingRight, 0);

                badge.setVisibility(View.VISIBLE);
            }
        }

        ((TextView) view.findViewById(R.id.wp_fragment_pt_providers_title)).setText(provider.getName());
        TextView type = (TextView) view.findViewById(R.id.wp_fragment_pt_providers_type);
        AuthState.setText(type, provider.getRoleDisplayName(context));
        TextView specialty = (TextView) view.findViewById(R.id.wp_fragment_pt_providers_specialty);
        AuthState.setText(specialty, provider.getDisplayTitle());


        // Enable message button only if the provider has message organizations and messaging is allowed, otherwise the button is not visible.
        Button messageButton = (Button)view.findViewById(R.id.wp_fragment_pt_providers_detail_message);
        if (provider.hasMessageOrganizations() && allowMessage) {
            // Providers from an external organization need H2G actions in the session before
            // messaging is offered.
            if (!provider.isOrganizationEnabled() || Session.hasH2GActionsFeature()) {
                messageButton.setOnClickListener(this);
            } else {
                messageButton.setVisibility(View.GONE);
            }
        } else {
            messageButton.setVisibility(View.GONE);
        }

        // The organization list is only filled for organization-enabled providers; otherwise the
        // container keeps its layout contents.
        if (provider.isOrganizationEnabled()) {
            LinearLayout externalOrgList = (LinearLayout) view.findViewById(R.id.wp_fragment_pt_providers_external_org_list);

            // For each organization, populate the list of organization names as TextViews
            for (OrganizationInfo info: provider.getOrganizations()) {
                // A fresh inflater per row; each row is added directly to the list, so the null
                // parent is fine.
                TextView orgName = (TextView) LayoutInflater.from(context).inflate(R.layout.wp_empty_text_view, null);
                orgName.setText(info.getOrganizationName());
                // This overload takes a Context and is deprecated on newer API levels but still
                // applies the style.
                orgName.setTextAppearance(context, R.style.WP_Text_Subhead_Secondary);
                orgName.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                externalOrgList.addView(orgName);
            }
        }

        // Enable the schedule button only if scheduling is allowed and available for this provider.
        Button scheduleButton = (Button)view.findViewById(R.id.wp_fragment_pt_providers_detail_schedule);

        // All five conditions must hold for the schedule button to show; failing any one hides it.
        if (!allowSchedule || !(provider.hasDirectScheduleOrganizations() || provider.hasRequestAppointmentOrganizations()) || !AppointmentService.isWebSchedulingAvailable() ||
            !Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.CARETEAM_SCHEDULING) || !provider.isNewSchedulingEnabledValue()) {
            scheduleButton.setVisibility(View.GONE);
        }
        else {
            // Direct scheduling takes priority over request-only when a provider supports both.
            if (provider.hasDirectScheduleOrganizations()) {
                scheduleButton.setText(R.string.wp_fragment_pt_providers_detail_schedule);
            } else if (provider.hasRequestAppointmentOrganizations()) {
                scheduleButton.setText(R.string.wp_fragment_pt_providers_detail_request);
            }

            // Same external-organization rule as the message button: without H2G actions the
            // button is hidden even when scheduling is otherwise allowed.
            if (!provider.isOrganizationEnabled() || Session.hasH2GActionsFeature()) {
                scheduleButton.setOnClickListener(this);
            } else {
                scheduleButton.setVisibility(View.GONE);
            }
        }
    }

    public View getView() {
        return view;
    }

    /**
     * One listener serves both buttons, so clicks are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        if (actionListener != null) {
            if (view.getId() == R.id.wp_fragment_pt_providers_detail_message) {
                actionListener.onMessageClick(provider);
            } else if (view.getId() == R.id.wp_fragment_pt_providers_detail_schedule) {
                actionListener.onScheduleClick(provider);
            }
        }
    }

    public void setActionListener(ProviderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ProviderActionListener {
        void onMessageClick(Provider provider);
        void onScheduleClick(Provider provider);
    }
}
