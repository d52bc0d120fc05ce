/*
 * Web view screen that runs a message-related workflow inside the JavaScript web view base
 * activity. The workflow is chosen by a mode string, such as a questionnaire, history
 * questionnaire or ticket. createIntent packs the mode, message id, task id and organization into
 * extras, and setupFromIntent reads them back. From the mode it derives the session type and
 * title, then starts a web session. A blank mode shows a server error instead of starting a
 * session. In either questionnaire mode, any workflow URL finishes the activity with a true
 * result.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

public class WebMessageTasksActivity extends JavaScriptWebViewActivity
{
    /**
     * Set from the intent in setupFromIntent and checked again in handleWorkflowUrl to decide
     * whether to finish.
     */
    protected String mode = null;

    public static Intent createIntent(Context context, String mode, String objectId, String orderId, OrganizationInfo orgInfo)
    {
        // A null context yields a null intent, so callers must check the result before starting
        // the activity.
        if(context == null) return null;

        Intent intent = new Intent(context, WebMessageTasksActivity.class);
        // These keys must match the ones read in setupFromIntent exactly, or the extras come back
        // null.
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#modekey", mode);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#messageidkey", objectId);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#taskidkey", orderId);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#orgkey", orgInfo);

        return intent;
    }

    /**
     * If the web view has a back-stack, navigate back. Otherwise, logout and exit.
     */
    @Override
    protected void logoutAndFinish() {
        // Navigation inside the page takes priority: the session is only logged out once the web
        // view has no history to go back through.
        if(webView.canGoBack()) {
            webView.goBack();
            backPressHandled.set(false);
        } else {
            logout();
        }
    }

    /**
     * If there is a dialog present, close it. Otherwise, go back or exit entirely.
     */
    @Override
    protected void goBackOrExit(){
        //If there is a dialog present, close it. Otherwise, exit or go back.
        checkPopupPresent();
    }

    @Override
    protected void setupFromIntent(Intent intent)
    {
        mode = intent.getStringExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#modekey");
        String imgId = intent.getStringExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#messageidkey");
        String orderId = intent.getStringExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#taskidkey");
        organizationInfo = intent.getParcelableExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#orgkey");

        // The empty, non-external fallback ensures that the later isExternal and getOrganizationId
        // calls always have an object.
        if(organizationInfo == null)
        {
            organizationInfo = new OrganizationInfo("", "", false);
        }

        sessionType = getModeType(mode);
        title = getModeTitle(mode);

        //Initialize the loading container
        loadingContainer = findViewById(R.id.Loading_Container);

        // The mode is required; the message and task ids below are optional.
        if(StringUtils.isBlank(mode))
        {
            showServerError();
        }
        else
        {
            List<Parameter> parameters = new ArrayList<>();

            // Only non-empty ids become query parameters, so a message with no task id sends just
            // mid.
            if(!TextHelper.isNullOrEmpty(imgId)){
                parameters.add(new Parameter("mid", imgId));
            }

            if(!TextHelper.isNullOrEmpty(orderId)){
                parameters.add(new Parameter("task", orderId));
            }

            // The organization's external flag and id are passed along so the session opens
            // against that organization.
            startSession(
                    mode,
                    parameters,
                    true,
                    organizationInfo.isExternal(),
                    organizationInfo.getOrganizationId()
            );
        }
    }

    @Override
    protected void handleWorkflowUrl(String url)
    {
        Uri contentUri = Uri.parse(url);

        //If we just completed a questionnaire, dismiss.
        if(mode.equalsIgnoreCase("Questionnaire") || mode.equalsIgnoreCase("HistoryQuestionnaire")) {
            finishWithResult(true);
        }
    }

    /**
     * Sets the screen title from the value getModeTitle produced in setupFromIntent.
     */
    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }

    /**
     * Matching ignores case: "historyquestionnaire" gives 2, "TICKET" gives 1, and any other mode,
     * including null, gives 0.
     */
    protected int getModeType(String mode)
    {
        if("Questionnaire".equalsIgnoreCase(mode) || "HistoryQuestionnaire".equalsIgnoreCase(mode))
        {
            return 2;
        }
        else if("Ticket".equalsIgnoreCase(mode))
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Titles reuse the springboard feature names, so questionnaire modes share the questionnaires
     * label and Ticket uses the schedule-appointment label. Unknown modes get an empty title.
     */
    protected String getModeTitle(String mode)
    {
        if("Questionnaire".equalsIgnoreCase(mode) || "HistoryQuestionnaire".equalsIgnoreCase(mode))
        {
            return SpringboardFeature.QUESTIONNAIRES.getName(this);
        }
        else if("Ticket".equalsIgnoreCase(mode))
        {
            return SpringboardFeature.WEB_SCHEDULE_APPOINTMENT.getName(this);
        }
        else
        {
            return "";
        }
    }
}
