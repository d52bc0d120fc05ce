package com.brivitra.patientengagement.careteam.fragments;

import android.view.View;

import com.brivitra.patientengagement.careteam.models.CareTeamProviderList;

/**
 * Handles changing of the provider list if the grid layout view size changes.
 */
class GridLayoutChangeListener implements View.OnLayoutChangeListener {

    final EncounterSpecificProviderWidgetFragment fragment;
    final double gridSpacing;
    final int itemWidth;

    /**
     * Constructor for the listener.
     * @param providerListFragment the fragment whose grid is laid out.
     * @param gridLayoutSpacing the spacing around the items in the grid.
     * @param gridItemWidth the width of a grid item.
     */
    GridLayoutChangeListener(final EncounterSpecificProviderWidgetFragment providerListFragment,
                             final double gridLayoutSpacing,
                             final int gridItemWidth) {
        this.fragment = providerListFragment;
        gridSpacing = gridLayoutSpacing;
        itemWidth = gridItemWidth;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int oldWidth = oldRight - oldLeft;
        int newWidth = right - left;
        // Only a width change affects the column count, so height-only layout passes are ignored.
        if (oldWidth == newWidth) {
            return;
        }
        int oldMaxProviders = fragment.maxProviders;
        // The column count is computed as (width − spacing) / (item + spacing). For example, (1000
        // − 16) / (300 + 16) = 3.11, which gives 3.
        fragment.maxProviders =  (int)((newWidth - gridSpacing) / (itemWidth + gridSpacing));

        // At least one provider is always shown, even when the view is narrower than one item.
        if (fragment.maxProviders < 1) {
            fragment.maxProviders = 1;
        }
        // The providers are redisplayed only when the count changes, to avoid redundant rebinding
        // on every resize.
        if (oldMaxProviders != fragment.maxProviders && fragment.providerListLiveData != null) {
            CareTeamProviderList newList = fragment.providerListLiveData.getValue();
            if (newList != null) {
                fragment.displayProviders(newList.getVisibleProviders());
            }

        }
    }
}
