package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

/**
 * Checkin items.
 */
class CheckinItemList extends ArrayList<CheckinItemType>
{
	final AppointmentItemsOwner owner;

	/**
	 * Fixed order of check-in rows: eCheck-in, copay, custom features, patient instructions.
	 */
	CheckinItemList(AppointmentItemsOwner owner)
	{
		this.owner = owner;
		add(CheckinItemType.ECHECKIN);
		add(CheckinItemType.COPAY);
		add(CheckinItemType.CUSTOM_FEATURES);
		add(CheckinItemType.PATIENT_INSTRUCTIONS);
	}
}
