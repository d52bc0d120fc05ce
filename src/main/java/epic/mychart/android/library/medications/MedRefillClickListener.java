package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import epic.mychart.android.library.utilities.Session;

/**
 * Opens the refill list screen for a tapped medication card and passes the card adapter's full
 * medication list along with it.
 */
class MedRefillClickListener implements View.OnClickListener {
    final MedicationCardAdapter holder;
    final Context context;
    final Medication medication;

    MedRefillClickListener(MedicationCardAdapter holder, Context context, Medication medication) {
        this.holder = holder;
        this.context = context;
        this.medication = medication;
    }

    @Override
    public void onClick(View view) {
        // The list is stored in Session before startActivity, so it is already there when the
        // refill screen starts. The clicked medication travels in the "SelectMedication" extra.
        Session.setMedicationList(holder.medications);
        Intent intent = new Intent(context, MedRefillListActivity.class);
        intent.putExtra("SelectMedication", medication);
        context.startActivity(intent);
    }
}
