/*
 * Opens slot review for the tapped slot, passing along the list activity's reason index, provider
 * IDs and origin.
 */
package epic.mychart.android.library.scheduling;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles redirecting the user to the slot review flow.
 */
class SlotsItemClickListener implements AdapterView.OnItemClickListener {
    final SlotsViewActivity activity;

    SlotsItemClickListener(SlotsViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is marked selected in the adapter before its item is read and cast
        // to Slot.
        activity.slotAdapter.setSelectedPosition(position);
        Slot thisSlot = (Slot) activity.slotAdapter.getItem(position);

        //Launch SlotReview
        Intent intent = SlotReviewActivity.createIntent(activity, thisSlot, activity.reasonIndex,
                activity.providerIds, activity.origin);
        // With forward result, any result that slot review returns goes to this activity's caller
        // rather than to this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
    }
}
