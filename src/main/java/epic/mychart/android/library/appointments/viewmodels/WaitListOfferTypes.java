/*
 * Extends ArrayList so an instance can be passed wherever a List of WaitListType is expected.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;

/**
 * A one-element list holding TIME_AND_WAIT_LIST, passed to refreshSections after an offer reply
 * so only the wait-list section is rebuilt.
 */
class WaitListOfferTypes extends ArrayList<WaitListType> {
    final OfferResponseListener owner;

    WaitListOfferTypes(OfferResponseListener owner) {
        this.owner = owner;
        // The constructor adds the single entry, so every new instance has size one.
        add(WaitListType.TIME_AND_WAIT_LIST);
    }
}
