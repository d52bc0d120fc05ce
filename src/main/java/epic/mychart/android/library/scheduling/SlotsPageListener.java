/*
 * Selects the date of each page as it appears; disappear and update events are ignored.
 */
package epic.mychart.android.library.scheduling;

import android.view.View;

import epic.mychart.android.library.custominterfaces.ViewStateListener;

/**
 * Selects the date whose page appears.
 */
class SlotsPageListener implements ViewStateListener {
    final SlotsViewActivity activity;

    SlotsPageListener(SlotsViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppear(View view, int position) {
        activity.initialLoad = false;
        // Clearing scrolling while selectDate runs keeps SlotsScrollListener from showing its
        // snackbar for scroll-state changes reported meanwhile; afterward scrolling is true
        // whatever it was before.
        activity.scrolling = false;
        activity.selectDate(position, false);
        activity.scrolling = true;
    }

    @Override
    public void onDisappear(View view, int position) {
    }

    @Override
    public void onUpdate(View view, int position) {
    }
}
