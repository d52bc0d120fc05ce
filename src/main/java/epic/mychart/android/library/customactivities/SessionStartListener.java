/*
 * Runs when the web session manager finishes starting a session. It records the load request as
 * the activity's pending session and decides whether the activity owns the session. It then either
 * loads the pending session directly or first asks a web service for a redirect URL.
 * MyChartUrlCompleteListener and WebServiceErrorHandler both hold this listener and finish that
 * second path; each of them can fall back to the stored pending session.
 */
package epic.mychart.android.library.customactivities;

import com.brivitra.patientengagement.core.mychartweb.GetMyChartUrlResponse;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.mychartweb.WebSessionWebServiceAPIHelper;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;

import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebSessionContext;

import java.util.ArrayList;
import java.util.List;

class SessionStartListener implements WebSessionManager.IWebSessionEventListener
{
	final JavaScriptWebViewActivity activity;
	final String url;
	/**
	 * Raw list of the library's own Parameter objects, converted to the core Parameter type before
	 * the URL request.
	 */
	final List parameters;
	final boolean ssoPost;
	final int patientIndex;
	final boolean allowRestore;
	final String loginSource;

    SessionStartListener(JavaScriptWebViewActivity activity, String url, List parameters, boolean ssoPost, int patientIndex, boolean allowRestore, String loginSource)
    {
        this.activity = activity;
        this.url = url;
        this.parameters = parameters;
        this.ssoPost = ssoPost;
        this.patientIndex = patientIndex;
        this.allowRestore = allowRestore;
        this.loginSource = loginSource;
    }

	@Override
	public void onComplete(boolean success)
	{
		// Stored first so that every later path, including the asynchronous service callbacks, can
		// call loadPendingSession with these arguments.
		activity.pendingSession = activity.new PendingSessionArgs(url, parameters, ssoPost, patientIndex, allowRestore, loginSource);
        // True only when restoring is not allowed and a web session is already active; for
        // example, allowRestore true always gives false here.
        activity.ownsSession = !allowRestore && WebSessionContext.isSessionActive();

        // Call to get the MyChart URL only if we are planning to use it for the WebSession.
        if (!activity.isSessionRestorable(allowRestore) || !activity.ownsSession)
        {
            // Load the web session normally.
            activity.loadPendingSession();
        }
        else
        {
            // Request the MyChart URL for this web session.
            UserContext userContext = ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser());
            PatientContext patientContext = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getPatientAccess(patientIndex));
            // Stays null when no parameters were given and is passed on as null; an empty input
            // list gives an empty converted list.
            List<Parameter> parameterList = null;
            if (parameters != null) {
                parameterList = new ArrayList<>();
                //noinspection unchecked
                for (epic.mychart.android.library.webapp.Parameter parameter : (List<epic.mychart.android.library.webapp.Parameter>)parameters) {
                    parameterList.add(new Parameter(parameter.getName(), parameter.getValue()));
                }
            }
            IWebService<GetMyChartUrlResponse> myChartUrlService = WebSessionWebServiceAPIHelper.getMyChartUrlService(new MyChartWebArgs(userContext, patientContext, url, parameterList));

            // Without a service there is no request to run, so the pending session loads straight
            // away instead.
            if (myChartUrlService != null)
            {
                myChartUrlService.setCompleteListener(new MyChartUrlCompleteListener(this)).setErrorListener(new WebServiceErrorHandler(this)).run();
            }
            else
            {
                // No service available, just load the web session normally.
                activity.loadPendingSession();
            }
        }
	}
}
