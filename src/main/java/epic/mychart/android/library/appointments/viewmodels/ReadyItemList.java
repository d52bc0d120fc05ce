/*
 * Ordered list of the six section types for the ready layout, from header to provider and
 * department, kept with its owning SectionList.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

class ReadyItemList extends ArrayList<WaitListType>
{
	final SectionList owner;

	ReadyItemList(SectionList owner)
	{
		this.owner = owner;
		add(WaitListType.HEADER);
		add(WaitListType.ARRIVAL);
		add(WaitListType.GET_READY);
		add(WaitListType.CANCELLED_INDICATOR);
		add(WaitListType.TIME_AND_WAIT_LIST);
		add(WaitListType.PROVIDER_DEPARTMENT);
	}
}
