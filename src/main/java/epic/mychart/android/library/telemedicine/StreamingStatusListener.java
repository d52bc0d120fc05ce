package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * Both success and error callbacks are empty, so streaming status replies and failures are dropped
 * without effect.
 */
class StreamingStatusListener implements ResponseListener<String> {

    final StreamingStatusService service;

    StreamingStatusListener(StreamingStatusService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String string) {
    }

    @Override
    public void onError(ServerResponse error) {

    }
}
