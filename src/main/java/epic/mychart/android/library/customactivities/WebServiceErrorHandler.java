/*
 * Error listener for the URL request in SessionStartListener: any failure, whatever the exception,
 * falls back to loading the pending session that listener stored on the activity.
 */
package epic.mychart.android.library.customactivities;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class WebServiceErrorHandler implements OnWebServiceErrorListener
{
	final SessionStartListener sessionListener;

	WebServiceErrorHandler(SessionStartListener sessionListener)
	{
		this.sessionListener = sessionListener;
	}

	@Override
	public void onWebServiceError(WebServiceFailedException ex)
	{
		sessionListener.activity.loadPendingSession();
	}
}
