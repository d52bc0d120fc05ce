/*
 * Turns a string service response into ExtensibleLinkListener calls: the XML is parsed into a
 * GetExtensibleLinkResponse and handed on, or a failure is reported through
 * onFailGetExtensibleLink. With no listener, nothing happens on either path.
 */
package epic.mychart.android.library.springboard;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

/*** Callback for the extensible link request */
final class ExtensibleLinkCallback implements ResponseListener<String> {
    final SpringboardRequests.ExtensibleLinkListener listener;

    ExtensibleLinkCallback(SpringboardRequests.ExtensibleLinkListener listener){
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // Without a listener the response is not even parsed.
        if (listener == null) {
            return;
        }

        GetExtensibleLinkResponse parsedResponse = XmlUtils.parseObject(response, "GetExtensibleLinkResponse", GetExtensibleLinkResponse.class);

        // A response without a url is treated as a failure
        if (TextHelper.isNullOrEmpty(parsedResponse.getUrl())) {
            // An empty ServerResponse is passed because the request got a response and there is no
            // server error to forward.
            listener.onFailGetExtensibleLink(new ServerResponse());
            return;
        }

        listener.onGetExtensibleLink(parsedResponse);
    }

    @Override
    public void onError(final epic.mychart.android.library.customobjects.ServerResponse error) {
        if (listener != null) {
            listener.onFailGetExtensibleLink(error);
        }
    }
}
