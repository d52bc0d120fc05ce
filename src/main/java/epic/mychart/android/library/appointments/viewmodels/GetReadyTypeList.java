/*
 * Fixed ordered list of the eight GetReadyItemType values, ECHECKIN first and PATIENT_INSTRUCTIONS
 * last, filled on construction for an owning SectionList; the order of the add calls is the list
 * order.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

class GetReadyTypeList extends ArrayList<GetReadyItemType> {
    final SectionList owner;

    GetReadyTypeList(SectionList o)
    {
        super();
        owner = o;
        add(GetReadyItemType.ECHECKIN);
        add(GetReadyItemType.ARRIVAL);
        add(GetReadyItemType.CONFIRMATION);
        add(GetReadyItemType.COPAY);
        add(GetReadyItemType.QUESTIONNAIRES);
        add(GetReadyItemType.CUSTOM_FEATURES);
        add(GetReadyItemType.VISIT_GUIDE);
        add(GetReadyItemType.PATIENT_INSTRUCTIONS);
    }
}
