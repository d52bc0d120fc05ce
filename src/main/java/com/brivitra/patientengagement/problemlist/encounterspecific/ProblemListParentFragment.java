/*
 * Hosts the encounter problem list under a MyChart Now switcher. Once its view exists, it asks the
 * MyChart Now component for a "WB_PROBLEMS" switcher and puts the switcher's fragment in one
 * container. The other container gets ProblemListFragment for the Encounter context, or the
 * bridging component's health summary fragment for any other context. If the MyChart Now component
 * or its switcher is missing, both containers stay empty. The encounter context and title come
 * from the arguments, and the title is applied on every resume.
 */
package com.brivitra.patientengagement.problemlist.encounterspecific;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IHealthSummaryBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.problemlist.R;

public class ProblemListParentFragment extends Fragment implements IMyChartNowComponentAPI.OnMyChartNowContextSwitchListener {

    private final static String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.problemlist.encounterspecific.ProblemListParentFragment.KEY_ENCOUNTER_CONTEXT";
    private final static String KEY_ACTIVITY_TITLE = "com.brivitra.patientengagement.problemlist.encounterspecific.ProblemListParentFragment.KEY_ACTIVITY_TITLE";

    private EncounterContext encounterContext;
    /**
     * Stays null until onViewCreated obtains one from the MyChart Now component.
     */
    private IMyChartNowComponentAPI.IMyChartNowSwitcher switcher;
    private String activityTitle;

    /**
     * Requires switcher to be set; it is only called after onViewCreated has checked it.
     */
    private void attachSwitcher() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.wp_problemlist_parent_fragment_switcher_layout, switcher.getSwitcherFragment());
        transaction.commit();
    }

    /**
     * Prefers a parent fragment as host and falls back to the activity.
     */
    private IComponentHost getComponentHost() {
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost) getParentFragment();
        }
        if (getActivity() instanceof IComponentHost) {
            return (IComponentHost) getActivity();
        }
        return null;
    }

    private void applyActivityTitle() {
        // A host gets the title through setTitleText; without one the activity's own title is set.
        if (getComponentHost() != null) {
            getComponentHost().setTitleText(activityTitle);
        } else if (getActivity() != null) {
            getActivity().setTitle(activityTitle);
        }
    }

    /**
     * Both values go into the arguments, so they survive recreation of the fragment.
     */
    public static ProblemListParentFragment newInstance(@NonNull EncounterContext encounterContext, String activityTitle) {

        ProblemListParentFragment fragment = new ProblemListParentFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putString(KEY_ACTIVITY_TITLE, activityTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the encounter context and title both stay null.
        if (getArguments() != null) {
            encounterContext = getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
            activityTitle = getArguments().getString(KEY_ACTIVITY_TITLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_problemlist_parent_fragment, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is restored when the user comes back to this screen.
        applyActivityTitle();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        IMyChartNowComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        if (api == null) {
            return;
        }

        switcher = api.getSwitcher(encounterContext, "WB_PROBLEMS");
        if (switcher == null) {
            return;
        }

        attachSwitcher();
        // The first content shown is chosen by the switcher's current context.
        onContextSwitched(switcher.getSwitcherContext());
    }

    @Override
    public void onContextSwitched(IMyChartNowComponentAPI.MyChartNowSwitcherContext newContext) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Any value other than Encounter, including null, takes the health summary branch.
        if (newContext == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter) {
            transaction.replace(R.id.wp_problemlist_parent_fragment_content_layout, ProblemListFragment.newInstance(encounterContext));
        } else {
            IHealthSummaryBridgingComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HealthSummaryBridging,
                    IHealthSummaryBridgingComponentAPI.class);
            if (api == null) {
                // Returning before commit drops the transaction, so the content container keeps
                // whatever it already holds.
                return;
            }

            transaction.replace(R.id.wp_problemlist_parent_fragment_content_layout, api.getHealthSummaryFragment(getContext()));
        }
        transaction.commit();
    }

}
