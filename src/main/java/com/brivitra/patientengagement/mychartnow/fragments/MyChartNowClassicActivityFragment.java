/*
 * Builds a grid of tappable activity buttons from the patient context, encounter context, feature
 * list and optional header label stored in the fragment arguments. onCreateView styles the header
 * and registers two local broadcast receivers, and onDestroyView unregisters them. onViewCreated
 * then fills the grid through populateActivities, which refreshView can run again later. Each
 * visible button gets a FeatureClickListener, and launchFeature either opens a deep link for
 * custom activities or asks the nearest component host to navigate to the feature's fragment.
 * loadFeatureActivity finds one feature by descriptor and starts a badge-count web service for it,
 * which reports to an ActivitiesLoadListener.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.SmartGridLayout;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.mychartnow.NowWebServiceFactory;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.models.ActivityType;
import com.brivitra.patientengagement.mychartnow.models.BadgeInfo;
import com.brivitra.patientengagement.mychartnow.models.Feature;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A fragment that displays a list of available MyChartNow activities in a grid layout.
 */
public class MyChartNowClassicActivityFragment extends FeatureListFragment {
    /*package*/ static final String KEY_PATIENT_CONTEXT =
            ".mychartnow.MyChartNowClassicActivityFragment.KEY_PATIENT_CONTEXT";
    /*package*/ static final String KEY_ENCOUNTER_CONTEXT =
            ".mychartnow.MyChartNowClassicActivityFragment.KEY_ENCOUNTER_CONTEXT";
    /*package*/ static final String KEY_ACTIVITIES =
            ".mychartnow.MyChartNowClassicActivityFragment.KEY_ACTIVITIES";
    /*package*/ static final String KEY_ACTIVITY_HEADER_LABEL =
            ".mychartnow.MyChartNowClassicActivityFragment.KEY_ACTIVITY_HEADER_LABEL";

    /**
     * Assigned in onCreateView. populateActivities checks it for null, and createActivityButton
     * uses it as the inflation parent, so both depend on the view having been created.
     */
    private SmartGridLayout m_activityGrid;

    /**
     * Each receiver is created once per fragment instance and given this fragment. It is
     * registered in onCreateView and unregistered in onDestroyView, so the same instance is added
     * and removed each time the view is rebuilt.
     */
    private BroadcastReceiver m_badgeReceiver = new BadgeInvalidatedReceiver(this);
    /**
     * Registered for the patient alert invalidation action, while the badge receiver above is
     * registered for the badge invalidation action.
     */
    private BroadcastReceiver m_alertReciever = new RefreshReceiver(this);

    /**
     * Creates a new instance of this fragment.
     *
     * @param patientContext The patient context.
     * @param encounterContext The encounter context.
     * @param activities The list of activities to show.
     * @param activityHeaderLabel The header label for the activity section, if there is one.
     *
     * @return A new instance of this fragment.
     */
    public static Fragment newInstance(PatientContext patientContext,
           EncounterContext encounterContext, ArrayList<Feature> activities, @Nullable CharSequence activityHeaderLabel) {
        // All four values go into the arguments bundle so they survive fragment recreation. A null
        // header label is still stored under its key, and getActivityHeaderLabel then returns null
        // for it.
        Fragment toReturn = new MyChartNowClassicActivityFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putParcelableArrayList(KEY_ACTIVITIES, activities);
        args.putCharSequence(KEY_ACTIVITY_HEADER_LABEL, activityHeaderLabel);
        toReturn.setArguments(args);
        return toReturn;
    }

    @Nullable
    private CharSequence getActivityHeaderLabel() {
        // This getter and the three below return null when there are no arguments or the key is
        // absent, so callers must handle null rather than assume newInstance was used.
        if (getArguments() != null && getArguments().containsKey(KEY_ACTIVITY_HEADER_LABEL)) {
            return getArguments().getCharSequence(KEY_ACTIVITY_HEADER_LABEL);
        }
        return null;
    }

    @Nullable
    /*package*/ final EncounterContext getEncounterContext() {
        if (getArguments() != null && getArguments().containsKey(KEY_ENCOUNTER_CONTEXT)) {
            return getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
        }
        return null;
    }

    @Nullable
    private ArrayList<Feature> getActivities() {
        if (getArguments() != null && getArguments().containsKey(KEY_ACTIVITIES)) {
            return getArguments().getParcelableArrayList(KEY_ACTIVITIES);
        }
        return null;
    }

