/*
 * Shows one feature as a titled widget. newInstance stores the patient context, encounter context
 * and feature in the arguments bundle, and the private getters read them back. onCreateView
 * inflates the widget layout and binds only the header, using the feature's display name for its
 * text and the organization theme's indicator color. onResume then builds the feature's launch
 * fragment and places it in the holder view through the child fragment manager. As the
 * IComponentHost of that child, it forwards error handling and navigation to its own host, leaves
 * back, foreground and overlay behavior to ComponentHostDefaults, and uses setTitleResource to
 * remove a child by id.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.models.Feature;

/**
 * Hosts one feature's fragment as a child and forwards host calls upward to the nearest enclosing
 * IComponentHost.
 */
public class NowWidgetFragment extends Fragment implements IComponentHost {

    /**
     * Not written to any bundle, so every new instance starts at false.
     */
    private boolean widgetLaunched = false;

    @Nullable
    private IComponentHost getComponentHost(){
        // The parent fragment takes precedence over the context, matching how the header fragment
        // routes navigation.
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost) getParentFragment();
        }
        if (getContext() instanceof IComponentHost) {
            return (IComponentHost) getContext();
        }
        return null;
    }

    @Override
    public boolean canGoBack() {
        // Back, foreground and overlay behavior come from ComponentHostDefaults applied to this
        // fragment rather than from the enclosing host.
        return ComponentHostDefaults.canGoBack(this);
    }

    @Override
    public boolean isInForeground() {
        return ComponentHostDefaults.isInForeground(this);
    }

    @Override
    public boolean handleWebServiceError(WebServiceFailedException e) {
        // False when there is no host, meaning the error was not handled here.
        return getComponentHost() != null && getComponentHost().handleWebServiceError(e);
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException e) {
        // Uses the same rule as handleWebServiceError: false when there is no host, otherwise the
        // host's answer; the host is looked up once for the check and again for the call.
        return getComponentHost() != null && getComponentHost().showWebServiceError(e);
    }

    @Override
    public void dismissOverlay() {
        ComponentHostDefaults.dismissOverlay(this);
    }

    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType) {
        // Navigation without a host is silently dropped.
        if (getComponentHost() != null) {
            getComponentHost().navigateTo(fragment, navigationType);
        }
    }

    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navigationType, Pair<View, String>[] sharedElements) {
        if (getComponentHost() != null) {
            // The shared-element pairs pass to the host unchanged.
            getComponentHost().navigateToWithSharedElements(fragment, navigationType, sharedElements);
        }
    }

    @Override
    public void setTitleText(String s) {

    }

    @Override
    public void setTitleResource(int i) {
        // The int argument is looked up as a child fragment or container id, not used as a string
        // resource.
        Fragment fragment = getChildFragmentManager().findFragmentById(i);
        // Only removes a child that is currently added; unknown ids are ignored.
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

    }

    @Override
    public void setProgressVisible(boolean b) { }

    /**
     * Keys are short relative strings; they must stay unchanged for existing argument bundles to
     * resolve.
     */
    private static final String KEY_PATIENT_CONTEXT = ".mychartnow.MyChartNowClassicWidgetFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_ENCOUNTER_CONTEXT = ".mychartnow.MyChartNowClassicWidgetFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_FEATURE = ".mychartnow.MyChartNowClassicWidgetFragment.KEY_FEATURE";

    /**
     * Each value is put under its own key even when null, so containsKey is true and the matching
     * getter returns null for that value.
     */
    public static Fragment newInstance(PatientContext patientContext, EncounterContext encounterContext, Feature feature) {
        Fragment fragment = new NowWidgetFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putParcelable(KEY_FEATURE, feature);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Each getter returns null when there are no arguments or the key was never put, so callers
     * check every result before using it.
     */
    private PatientContext getPatientContext() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_PATIENT_CONTEXT)) {
            return bundle.getParcelable(KEY_PATIENT_CONTEXT);
        }
        return null;
    }

    private Feature getFeature() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_FEATURE)) {
            return bundle.getParcelable(KEY_FEATURE);
        }
        return null;
    }

    private EncounterContext getEncounterContext() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_ENCOUNTER_CONTEXT)) {
            return bundle.getParcelable(KEY_ENCOUNTER_CONTEXT);
        }
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.wp_mychart_now_widget_fragment, container, false);

        String headerText = null;
        Feature feature = getFeature();
        if (feature != null) {
            // The inflated layout's context supplies the Context that the display name needs, and
            // a null patient context is passed through as is.
            headerText = feature.getDisplayName(layout.getContext(), getPatientContext());
        }

        TextView header = layout.findViewById(R.id.wp_mychart_now_widget_header);
        // A blank or missing feature name hides the header instead of showing an empty row.
        if (!StringUtils.isBlank(headerText)) {
            // Patient context, organization and theme are each checked for null in turn; when any
            // is missing, the header keeps the layout's text color.
            if(getPatientContext() != null && getPatientContext().getOrganization() != null && getPatientContext().getOrganization().getTheme() != null) {
                header.setTextColor(getPatientContext().getOrganization().getTheme().getIndicatorColor());
            }
            header.setText(headerText);
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Launching in onResume rather than onCreateView means the child is added once per
        // instance; the flag prevents adding it again on every resume.
        if (!widgetLaunched) {
            Fragment fragment = null;
            Feature feat = getFeature();
            if (feat != null) {
                PatientContext patientContext = getPatientContext();
                EncounterContext encounterContext = getEncounterContext();
                Context context = getContext();
                if (patientContext != null && encounterContext != null && context != null) {
                    // Both the child fragment and its title come from the feature: its activity
                    // type builds the fragment, and its display name is passed as the title.
                    fragment = feat.getActivity().getLaunchFragment(patientContext, encounterContext, context, feat.getDisplayName(context, patientContext));
                }
            }
            // The flag is set only on success, so a missing argument or null launch fragment is
            // retried on the next resume.
            if (fragment != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // replace removes whatever fragment is already in the holder before adding the new
                // child.
                transaction.replace(R.id.wp_mychart_now_widget_holder, fragment);
                transaction.commit();
                widgetLaunched = true;
            }
        }
    }
}
