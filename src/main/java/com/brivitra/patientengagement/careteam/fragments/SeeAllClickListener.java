/*
 * Opens the full provider list for the widget's encounter as a new workflow, passing true and the
 * widget's activity title to ProviderListFragment.newInstance. Clicks do nothing without an
 * encounter context or a component host.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.view.View;

import com.brivitra.patientengagement.core.component.NavigationType;

/**
 * Handles clicks on the "See All" button for the provider widget.
 */
class SeeAllClickListener implements View.OnClickListener
{
    final EncounterSpecificProviderWidgetFragment fragment;

    SeeAllClickListener(EncounterSpecificProviderWidgetFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (fragment.encounterContext != null && fragment.getComponentHost() != null)
        {
            ProviderListFragment providerListFragment = ProviderListFragment.newInstance(fragment.encounterContext, true, fragment.activityTitle);
            fragment.getComponentHost().navigateTo(providerListFragment, NavigationType.NEW_WORKFLOW);
        }
    }
}
