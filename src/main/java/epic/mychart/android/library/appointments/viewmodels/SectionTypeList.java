/*
 * Fixed ordered list of six WaitListType values, HEADER first and GET_READY last, filled in that
 * order on construction for an owning SectionList.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

class SectionTypeList extends ArrayList<WaitListType> {
    final SectionList owner;

    SectionTypeList(SectionList o)
    {
        super();
        owner = o;
        add(WaitListType.HEADER);
        add(WaitListType.BARCODE);
        add(WaitListType.INPATIENT);
        add(WaitListType.PROVIDER_DEPARTMENT);
        add(WaitListType.CASES);
        add(WaitListType.GET_READY);
    }
}
