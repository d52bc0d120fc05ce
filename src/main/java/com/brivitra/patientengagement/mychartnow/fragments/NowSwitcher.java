/*
 * Fragment that builds a row of tabs, one for each MyChartNowSwitcherContext value, and keeps the
 * selected context in its own arguments bundle so the choice survives recreation. createSwitcher
 * stores the encounter context, the activity type and the initial Encounter selection, and
 * onCreateView builds the tabs from them. A tap goes through switchTo, which records the new
 * context, animates the tabs and tells the parent fragment.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.models.ActivityType;
import com.brivitra.patientengagement.mychartnow.views.NowSwitcherItemView;

/**
 * Two tabs that switch a screen between the patient's whole record and the current visit. The
 * hosting fragment hears of each switch through OnMyChartNowContextSwitchListener. A switcher
 * starts on the visit.
 */
public class NowSwitcher extends Fragment implements IMyChartNowComponentAPI.IMyChartNowSwitcher {
    private static final String KEY_ENCOUNTER_CONTEXT = ".mychartnow.activities2.NowSwitcher.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_ACTIVITY_TYPE = ".mychartnow.activities2.NowSwitcher.KEY_ACTIVITY_TYPE";
    private static final String KEY_SWITCHER_CONTEXT = ".mychartnow.activities2.NowSwitcher.KEY_SWITCHER_CONTEXT";

    public static NowSwitcher createSwitcher(EncounterContext encounterContext, ActivityType activityType) {
        NowSwitcher switcher = new NowSwitcher();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putSerializable(KEY_ACTIVITY_TYPE, activityType);
        args.putSerializable(KEY_SWITCHER_CONTEXT, IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter);
        switcher.setArguments(args);
        return switcher;
    }

    @Override
    public Fragment getSwitcherFragment() {
        // The switcher is itself the fragment a host embeds.
        return this;
    }

    @Override
    public IMyChartNowComponentAPI.MyChartNowSwitcherContext getSwitcherContext() {
        // Falls back to Encounter when the arguments are missing or hold something else, which
        // matches the default createSwitcher writes.
        Object context = getArguments() != null ? getArguments().getSerializable(KEY_SWITCHER_CONTEXT) : null;
        return context instanceof IMyChartNowComponentAPI.MyChartNowSwitcherContext
                ? (IMyChartNowComponentAPI.MyChartNowSwitcherContext) context
                : IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // With no activity type, the encounter tab shows the missing icon.
        ActivityType activityType = getArguments() != null ? (ActivityType) getArguments().getSerializable(KEY_ACTIVITY_TYPE) : null;
        // Tabs follow the enum's declaration order, so a new constant adds a tab. Only Patient
        // gets the patient label; every other constant gets the encounter label and icon.
        for (IMyChartNowComponentAPI.MyChartNowSwitcherContext switcherContext : IMyChartNowComponentAPI.MyChartNowSwitcherContext.values()) {
            final NowSwitcherItemView item = new NowSwitcherItemView(context);
            item.setSwitcherContext(switcherContext);
            if (switcherContext == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Patient) {
                item.setLabel(R.string.wp_now_switcher_patient);
            } else {
                item.setLabel(R.string.wp_now_switcher_encounter);
                item.setImage(activityType != null ? activityType.getIcon() : R.drawable.wp_now_icon_missing);
            }
            // The first selection is set without animation, so the first draw already shows the
            // saved state.
            item.setSelectedAnimated(switcherContext == getSwitcherContext(), false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab passes its own context, and layout is the row built here, which
                    // switchTo walks to reselect the tabs.
                    switchTo(layout, item.getSwitcherContext());
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row; with two
            // constants, each gets half.
            layout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return layout;
    }

    private void switchTo(LinearLayout layout, IMyChartNowComponentAPI.MyChartNowSwitcherContext newContext) {
        // A tap on the tab that is already selected does nothing, so the parent hears only real
        // changes. Without arguments there is nowhere to store the state, so the tap is also
        // ignored.
        if (newContext == getSwitcherContext() || getArguments() == null) {
            return;
        }
        // Written before the parent is notified, so getSwitcherContext already returns the new
        // value when the parent reacts.
        getArguments().putSerializable(KEY_SWITCHER_CONTEXT, newContext);
        // Every child is cast to NowSwitcherItemView, which holds because onCreateView adds only
        // those.
        for (int i = 0; i < layout.getChildCount(); i++) {
            NowSwitcherItemView item = (NowSwitcherItemView) layout.getChildAt(i);
            item.setSelectedAnimated(item.getSwitcherContext() == newContext, true);
        }
        // Only a parent fragment that implements the listener is told; a hosting activity is not.
        if (getParentFragment() instanceof IMyChartNowComponentAPI.OnMyChartNowContextSwitchListener) {
            ((IMyChartNowComponentAPI.OnMyChartNowContextSwitchListener) getParentFragment()).onContextSwitched(newContext);
        }
    }
}