    @Nullable
    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT)) {
            return getArguments().getParcelable(KEY_PATIENT_CONTEXT);
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View toReturn = inflater.inflate(R.layout.wp_mychart_now_classic_activity_fragment, container, false);
        CharSequence headerLabel = getActivityHeaderLabel();
        TextView headerTv = toReturn.findViewById(R.id.wp_mychart_now_activities_header);
        // A null or blank label hides the header entirely. Otherwise the header is shown, using
        // the organization's primary color when the patient and organization are both present.
        if (headerLabel == null || StringUtils.isBlank(headerLabel)) {
            headerTv.setVisibility(View.GONE);
        } else {
            if (getPatientContext() != null && getPatientContext().getPatient() != null
                            && getPatientContext().getOrganization() != null) {
                headerTv.setTextColor(getPatientContext().getOrganization().getTheme().getPrimaryColor());
            }
            // The text is left as given when there is no context or resources, or when the
            // right-to-left flag is set. Only the left-to-right case upper-cases it, so Activities
            // becomes ACTIVITIES.
            if (getContext() == null || getContext().getResources() == null ||
                    getContext().getResources().getBoolean(com.brivitra.patientengagement.core.R.bool.wp_is_right_to_left)) {
                headerTv.setText(headerLabel);
            } else {
                headerTv.setText(headerLabel.toString().toUpperCase());
            }
            headerTv.setVisibility(View.VISIBLE);
        }
        m_activityGrid = toReturn.findViewById(R.id.wp_mychart_now_activity_grid);
        // The item width dimension is rounded to whole pixels, so 96.6 becomes 97.
        m_activityGrid.setItemWidth(Math.round(getResources().getDimension(R.dimen.wp_main_pt_activity_item_width)));
        Context ctx = getContext();
        // The receivers are registered only when a context exists. onDestroyView unregisters both
        // under the same condition, which ties registration to the view's lifetime.
        if (ctx != null) {
            // Listen for alert invalidations.
            LocalBroadcastManager.getInstance(ctx)
                    .registerReceiver(m_alertReciever, new IntentFilter("WPAPIAlerts.Patient_Alert_Invalidated"));

            // Listen for MyChart Now Badge Invalidations
            LocalBroadcastManager.getInstance(ctx)
                    .registerReceiver(m_badgeReceiver, new IntentFilter("MyChartNowComponentAPI#MCN_BADGE_INVALIDATED"));
        }


        return toReturn;
    }

    @Override
    public void onDestroyView() {
        // Stop listening for alert and badge invalidations.
        Context ctx = getContext();
        // Mirrors the registration in onCreateView, so each view rebuild adds and removes each
        // receiver once.
        if (ctx != null) {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(m_alertReciever);
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(m_badgeReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has assigned m_activityGrid, which populateActivities needs.
        populateActivities(view);
    }

    /**
     * A missing patient or encounter context returns early and leaves the grid and the root's
     * visibility untouched. Otherwise a feature gets a button only if it has security for the
     * encounter and is available. For example, three features of which only one passes both checks
     * yield one button and a visible root.
     */
    private void populateActivities(View rootView) {
        ArrayList<Feature> activities = getActivities();
        PatientContext patientContext = getPatientContext();
        EncounterContext encounterContext = getEncounterContext();
        if (patientContext == null || encounterContext == null) {
            return;
        }
        boolean anyVisibleActivities = false;
        if (activities != null && m_activityGrid != null) {
            // The grid is cleared first so that a repeated call through refreshView rebuilds the
            // buttons instead of appending duplicates.
            m_activityGrid.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (Feature activity : activities) {
                if (activity.getActivity().hasSecurityForEncounter(encounterContext) && activity.isAvailable()) {
                    anyVisibleActivities = true;
                    View activityView = createActivityButton(inflater, activity);
                    activityView.setOnClickListener(new FeatureClickListener(this, activity));
                    m_activityGrid.addView(activityView);
                }
            }
        }
        // The whole root view is hidden when no button was added, which also covers a null feature
        // list or a null grid.
        if (!anyVisibleActivities) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /*package*/ final void loadFeatureActivity(String featureDescriptor) {
        // Only the first feature whose activity descriptor matches featureDescriptor, ignoring
        // case, is considered. If that feature is unavailable, or the encounter context or
        // encounter is missing, the method returns without trying later features.
        ArrayList<Feature> activities = getActivities();
        if (activities == null) {
            return;
        }

        for (final Feature feature : activities) {
            String descriptor = ActivityType.getFeatureActivityDescriptor(feature.getActivity());
            if (!featureDescriptor.equalsIgnoreCase(descriptor)) {
                continue;
            }
            if (!feature.isAvailable()) { //if the feature is not enabled then don't continue
                return;
            }
            final EncounterContext encounterContext = getEncounterContext();
            if (encounterContext == null) {
                return;
            }

            IPEEncounter encounter = encounterContext.getEncounter();
            if (encounter == null) {
                return;
            }
            // The badge-count service is built from the matched descriptor and the encounter's id
            // and unique contact identifier. Its completion goes to an ActivitiesLoadListener
            // holding this fragment, the feature and the full list, and the loop breaks after this
            // one request.
            IWebService<BadgeInfo> service = NowWebServiceFactory.getInstance()
                                    .createBadgeCountService(descriptor, encounterContext, encounter.getId(), encounter.getUniqueContactIdentifier());
            service.setCompleteListener(new ActivitiesLoadListener(this, feature, activities));
            service.run();
            break;
        }
    }

    /**
     * Inflated with the grid as parent but not attached, so the button gets the grid's layout
     * params while populateActivities decides when to add it.
     */
    private View createActivityButton(LayoutInflater inflater, Feature activity) {
        View toReturn = inflater.inflate(R.layout.wp_mychart_now_classic_activity_button, m_activityGrid, false);
        ImageView iv = toReturn.findViewById(R.id.MainMenuButton_Image);
        TextView badgeLabel = toReturn.findViewById(R.id.MainMenuButton_Badge);
        TextView buttonLabel = toReturn.findViewById(R.id.MainMenuButton_Text);
        Context ctx = getContext();
        String activityLabel = activity.getDisplayName(ctx, null);
        if (ctx != null) {
            // A blank image URL uses the feature's built-in classic drawable. Otherwise the image
            // loads asynchronously, and FeatureImageListener receives the result for this
            // ImageView. With no context, the image is left unset.
            if (StringUtils.isBlank(activity.getImageURL())) {
                iv.setImageDrawable(activity.getClassicDrawable(getContext()));
            } else {
                ImageLoader.loadImage(ctx, activity,
                        new FeatureImageListener(this, iv, activity));
            }
        }
        buttonLabel.setText(activityLabel);
        int badgeCount = activity.getBadgeCount(getEncounterContext());
        // Only a positive count shows the badge. Zero or a negative value clears the text and
        // hides the badge.
        if (badgeCount > 0) {
            badgeLabel.setText(String.valueOf(badgeCount));
            badgeLabel.setVisibility(View.VISIBLE);
        } else {
            badgeLabel.setText("");
            badgeLabel.setVisibility(View.GONE);
        }

        // With a label of Meds and a count of 3, the formatted string receives Meds and 3. Without
        // a positive count or without a context, the plain label is used instead.
        if (getContext() != null && badgeCount > 0) {
            //Include the badge count along with the activity label in the accessibility label.
            String accText = getContext().getString(R.string.wp_now_activity_button_acc_label_classic,
                    activityLabel, String.valueOf(badgeCount));
            toReturn.setContentDescription(accText);
        } else {
            toReturn.setContentDescription(activityLabel);
        }
        return toReturn;
    }

    /*package*/ final void refreshView() {
        // Does nothing once the view is gone, since populateActivities needs a root view whose
        // visibility it can toggle.
        View rootView = getView();
        if (rootView != null) {
            populateActivities(rootView);
        }
    }

    /*package*/ void launchFeature(Feature feature) {
        // Nothing happens unless the patient context, encounter context and context are all
        // present.
        PatientContext patientContext = getPatientContext();
        EncounterContext encounterContext = getEncounterContext();
        Context ctx = getContext();
        if (patientContext != null && encounterContext != null && ctx != null) {
            // Custom activities open a deep link using the feature's launch URI and the current
            // organization id. The id stays null when ContextProvider has no organization, and a
            // missing patient shows a generic error toast instead.
            if (feature.getActivity() == ActivityType.Custom) {
                String organizationId = null;
                if (ContextProvider.getInstance().getOrganizationContext() != null &&
                        ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
                    organizationId = ContextProvider.getInstance().getOrganizationContext().getOrganization().getId();
                }
                if (patientContext.getPatient() != null) {
                    feature.getActivity().launchDeepLinkActivity(getContext(),
                            patientContext.getPatient(), feature.getLaunchUri(), organizationId);
                } else {
                    showGenericErrorAlert();
                }
            } else {
                // Other activities build a fragment from the feature and navigate to it as a new
                // workflow, preferring the parent fragment as host and falling back to the hosting
                // context. With no host, or a null fragment, the tap does nothing.
                Fragment launchFragment = feature.getActivity().getLaunchFragment(
                        patientContext, encounterContext, ctx, feature.getDisplayName(ctx, patientContext));
                if (launchFragment != null) {
                    if (getParentFragment() instanceof IComponentHost) {
                        ((IComponentHost) getParentFragment()).navigateTo(launchFragment, NavigationType.NEW_WORKFLOW);
                    } else if (getContext() instanceof IComponentHost) {
                        ((IComponentHost) getContext()).navigateTo(launchFragment, NavigationType.NEW_WORKFLOW);
                    }
                }
            }
        }
    }

    private void showGenericErrorAlert() {
        // Skipped when detached, since a toast needs a context.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }
}
