/*
 * Button listener for a refill's note dialog that passes the EditText's text, along with the
 * captured row holder and refill, to the adapter's updateComment.
 */
package epic.mychart.android.library.medications;

import android.content.DialogInterface;
import android.widget.EditText;

class RefillNoteDialogListener implements DialogInterface.OnClickListener {
    final MedicationRefillAdapter owner;
    final MedicationRefillAdapter.RefillRowHolder item;
    final MedicationForRefill refill;
    final EditText input;

    RefillNoteDialogListener(MedicationRefillAdapter owner, MedicationRefillAdapter.RefillRowHolder item, MedicationForRefill refill, EditText input) {
        this.owner = owner;
        this.item = item;
        this.refill = refill;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read when the button is clicked, not when the listener is built, so anything
        // typed while the dialog was open is included.
        owner.updateComment(item, refill, input.getText().toString());
    }
}
