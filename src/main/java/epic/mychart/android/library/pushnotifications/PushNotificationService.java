package epic.mychart.android.library.pushnotifications;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

/**
 * Interface defining the web service that gets push notification details from the server.
 *
 */
public interface PushNotificationService {

    /**
     * The pnid value is sent as the PushNotificationID parameter.
     */
    IWebService<PushNotificationResponse> createService(@Context UserContext c, String pnid);
}
