/*
 * Shows the activities (features) of one patient encounter as a vertical list of buttons, each
 * with an icon, a title and an unread badge. A factory method packs the patient, encounter,
 * activity list and header label into the fragment arguments, and the getters read them back from
 * there, so those arguments rather than fields hold the fragment's data. The view is inflated in
 * onCreateView, filled by populateActivities once created, and rebuilt through refreshView. A
 * local broadcast receiver registered with the view reloads one activity's badge count from the
 * server and redraws when it arrives. Tapping a button either opens a deep link or hands a new
 * fragment to the hosting component.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.mychartnow.NowWebServiceFactory;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.models.ActivityType;
import com.brivitra.patientengagement.mychartnow.models.BadgeInfo;
import com.brivitra.patientengagement.mychartnow.models.Feature;

import java.util.ArrayList;

/**
 * MyChart Now activity fragment that lists the available activities as buttons
 */

public class MyChartNowActivityFragment extends FeatureListFragment {
    /**
     * Bundle keys shared by newInstance and the getters below; each getter returns null when its
     * key is absent or there are no arguments.
     */
    private static final String KEY_ACTIVITIES = ".mychartnow.MyChartNowActivityFragment.KEY_ACTIVITIES";
    private static final String KEY_ACTIVITY_HEADER_LABEL = ".mychartnow.MyChartNowActivityFragment.KEY_ACTIVITY_HEADER_LABEL";

    private static final String KEY_ENCOUNTER_CONTEXT = ".mychartnow.MyChartNowActivityFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_PATIENT_CONTEXT = ".mychartnow.MyChartNowActivityFragment.KEY_PATIENT_CONTEXT";

    /**
     * Container for the generated buttons; set in onCreateView and null before that, which
     * populateActivities checks.
     */
    private LinearLayout m_activityList;

    /**
     * Created with the fragment, registered in onCreateView and unregistered in onDestroyView, so
     * it only listens while a view exists.
     */
    private BroadcastReceiver m_badgeReceiver = new BadgeInvalidatedReceiver(this);

    /**
     * Obtain Header label
     * @return header label sequence, null if missing
     */
    @Nullable
    private CharSequence getHeaderLabel() {
        return getArguments() != null && getArguments().containsKey(KEY_ACTIVITY_HEADER_LABEL) ? getArguments().getCharSequence(KEY_ACTIVITY_HEADER_LABEL) : null;
    }

