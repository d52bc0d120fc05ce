/*
 * Fixed list of the check-in item types, in the order they are added, tied to the SectionList
 * passed at construction.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

/**
 * Checkin items.
 */
class CheckinItemList extends ArrayList<GetReadyItemType>
{
	final SectionList owner;

	CheckinItemList(SectionList owner)
	{
		this.owner = owner;
		add(GetReadyItemType.ECHECKIN);
		add(GetReadyItemType.COPAY);
		add(GetReadyItemType.CUSTOM_FEATURES);
		add(GetReadyItemType.PATIENT_INSTRUCTIONS);
	}
}
