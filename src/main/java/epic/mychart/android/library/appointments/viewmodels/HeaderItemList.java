/*
 * Ordered list of the three header section types, with a reference to the SectionList it belongs
 * to.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

class HeaderItemList extends ArrayList<WaitListType>
{
	final SectionList owner;

	HeaderItemList(SectionList details)
	{
		this.owner = details;
		add(WaitListType.HEADER);
		add(WaitListType.TIME_AND_WAIT_LIST);
		add(WaitListType.PROVIDER_DEPARTMENT);
	}
}