    /**
     * Obtain Encounter Context
     * @return ECC
     */
    @Nullable
    final EncounterContext getEncounterContext() {
        return getArguments() != null && getArguments().containsKey(KEY_ENCOUNTER_CONTEXT) ? (EncounterContext) getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT) : null;
    }

    /**
     * Obtain Activities from the fragment arguments
     * @return registered activities
     */
    @Nullable
    private ArrayList<Feature> getActivities() {
        return getArguments() != null && getArguments().containsKey(KEY_ACTIVITIES) ? getArguments().<Feature>getParcelableArrayList(KEY_ACTIVITIES) : null;
    }

    /**
     * Obtain Patient Context of current user
     * @return PC
     */
    @Nullable
    private PatientContext getPatientContext() {
        return getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT) ? (PatientContext)getArguments().getParcelable(KEY_PATIENT_CONTEXT) : null;
    }

    /**
     * Refreshes element with desired feature activity
     * @param desiredActivity desired feature activity
     */
    final void loadFeatureActivity(@NonNull String desiredActivity) {
        // Without an activity list there is nothing to match, so the request is dropped.
        ArrayList<Feature> activities = getActivities();

        if (activities == null) {
            return;
        }

        for (Feature feature : activities) {
            // Each feature's activity type is turned into a descriptor string and compared
            // case-insensitively with the requested name.
            String featureActivity = ActivityType.getFeatureActivityDescriptor(feature.getActivity());

            if (desiredActivity.equalsIgnoreCase(featureActivity)) {
                // A feature with no badge count yet causes an immediate redraw before the server
                // request; the view is redrawn again when the count arrives.
                if (!feature.hasBadgeCount()) {
                    refreshView();
                }

                EncounterContext ec = getEncounterContext();

                // With no encounter context or no encounter inside it, no badge request can be
                // built, so the method stops after that optional redraw.
                if (ec == null) {
                    return;
                }

                IPEEncounter encounter = getEncounterContext().getEncounter();

                if (encounter == null) {
                    return;
                }

                // Reload the badge count of the matching activity for the current encounter
                IWebService<BadgeInfo> service =
                        NowWebServiceFactory.getInstance().createBadgeCountService(
                                featureActivity,
                                ec,
                                encounter.getId(),
                                encounter.getUniqueContactIdentifier());

                // The listener stores the new count on this exact feature and redraws; the break
                // means only the first matching feature is reloaded, even if several share the
                // descriptor.
                service.setCompleteListener(new ActivitiesLoadListener(this, feature, activities));
                service.run();
                break;
            }
        }
    }

    /**
     * Refreshes whole view fully
     */
    final void refreshView() {
        // getView() is null before onCreateView or after the view is destroyed, for example when a
        // web response arrives late, and the redraw is then skipped.
        View dissectedRoot = getView();

        if (dissectedRoot != null) {
            populateActivities(dissectedRoot);
        }
    }

    private void showGenericErrorAlert() {
        // A detached fragment has no context, so the error toast is skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates view hierarchy in fragment
     * @param inflater layout Inflater resposnible for returning a view that can be used
     * @param container Viewgroup which the UI should attach to
     * @param savedInstanceState bundle passed from saved instances
     * @return created fragment view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wp_mychart_now_activity_fragment, container, false);

        CharSequence headerLabel = getHeaderLabel();

        TextView headerView = rootView.findViewById(R.id.wp_mychart_now_activities_header);

        // A missing or blank label hides the header entirely instead of leaving an empty text row.
        if (headerLabel == null || StringUtils.isBlank(headerLabel)) {
            headerView.setVisibility(View.GONE);
        } else {
            // The header takes the theme's indicator color when the patient context carries an
            // organization theme; otherwise the layout's own color stays.
            if ((getPatientContext() != null && getPatientContext().getOrganization() != null && getPatientContext().getOrganization().getTheme() != null)) {
                headerView.setTextColor(getPatientContext().getOrganization().getTheme().getIndicatorColor());
            }

            // With no context or resources the label counts as right-to-left and is kept as a
            // CharSequence with its styling; in a left-to-right layout it is flattened to a plain
            // String, which drops any spans.
            boolean isRightToLeft = getContext() == null || getContext().getResources() == null || getContext().getResources().getBoolean(com.brivitra.patientengagement.core.R.bool.wp_is_right_to_left);
            headerView.setText(isRightToLeft ? headerLabel : headerLabel.toString());
            headerView.setVisibility(View.VISIBLE);
        }

        m_activityList = rootView.findViewById(R.id.wp_mychart_now_activity_list);

        Context context = getContext();

        // Registration needs a context; without one, this view never receives badge-invalidated
        // broadcasts.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(m_badgeReceiver, new IntentFilter("MyChartNowComponentAPI#MCN_BADGE_INVALIDATED"));
        }
        return rootView;
    }

    /**
     * Unregisters the badge receiver before the view is destroyed
     */
    @Override
    public void onDestroyView() {
        Context context = getContext();
        if (context != null) {
            // Pairs with the registration in onCreateView so badge broadcasts stop reaching this
            // fragment once its view is gone.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(m_badgeReceiver);
        }

        super.onDestroyView();
    }

    /**
     * Indicates view heirarchy creation is complete
     * @param view created view
     * @param savedInstanceState bundle passed from saved instances
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Buttons are built only once the view exists, because populateActivities needs the
        // inflated list container and root view.
        populateActivities(view);
    }

    /**
     * Creates the activity fragment
     * @param patientContext patient context
     * @param encounterContext encounter context
     * @param activities list of activities
     * @param headerLabel label to show on top of the activities
     * @return fragment instance
     */
    @NonNull
    public static Fragment newInstance(
            PatientContext patientContext,
            EncounterContext encounterContext,
            ArrayList<Feature> activities,
            CharSequence headerLabel) {
        MyChartNowActivityFragment fragment = new MyChartNowActivityFragment();
        // All inputs travel in the arguments bundle, which the framework keeps when it recreates
        // the fragment.
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putParcelableArrayList(KEY_ACTIVITIES, activities);
        args.putCharSequence(KEY_ACTIVITY_HEADER_LABEL, headerLabel);
        fragment.setArguments(args);
        return fragment;
    }

    private void populateActivities(@NonNull View rootview) {
        ArrayList<Feature> activities = getActivities();
        PatientContext patientContext = getPatientContext();
        EncounterContext encounterContext = getEncounterContext();

        // Without both contexts nothing is drawn and the root view keeps its current visibility.
        if (patientContext == null || encounterContext == null) {
            return;
        }

        // Records whether any button got past the filters; this decides whether the whole fragment
        // view is shown.
        boolean atLeastOneActivityAdded = false;

        if (activities != null && m_activityList != null) {
            // Old buttons are cleared first so that refreshView rebuilds the list rather than
            // appending duplicates.
            m_activityList.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            for (int i = 0; i < activities.size(); i++) {
                Feature activity = activities.get(i);

                // A feature is skipped when the encounter lacks security for its activity type or
                // when the feature reports itself unavailable.
                if (!activity.getActivity().hasSecurityForEncounter(encounterContext)) {
                    continue;
                }

                if (!activity.isAvailable()) {
                    continue;
                }

                atLeastOneActivityAdded = true;

                // The last-item flag is measured against the whole list, so if the final entries
                // are filtered out the last visible button keeps its spacer; for example with
                // three features where the third is skipped, index 1 gets false.
                View button = createActivityButton(inflater, activity, i == activities.size() - 1);

                button.setOnClickListener(new FeatureClickListener(this, activity));

                m_activityList.addView(button);
            }
        }

        // If no button was added, including when the list or container is missing, the whole root
        // view is hidden.
        if (!atLeastOneActivityAdded) {
            rootview.setVisibility(View.GONE);
        } else {
            rootview.setVisibility(View.VISIBLE);
        }
    }

    private View createActivityButton(LayoutInflater inflater, Feature featureToRender, boolean isLastActivity) {
        int layout = R.layout.wp_mychart_now_activity_button;
        // Inflated against the list for layout parameters but not attached; populateActivities
        // adds it afterwards.
        View row = inflater.inflate(layout, m_activityList, false);
        TextView description = row.findViewById(R.id.wp_now_activity_button_title);
        ImageView icon = row.findViewById(R.id.wp_now_activity_button_image);
        ImageView badge = row.findViewById(R.id.wp_now_activity_button_badge);
        View spacer = row.findViewById(R.id.wp_now_activity_button_spacer);

        // The badge tint comes from the global organization context, while the header and icon
        // colors use the patient context's organization.
        OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();

        if (organizationContext != null && organizationContext.getOrganization() != null) {
            int unreadIndicatorBackColor = organizationContext.getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.UNVIEWED_INDICATOR_BACK);
            UiUtil.tintDrawable(badge.getDrawable(), unreadIndicatorBackColor);
        }

        Context context = getContext();

        // The name is resolved with a null patient context here; launchFeature passes the real
        // patient context instead.
        String displayName = featureToRender.getDisplayName(context, null);

        description.setText(displayName);

        if (context != null) {
            // A feature with an image URL loads it asynchronously, falling back to its classic
            // drawable on failure; otherwise the bundled icon is set and tinted. With no context,
            // no icon is set.
            if (!StringUtils.isBlank(featureToRender.getImageURL())) {
                ImageLoader.loadImage(context, featureToRender, new FeatureImageListener(this, icon, featureToRender));
            } else {
                applyFeatureImage(featureToRender, icon, context);
            }
        }

        // The badge count for this encounter drives both badge visibility and title weight; for
        // example a count of 3 shows the badge with a bold title, while 0 or less hides it and
        // keeps normal weight.
        int numNotifications = featureToRender.getBadgeCount(getEncounterContext());

        if (numNotifications > 0) {
            badge.setVisibility(View.VISIBLE);
            description.setTypeface(description.getTypeface(), Typeface.BOLD);
        } else {
            badge.setVisibility(View.GONE);
            description.setTypeface(description.getTypeface(), Typeface.NORMAL);
        }

        // Rows with unread items get a formatted accessibility label built from the display name;
        // other rows, or any row when no context is available, use the name alone.
        if (getContext() != null && numNotifications > 0) {
            row.setContentDescription(
                    getContext().getString(R.string.wp_now_activity_button_unread_acc_label, displayName)
            );
        } else {
            row.setContentDescription(
                    displayName
            );
        }

        // The spacer separates a button from the next one, so it is hidden at the list's final
        // index.
        spacer.setVisibility(isLastActivity ? View.GONE : View.VISIBLE);

        return row;
    }

    /**
     * Opens a tapped feature; it needs patient, encounter and context, and does nothing if any of
     * them is missing.
     */
    final void launchFeature(@NonNull Feature featureToLaunch) {
        PatientContext pc = getPatientContext();
        EncounterContext eec = getEncounterContext();
        Context context = getContext();

        if (pc == null || eec == null || context == null) {
            return;
        }

        // Custom activities open through a deep link built from the launch URI, the patient and
        // the organization id, which stays null without an organization context; with no patient a
        // generic error toast appears instead.
        if (featureToLaunch.getActivity() == ActivityType.Custom) {
            String orgId = null;

            if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
                orgId = ContextProvider.getInstance().getOrganizationContext().getOrganization().getId();
            }

            if (pc.getPatient() != null) {
                featureToLaunch.getActivity().launchDeepLinkActivity(context, pc.getPatient(), featureToLaunch.getLaunchUri(), orgId);
            } else {
                showGenericErrorAlert();
            }
        } else {
            // Other activities supply a fragment that is pushed as a new workflow, preferring a
            // parent fragment that is a component host over the hosting context; if neither is a
            // host, or no fragment is returned, nothing happens.
            @Nullable Fragment launchFragment = featureToLaunch.getActivity().getLaunchFragment(pc, eec, context, featureToLaunch.getDisplayName(context, pc));

            if (launchFragment != null) {
                if (getParentFragment() instanceof IComponentHost) {
                    ((IComponentHost) getParentFragment()).navigateTo(launchFragment, NavigationType.NEW_WORKFLOW);
                } else if (getContext() instanceof IComponentHost) {
                    ((IComponentHost) getContext()).navigateTo(launchFragment, NavigationType.NEW_WORKFLOW);
                }
            }
        }
    }

    /**
     * Sets the feature's bundled icon and tints it with the accent color of the patient context's
     * organization theme when one exists.
     */
    private void applyFeatureImage(Feature featureToRender, ImageView icon, Context context) {
        icon.setImageDrawable(featureToRender.getIconDrawable(context));

        if ((getPatientContext() != null && getPatientContext().getOrganization() != null && getPatientContext().getOrganization().getTheme() != null)) {
            icon.setColorFilter(getPatientContext().getOrganization().getTheme().getAccentColor());
        }
    }
}
