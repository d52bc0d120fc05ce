/*
 * Connects one refill row's click to its adapter: on click, the owning MedicationRefillAdapter
 * shows the comment popup for the row holder and refill that were captured when the listener was
 * built.
 */
package epic.mychart.android.library.medications;

import android.view.View;

class RefillItemClickListener implements View.OnClickListener {
    final MedicationRefillAdapter owner;
    final MedicationRefillAdapter.RefillRowHolder item;
    final MedicationForRefill refill;

    RefillItemClickListener(MedicationRefillAdapter owner, MedicationRefillAdapter.RefillRowHolder item, MedicationForRefill refill) {
        this.owner = owner;
        this.item = item;
        this.refill = refill;
    }

    @Override
    public void onClick(View v) {
        owner.showCommentPopup(item, refill);
    }
}
