/*
 * Handles taps on the medication list's refill button by opening the refill list with nothing
 * preselected when the fragment has a refillable medication, or by showing an empty-list alert
 * otherwise.
 */
package epic.mychart.android.library.medications;

import android.view.View;

import epic.mychart.android.library.R;

class RefillClickListener implements View.OnClickListener {
    final MedicationListFragment fragment;

    RefillClickListener(MedicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment sets this flag while loading its list, and only when refills are enabled
        // and some medication can be refilled.
        if (fragment.hasRefillable) {
            fragment.openRefillList(null); // Open with all refill-enabled drugs
        }
        else {
            // No refill-enabled drugs
            fragment.displayOkAlertForFragment(R.string.wp_medicationrefill_listEmpty, 0, false);
        }
    }
}
