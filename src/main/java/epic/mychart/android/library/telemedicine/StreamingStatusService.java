package epic.mychart.android.library.telemedicine;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;

/**
 * Background service that sends the video streaming status to the server.
 */
public class StreamingStatusService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * intent may be null when the system restarts the service, although START_REDELIVER_INTENT
     * should redeliver the original one. With a null intent, or an intent without extras, the code
     * here would throw.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);

        // Extract Status and date from the intent
        Bundle extras = intent.getExtras();
        // These extra keys must match exactly what the caller puts in, including
        // "streamingstatusdat". A key that is missing gives 0, false or null.
        final int status = extras.getInt("streamingstatusvalue");
        final String date = extras.getString("streamingstatusdat");
        final String videoVisitKey = extras.getString("streamingstatusvideokey");
        final boolean isExternal = extras.getBoolean("streamingstatusisexternal");
        final String orgUid = extras.getString("streamingstatusorgid");
        ServiceRequest<String> task = new ServiceRequest<>(new StreamingStatusListener(this)); // Create the task.
        task.setCacheEnabled(false); // Don't use the cache.
        task.setServiceType(ServiceRequest.ServiceType.MyChart_2013_Service);

        // Make the request.
        String requestData = TelemedicineApi.setStreamingStatus(date, videoVisitKey, Integer.toString(status), isExternal, orgUid);
        // Both SDK branches send the same request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // If we're running an older version of the OS
            task.sendRequest("Telemedicine/SetStreamingStatus", requestData, Session.getLocalUserIndex());
        } else {
            task.sendRequest("Telemedicine/SetStreamingStatus", requestData, Session.getLocalUserIndex());
        }
        // Have the intent redelivered if the service is killed before it finishes.
        return START_REDELIVER_INTENT;
    }
}
