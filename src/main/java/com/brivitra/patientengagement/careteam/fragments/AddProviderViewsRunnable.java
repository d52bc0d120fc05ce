/*
 * Replaces the encounter widget's provider row with a prepared list of item views. It is posted to
 * the row's container, so the view changes run on the UI thread after the whole list has been
 * built.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.view.View;

import java.util.ArrayList;

/**
 * When the provider list is loaded, this runnable executes, adding the provider views to the widget
 */
class AddProviderViewsRunnable implements Runnable
{
    final EncounterSpecificProviderWidgetFragment fragment;
    final ArrayList providerViews;

    AddProviderViewsRunnable(EncounterSpecificProviderWidgetFragment fragment, ArrayList providerViews)
    {
        this.fragment = fragment;
        this.providerViews = providerViews;
    }

    @Override
    public void run()
    {
        // Clearing first stops a reload from adding a second set of items after the old ones.
        if (fragment.providerContainer.getChildCount() > 0)
        {
            fragment.providerContainer.removeAllViews();
        }

        // The raw list is cast element by element, so every entry must be a View.
        for (View providerItem : (ArrayList<View>) providerViews)
        {
            fragment.providerContainer.addView(providerItem);
        }
    }
}
