/*
 * Adapts a raw string response to the custom-links callback: on success the XML is parsed into
 * CustomFeature items, one per "Link" element, and handed on; on error the server response is
 * passed through unchanged.
 */
package epic.mychart.android.library.springboard;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class LinkCallbackAdapter implements ResponseListener<String>
{
    final SpringboardRequests.CustomLinksCallback callback;

    LinkCallbackAdapter(SpringboardRequests.CustomLinksCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response)
    {
        // Parsing runs before the null check, so it happens even when there is no callback to
        // receive the result.
        ItemCollection<CustomFeature> links = XmlUtils.parseListFromXml(response, "Link", CustomFeature.class);

        if (callback != null)
        {
            callback.onSuccess(links);
        }
    }

    @Override
    public void onError(ServerResponse serverResp)
    {
        if (callback != null)
        {
            callback.onError(serverResp);
        }
    }
}
