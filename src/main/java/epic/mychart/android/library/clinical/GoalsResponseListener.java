package epic.mychart.android.library.clinical;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

import java.util.ArrayList;

/**
 * A ResponseListener for handling getting goals.
 */
final class GoalsResponseListener implements ResponseListener<String> {
    /**
     * May be null; both callbacks are then skipped.
     */
    final ClinicalInfoService.GoalsCallback callback;

    /**
     * Constructor.
     *
     * @param goalsCallback Callback to call when the goals response is received.
     */
    GoalsResponseListener(ClinicalInfoService.GoalsCallback goalsCallback) {
        callback = goalsCallback;
    }

    @Override
    public void onResponse(String responseText) {
        if (callback != null) {
            // Parse the goals list.
            ItemCollection<Goal> goalsCollection = XmlUtils.parseListFromXml(responseText, "Goal", Goal.class);
            ArrayList<Goal> goalList = goalsCollection.getItems();

            // Parse the "is sharing goal notes" boolean.
            boolean hasNotes = Boolean.parseBoolean(goalsCollection.getAttributes().get("IsSharingNotesEnabled"));

            callback.onGetGoals(goalList, hasNotes);
        }
    }

    @Override
    public void onError(ServerResponse errorResponse) {
        // Errors from a cached response do not report failure; only errors not served from cache
        // reach onNotGetGoals.
        if (callback != null && !errorResponse.isFromCache()) {
            callback.onNotGetGoals();
        }
    }
}
