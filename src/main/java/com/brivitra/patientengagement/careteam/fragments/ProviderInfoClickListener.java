/*
 * Opens the bio popover for one provider item in the encounter widget. Providers of the
 * EncounterSpecificListableProvider2018 type pass bio details built from the provider object
 * itself, and other providers pass only their provider ID; both pass the featured flag. Clicks are
 * ignored when the fragment has no encounter context or no component host.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.view.View;

import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider2018;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.core.component.NavigationType;

/**
 * Handles click events on the provider items of the provider widget.
 */
class ProviderInfoClickListener implements View.OnClickListener
{
    final EncounterSpecificProviderWidgetFragment fragment;
    final EncounterSpecificListableProvider provider;

    ProviderInfoClickListener(EncounterSpecificProviderWidgetFragment fragment, EncounterSpecificListableProvider provider)
    {
        this.fragment = fragment;
        this.provider = provider;
    }

    @Override
    public void onClick(View v)
    {
        if (fragment.encounterContext != null && fragment.getComponentHost() != null)
        {
            ProviderBioFragment providerBioFragment;
            if(provider instanceof EncounterSpecificListableProvider2018){
                EncounterSpecificProviderBioDetails detail = new EncounterSpecificProviderBioDetails((EncounterSpecificListableProvider2018) provider );
                providerBioFragment = ProviderBioFragment.newInstance(fragment.encounterContext, detail, provider.isFeatured());
            } else {
                providerBioFragment = ProviderBioFragment.newInstance(fragment.encounterContext, provider.getProviderID(), provider.isFeatured());
            }
            // getComponentHost is resolved again here and checks the same parent fragment and
            // context as the guard above.
            fragment.getComponentHost().navigateTo(providerBioFragment, NavigationType.INFORMATION_POPOVER);
        }
    }
}
