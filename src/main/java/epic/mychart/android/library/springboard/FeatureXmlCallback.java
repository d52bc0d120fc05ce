/*
 * Turns a server's XML reply into a list of CustomFeature objects, drops those whose isValid check
 * fails and hands the rest to an optional FeatureCallback. Server errors go straight through to
 * the same callback. If the callback is null, nothing is delivered.
 */
package epic.mychart.android.library.springboard;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * A class to get feature xml callback for a request.
 *
 */
final class FeatureXmlCallback implements ResponseListener<String> {
    final SpringboardRequests.FeatureCallback callback;

    FeatureXmlCallback(SpringboardRequests.FeatureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String result) {
        // Each Feature element in the reply becomes one CustomFeature in the collection.
        ItemCollection<CustomFeature> features = XmlUtils.parseListFromXml(result, "Feature", CustomFeature.class);
        // Drop the features that are not supported
        for (int i = features.getItems().size()-1; i >= 0; i--) {
            // The loop runs from the end so each removal does not shift the indices still to
            // visit. For example, with four items where those at 1 and 2 are invalid, removing 2
            // first leaves item 1 where it was for the next step.
            if (! features.getItems().get(i).isValid()) {
                features.getItems().remove(i);
            }
        }
        if (callback != null) {
            callback.onSuccess(features);
        }
    }

    @Override
    public void onError(ServerResponse error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
