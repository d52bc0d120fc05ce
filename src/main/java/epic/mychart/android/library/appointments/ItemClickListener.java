/*
 * Click handler bound to one row position; a click forwards that stored position to the owning
 * fragment's listener through onAvsPdfSelected.
 */
package epic.mychart.android.library.appointments;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final PastAppointmentDetailFragment owner;
	final int position;

	ItemClickListener(PastAppointmentDetailFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		owner.listener.onAvsPdfSelected(position);
	}
}
