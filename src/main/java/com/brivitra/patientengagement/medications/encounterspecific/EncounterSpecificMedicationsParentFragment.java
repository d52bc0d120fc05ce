/*
 * Hosts the encounter medications screen in a child container and acts as the IComponentHost for
 * its children, forwarding navigation and web service errors to the nearest outer host. Its
 * arguments carry the encounter context and the screen title, both read in onCreate, and the title
 * is reapplied on each resume. In onViewCreated it asks a component API for a switcher. If one
 * exists, the switcher fragment goes into its own container, and onContextSwitched fills the
 * content container with either the encounter list or a bridging medications fragment.
 */
package com.brivitra.patientengagement.medications.encounterspecific;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IMedicationsBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.medications.R;

public class EncounterSpecificMedicationsParentFragment extends Fragment implements IMyChartNowComponentAPI.OnMyChartNowContextSwitchListener, IComponentHost, IComponentFragment {
    private static final String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.medications.EncounterSpecificMedicationsParentFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_ACTIVITY_TITLE = "com.brivitra.patientengagement.medications.EncounterSpecificMedicationsParentFragment.KEY_ACTIVITY_TITLE";

    private EncounterContext encounterContext;
    /**
     * Set only in onViewCreated; stays null when the component API or its switcher is unavailable.
     */
    private IMyChartNowComponentAPI.IMyChartNowSwitcher switcher;
    private String activityTitle;

    /**
     * Requires switcher to be non-null; it is called only after onViewCreated has checked it.
     */
    private void addSwitcher() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.wp_switcher_layout, switcher.getSwitcherFragment());
        transaction.commit();
    }

    /**
     * Finds the outer host in the parent fragment first, then in the activity, and returns null if
     * neither implements IComponentHost. The host methods below call this again each time rather
     * than caching it.
     */
    private IComponentHost getComponentHost() {
        return getParentFragment() instanceof IComponentHost
                ? (IComponentHost) getParentFragment()
                : getActivity() instanceof IComponentHost ? (IComponentHost) getActivity() : null;
    }

    /**
     * Prefers the host's title setter and falls back to the activity title. Nothing is set when
     * there is neither a host nor an activity.
     */
    private void updateTitle() {
        if (getComponentHost() != null) {
            getComponentHost().setTitleText(activityTitle);
        } else if (getActivity() != null) {
            getActivity().setTitle(activityTitle);
        }
    }

    public static EncounterSpecificMedicationsParentFragment newInstance(EncounterContext encounterContext, String activityTitle) {
        EncounterSpecificMedicationsParentFragment fragment = new EncounterSpecificMedicationsParentFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putString(KEY_ACTIVITY_TITLE, activityTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Only the current content child is asked. With no child, or a child that is not an
        // IComponentFragment, this reports no unsaved changes.
        Fragment childFragment = getChildFragmentManager().findFragmentById(R.id.wp_content_layout);
        return childFragment instanceof IComponentFragment && ((IComponentFragment) childFragment).hasUnsavedChanges();
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException wsfe) {
        // Returns false when there is no outer host.
        return getComponentHost() != null && getComponentHost().showWebServiceError(wsfe);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            encounterContext = getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
            activityTitle = getArguments().getString(KEY_ACTIVITY_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_med_encounterspecific_parent_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Each step can end setup early: with no component API or no switcher, both containers
        // stay empty, though onResume still sets the title.
        IMyChartNowComponentAPI myChartNowComponent =
                ComponentAPIProvider.getInstance().getApi(
                        ComponentAPIKey.MyChartNow,
                        IMyChartNowComponentAPI.class);
        if (myChartNowComponent == null) {
            return;
        }
        switcher = myChartNowComponent.getSwitcher(encounterContext, "WB_MEDICATIONS");
        if (switcher == null) {
            return;
        }
        addSwitcher();
        onContextSwitched(switcher.getSwitcherContext());
    }

    @Override
    public void setTitleResource(int resid) {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.wp_content_layout);
        if (frag != null && frag.getId() == resid && getComponentHost() != null) {
            getComponentHost().setTitleResource(getId());
        }
    }

    @Override
    public boolean handleWebServiceError(WebServiceFailedException wsfe) {
        if (getComponentHost() != null) {
            return getComponentHost().handleWebServiceError(wsfe);
        }
        return false;
    }

    @Override
    public void navigateTo(Fragment fragment, NavigationType navType) {
        // Navigation requests are dropped when there is no outer host.
        if (getComponentHost() != null) {
            getComponentHost().navigateTo(fragment, navType);
        }
    }

    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navigationType, Pair<View, String>[] elements) {
        if (getComponentHost() != null) {
            getComponentHost().navigateToWithSharedElements(fragment, navigationType, elements);
        }
    }

    /**
     * Ignores titles from children; the screen title comes only from activityTitle through
     * updateTitle.
     */
    @Override
    public void setTitleText(String title) {
    }

    /**
     * Called from onViewCreated with the switcher's current context. The Encounter value shows a
     * new list fragment for the stored encounter; any other value shows the bridging fragment. If
     * the bridging API is missing, the transaction is never committed and the previous content
     * stays.
     */
    @Override
    public void onContextSwitched(IMyChartNowComponentAPI.MyChartNowSwitcherContext newContext) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (newContext == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter) {
            transaction.replace(R.id.wp_content_layout, EncounterSpecificMedicationsFragment.newInstance(encounterContext));
        } else {
            IMedicationsBridgingComponentAPI medicationsBridgingAPI =
                    ComponentAPIProvider.getInstance().getApi(
                            ComponentAPIKey.MedicationsBridging,
                            IMedicationsBridgingComponentAPI.class);
            if (medicationsBridgingAPI == null) {
                return;
            }
            transaction.replace(R.id.wp_content_layout, medicationsBridgingAPI.getMedicationsBridgingFragment());
        }
        transaction.commit();
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        // do nothing
    }

    @Override
    public void refresh() {
        // do nothing
    }

    /**
     * These three delegate to ComponentHostDefaults with this fragment.
     */
    @Override
    public boolean canGoBack() {
        return ComponentHostDefaults.canGoBack(this);
    }

    @Override
    public void dismissOverlay() {
        ComponentHostDefaults.dismissOverlay(this);
    }

    @Override
    public boolean isInForeground() {
        return ComponentHostDefaults.isInForeground(this);
    }
}
