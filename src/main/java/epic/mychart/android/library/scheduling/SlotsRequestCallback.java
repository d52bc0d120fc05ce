package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.custominterfaces.Consumer;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles the list retrieved through the scheduling/slots request.
 */
class SlotsRequestCallback implements ResponseListener<String> {
    final SlotsRequest owner;
    final Consumer callback;
    final MyChartActivity activity;
    private final SlotDay day;

    /**
     * Callback to manage the server response for the Scheduling Slots list.
     * @param owner The request whose slot day receives the parsed slots.
     * @param callback The callback to fire with the slot day once the slots are parsed.
     * @param activity An instance to a {@link MyChartActivity}
     */
    SlotsRequestCallback(SlotsRequest owner, Consumer callback, MyChartActivity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
        this.day = owner.slots;
    }

    @Override
    public void onResponse(String response) throws XmlPullParserException {
        // Slot elements are read from under the Slots root of the response body.
        ItemCollection<Slot> slots = XmlUtils.parseList(
                XmlUtils.createPullParser(response),
                "Slot",
                "Slots",
                Slot.class);
        // Slots are stored on the requested day before the callback fires, so the consumer sees the
        // filled day.
        day.setSlots(slots.getItems());
        callback.accept(day);
    }

    @Override
    public void onError(ServerResponse errorResult) {
        // On error the requested day is marked Unknown rather than left as loading, so it can be
        // requested again.
        day.setAvailability(SlotDay.Availability.Unknown);
        activity.showErrorResult(errorResult, false);
    }
}
