package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * Stops the service once the streaming status reply or failure arrives; neither is otherwise used.
 */
class StreamingStatusListener implements ResponseListener<String> {

    final StreamingStatusService service;

    StreamingStatusListener(StreamingStatusService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String string) {
        service.stopSelf();
    }

    @Override
    public void onError(ServerResponse error) {
        service.stopSelf();
    }
}
