/*
 * A list that starts with the single entry WaitListType.GET_READY and keeps a reference to the
 * callback that built it.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

class GetReadyList extends ArrayList<WaitListType> {
    OfferPermissionCallback owner;
    GetReadyList(OfferPermissionCallback offerPermissionCallback) {
        owner = offerPermissionCallback;
        add(WaitListType.GET_READY);
    }
}
