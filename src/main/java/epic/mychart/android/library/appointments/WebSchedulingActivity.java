/*
 * Hosts the web scheduling workflow in a JavaScript web view activity. The static factories build
 * launch intents that carry a schedule mode value, optional organization info and extra query
 * parameters. setupFromIntent reads these back, merges the extras into any queryparameters, adds
 * the banner parameter and starts a session named by the schedule mode. handleWorkflowUrl watches
 * redirects for a finished workflow, then shows a toast, refreshes alerts and routes to visit
 * details or the appointments list before finishing. After the page loads, a back press runs a
 * JavaScript check for the calendar.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.campaigns.CampaignCard;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.WebUtils;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/** 
 * A JavaScriptWebViewActivity for the MyChart mobile scheduling workflow.
 */
public class WebSchedulingActivity extends JavaScriptWebViewActivity
{
    /**
     * Intent extra keys shared by the factories and setupFromIntent; a value written under one key
     * is read back under the same key.
     */
    private static final String SCHEDULEMODE_EXTRAKEY = "epic.mychart.android.library.appointments.WebSchedulingActivity#extramode";
    private static final String ORGINFO_EXTRAKEY = "epic.mychart.android.library.appointments.WebSchedulingActivity#extraorgkey";

    protected final String calendarLengthScript = "$('#calendar').length";
    /**
     * Clicks the last anchor inside the calendar element. With zero anchors, index -1 is undefined
     * and click() throws, so the catch block asks the bridge to close the window.
     */
    protected final String calendarClickScript = "" +
            "try{var calendarAnchors = $('#calendar a'); " +
                "calendarAnchors[calendarAnchors.length-1].click();" +
            "}catch(err){" +
                "Android.closeWindow();" +
            "}";

    /**
     * Schedule modes, each paired with the integer stored in launch intents. Unknown is what
     * valueOf returns for any integer that matches no mode.
     */
    public enum ScheduleMode {
        Unknown(-1),
        Scheduling(0),
        Reschedule(1),
        CareTeamDirectScheduling(2),
        CareTeamApptRequest(3),
        MessageScheduling(4),
        OnDemandTelehealth(5),
        CampaignsScheduling(6),
        TicketScheduling(7);

        /**
         * The integer written to and read from the intent; the values are distinct across
         * constants.
         */
        private int _value;

        ScheduleMode(int value) {
            this._value = value;
        }

        /**
         * Maps the mode to the session mode name sent to startSession. Some modes share a name:
         * OnDemandTelehealth and CampaignsScheduling both give Scheduling, and MessageScheduling
         * gives MessageAppointmentMake. Unknown has no case and returns null.
         */
        public String getMode() {
            // Looking up by this constant's own value yields this same constant, because the
            // values are distinct.
            switch(valueOf(_value))
            {
                case Scheduling:
                    return "Scheduling";
                case Reschedule:
                    return "Reschedule";
                case CareTeamDirectScheduling:
                    return "CareTeamDirectScheduling";
                case CareTeamApptRequest:
                    return "CareTeamApptRequest";
                case MessageScheduling:
                    return "MessageAppointmentMake";
                case OnDemandTelehealth:
                case CampaignsScheduling:
                    return "Scheduling";
                case TicketScheduling:
                    return "Ticket";
            }
            return null;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Linear search over all constants. An integer with no match, for example 9, gives Unknown
         * rather than an exception. This overloads the enum's built-in valueOf(String).
         */
        public static ScheduleMode valueOf(int value) {
            for(ScheduleMode mode : ScheduleMode.values())
                if(mode.getValue() == value)
                    return mode;
            return ScheduleMode.Unknown;
        }
    }
    /**
     * Set in setupFromIntent; it stays Scheduling when the intent has no extras.
     */
    private ScheduleMode scheduleMode;

    /**
     * Becomes true once handleWorkflowUrl has routed using a visit id. A later completion URL then
     * takes the finish-only branch, so that routing is not repeated.
     */
    private boolean workflowHandled = false;

    /**
     * Adds the parameter which tells the server that mobile banner links are supported.
     * @param params the list of parameters to add to, or null to start a new list
     * @return the list with the parameter added
     */
    private List<Parameter> addBannerParameter(List<Parameter> params) {
        // A null list is replaced, so callers can pass a list that may be absent.
        if (params == null) {
            params = new ArrayList<>();
        }

        Parameter bannerParameter = new Parameter("supportsmobilebannerlinks", "1");
        params.add(bannerParameter);

        return params;
    }

    @Override
    protected void checkPopupPresent() {
        // The listener is installed before the script runs, so it is already in place when the
        // page reports the calendar element count through Android.findElement.
        jsBridge.setElementListener(new WebSchedulingListener(this));
        evaluateScript("javascript:(function(){Android.findElement($('#calendar').length);})()");
    }

    @Override
    protected void setupFromIntent(Intent intent)
    {
        sessionType = 1;
        loadingContainer = findViewById(R.id.Loading_Container);

        // Starts empty, so the extraParameters merge below works even when there is no
        // queryparameters extra.
        List<Parameter> queryParams = new ArrayList<>();
        scheduleMode = ScheduleMode.Scheduling;

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Bundle.getInt returns 0 for a missing key, and valueOf maps 0 to Scheduling. A
            // bundle without the mode key therefore still schedules, as the procedure and campaign
            // intents rely on.
            scheduleMode = ScheduleMode.valueOf(getIntent().getExtras().getInt(SCHEDULEMODE_EXTRAKEY));
            organizationInfo = bundle.getParcelable(ORGINFO_EXTRAKEY);
            if(organizationInfo == null) {
                // We can't use a null organization in the query building code below.
                organizationInfo = new OrganizationInfo("", "", false);
            }

            // If we don't have a schedule mode, bail.
            if (scheduleMode == ScheduleMode.Unknown)
            {
                // Returning here skips the title and session setup below, so no session starts.
                showServerError();
                return;
            }
        }

        // Reschedule gets the reschedule title, OnDemandTelehealth gets the quick schedule feature
        // name, and every other mode gets the web schedule feature name.
        if(scheduleMode == ScheduleMode.Reschedule)
            title = getString(R.string.wp_futureappointment_rescheduletitle);
        else if(scheduleMode == ScheduleMode.OnDemandTelehealth)
            title = SpringboardFeature.QUICKSCHEDULE.getName(this);
        else
            title = SpringboardFeature.WEB_SCHEDULE_APPOINTMENT.getName(this);

        // Add query parameters from the Intent.
        if(intent.hasExtra("queryparameters"))
        {
            // Replaces the default empty list with the intent's own list.
            queryParams = intent.getParcelableArrayListExtra("queryparameters");
            if (queryParams != null && queryParams.size() > 0) {
                // Make sure the parameters are properly URL-encoded.
                for (Parameter param : queryParams) {
                    // Each value is replaced in place by its encoded form; parameters merged from
                    // extraParameters below are not passed through this step.
                    param.setValue(param.encodedValue());
                }
            }
        }

        if(intent.hasExtra("extraParameters")) {

            List<Parameter> extraParams = intent.getParcelableArrayListExtra("extraParameters");
            // An extra is appended only when no existing parameter has the same name, so
            // queryparameters win on a clash; for example, queryparameters csn=1 with extra csn=2
            // keeps only csn=1.
            for(Parameter extraParameter : extraParams) {
                boolean containsParam = false;
                for(Parameter param : queryParams) {
                    if(param.getName().equals(extraParameter.getName()))
                        containsParam = true;
                }
                if(!containsParam)
                    queryParams.add(extraParameter);
            }
        }

        // The banner parameter is appended last without a name check, so it is added even if one
        // is already present.
        queryParams = addBannerParameter(queryParams);
        // The session name comes from getMode; for example, a MessageScheduling intent starts a
        // MessageAppointmentMake session. The organization's external flag and id choose where the
        // session goes.
        startSession(scheduleMode.getMode(), queryParams, true, organizationInfo.isExternal(), organizationInfo.getOrganizationId());
    }

    /**
     * Runs for each workflow URL; once the session has ended, URLs are ignored.
     */
    @Override
    protected void handleWorkflowUrl(String url) {
        if(sessionEnded)
            return;

        Uri uri = Uri.parse(url);
        String workflowComplete = uri.getQueryParameter("workflowcomplete");
        String pageMode = uri.getQueryParameter("mode");
        String isMessageScheduled = uri.getQueryParameter("scheduled");
        String hasAppointments = uri.getQueryParameter("visitslist");
        String companyId = uri.getQueryParameter("xorgid");

        // Completion is signalled either by workflowcomplete=1 or by a mode of visitdetails,
        // compared without case.
        if((workflowComplete != null && workflowComplete.equals("1")) || "visitdetails".equalsIgnoreCase(pageMode))
        {
            // Arrival monitoring is cleared and alerts are refreshed for the current patient
            // before any routing.
            ArrivalMonitor.setInProgress(false);
            AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
            // Show a toast indicating the appointment was successfully scheduled.
            if(scheduleMode != ScheduleMode.Reschedule)
            {
                String apptCount = uri.getQueryParameter("apptcount");
                // apptcount selects the plural form, and a blank or missing count counts as one;
                // for example, apptcount=3 gives the three-appointment message. A non-numeric
                // count makes Integer.valueOf throw NumberFormatException.
                int apptNumber = (!StringUtils.isBlank(apptCount)) ? Integer.valueOf(apptCount) : 1;
                // apptmake mode gets the direct-scheduled message. Otherwise the request message
                // shows only when the URL has no scheduled parameter and the mode is not
                // OnDemandTelehealth; every other case shows no toast.
                if("apptmake".equalsIgnoreCase(pageMode))
                    Toast.makeText(this, getResources().getQuantityString(R.plurals.wp_appointment_direct_scheduled_success_message, apptNumber), Toast.LENGTH_SHORT).show();
                else if(isMessageScheduled == null && !"OnDemandTelehealth".equalsIgnoreCase(pageMode))
                    Toast.makeText(this, getResources().getQuantityString(R.plurals.wp_appointment_request_scheduled_success_message, apptNumber), Toast.LENGTH_SHORT).show();
            }

            // Route to the Visit Details screen for the appointment.
            // Fall back to the csn parameter when eCSN is not present.
            String visitId = uri.getQueryParameter("eCSN");
            if(visitId == null)
                visitId = uri.getQueryParameter("csn");
            // With no visit id, or on a repeat completion after routing, the activity finishes
            // with success. It first opens the appointments list when visitslist is non-empty.
            if (TextHelper.isNullOrEmpty(visitId) || workflowHandled) {
                // If there is a list of future appointments make sure we go to it before ending the activity
                if (!TextHelper.isNullOrEmpty(hasAppointments)) {
                    Intent appts = AppointmentIntents.getAppointmentsIntent(WebSchedulingActivity.this);
                    if (appts != null)
                        startActivity(appts);
                }
                finishWithResult(true);
            }
            else {
                // A reschedule returns the visit id to the caller under eCSN instead of opening
                // visit details.
                if (scheduleMode == ScheduleMode.Reschedule) {
                    Intent intent = new Intent();
                    intent.putExtra("eCSN", visitId);
                    setActivityResult(true, intent);
                } else {
                    // Route to the Visit Details activity.
                    if(FutureAppointmentFragment.isVideoVisitAvailable()) {
                        OrganizationInfo organizationInfo = null;
                        if (!StringUtils.isBlank(companyId)) {
                            organizationInfo = new OrganizationInfo();
                            // Using companyId since that's what's returned in the redirect url.
                            organizationInfo.setOrganizationId(companyId);
                            organizationInfo.setExternal(true);
                        }
                        Intent intent = FutureAppointmentFragment.createIntent(this, visitId, true, organizationInfo, null, true);
                        if (intent != null)
                            startActivity(intent);
                    }

                    if("visitdetails".equalsIgnoreCase(pageMode)) {
                        finish();
                    }

                    finishWithResult(true);
                }
                // Marks the visit-id path as done, so a repeated completion URL takes the
                // finish-only branch above.
                workflowHandled = true;
            }
        }
    }


    @Override
    protected void initLoadingContainer() {
        // Uses the title chosen in setupFromIntent.
        this.setTitle(title);
    }


    @Override
    public void onBackPressed() {
        // Before the page has loaded, back simply finishes the activity.
        if (!pageLoaded)
            finish();
        else if(!backPressHandled.getAndSet(true)) {
            backPressedFlag = true;
            checkPopupPresent();
        }
    }


    /**
     * Creates an intent to launch the activity we are pointing to.
     *
     * @param context The context.
     * @param mid     Message Thread ID
     * @param task    Message Task ID
     * @param organizationInfo    Org information for where the task exists
     *
     * @return An intent for us.
     */
    public static Intent createMessageIntent(Context context, String mid, String task, OrganizationInfo organizationInfo){


        Intent intent = new Intent(context, WebSchedulingActivity.class);

        // This mode sends MessageAppointmentMake as the session name.
        intent.putExtra(SCHEDULEMODE_EXTRAKEY, ScheduleMode.MessageScheduling.getValue());
        intent.putExtra(ORGINFO_EXTRAKEY, organizationInfo);

        ArrayList<Parameter> queryParams= new ArrayList<>();
        Parameter messageId = new Parameter("mid", mid);
        queryParams.add(messageId);

        Parameter messageTaskId = new Parameter("task", task);
        queryParams.add(messageTaskId);

        // Passed as extraParameters, so on a name clash they do not replace a queryparameters
        // entry.
        intent.putParcelableArrayListExtra("extraParameters", queryParams);

        return intent;
    }

    /**
     * The mode is MessageScheduling when mid is not blank, and TicketScheduling otherwise.
     * Parameters are added only when ticket is non-empty: ticketId, then mid if not blank, then
     * task only when mid is also present. For example, ticket T, blank mid and task X give only
     * ticketId=T.
     */
    public static Intent createTicketIntent(Context context, String ticket, String mid, String task, OrganizationInfo organizationInfo)
    {
        Intent intent = new Intent(context, WebSchedulingActivity.class);
        if(!StringUtils.isBlank(mid))
            intent.putExtra(SCHEDULEMODE_EXTRAKEY, ScheduleMode.MessageScheduling.getValue());
        else
            intent.putExtra(SCHEDULEMODE_EXTRAKEY, ScheduleMode.TicketScheduling.getValue());
        intent.putExtra(ORGINFO_EXTRAKEY, organizationInfo);
        if(!TextHelper.isNullOrEmpty(ticket)) {
            ArrayList<Parameter> queryParams = new ArrayList<>();
            Parameter ticketParam = new Parameter("ticketId", ticket);
            queryParams.add(ticketParam);
            if(!StringUtils.isBlank(mid))
            {
                Parameter midParam = new Parameter("mid", mid);
                queryParams.add(midParam);
                if(!StringUtils.isBlank(task))
                {
                    Parameter taskParam = new Parameter("task", task);
                    queryParams.add(taskParam);
                }
            }
            intent.putParcelableArrayListExtra("extraParameters", queryParams);
        }
        return intent;
    }

    public static Intent createIntent(Context context)
    {
        // With every id null, only a new non-external organization is passed; the mode follows
        // createTicketIntent's rule.
        return createTicketIntent(context, null, null, null, new OrganizationInfo(false));
    }



    public static Intent createProviderIntent(Context context, IAppointmentComponentAPI.IAppointmentProvider provider) {
        Intent intent = new Intent(context, WebSchedulingActivity.class);
        // Providers for which canDirectSchedule() is true are scheduled directly; all others go through an
        // appointment request.
        if(provider.canDirectSchedule()) {
            intent.putExtra(SCHEDULEMODE_EXTRAKEY, ScheduleMode.CareTeamDirectScheduling.getValue());
        }
        else {
            intent.putExtra(SCHEDULEMODE_EXTRAKEY, ScheduleMode.CareTeamApptRequest.getValue());
        }

        // Organization info is attached only when the session has the H2G actions feature. Without
        // it, no organization extra is set, and setupFromIntent falls back to an organization
        // built from empty strings.
        if(Session.hasH2GActionsFeature()) {
            PEOrganizationInfo providerOrg = provider.getAppointmentOrganizationInfo();
            intent.putExtra(ORGINFO_EXTRAKEY, new OrganizationInfo(providerOrg));
        }

        ArrayList<Parameter> queryParams = new ArrayList<>();
        // The provider's id is sent as prov.
        Parameter provParam = new Parameter("prov", provider.getId());
        queryParams.add(provParam);

        intent.putParcelableArrayListExtra("extraParameters", queryParams);

        return intent;
    }

    public static Intent createProcedureIntent(Context context, String rfvId, String topic, boolean dontEncryptTopic) {
        // No mode or organization extra is set here. setupFromIntent therefore reads 0 and uses
        // Scheduling, with the empty fallback organization.
        Intent intent = new Intent(context, WebSchedulingActivity.class);

        ArrayList<Parameter> queryParams = new ArrayList<>();
        Parameter rfvIdParam = new Parameter("rfvId", rfvId);
        queryParams.add(rfvIdParam);
        Parameter procedureModeParam = new Parameter("workflow", "procedure");
        queryParams.add(procedureModeParam);
        Parameter topicParam = new Parameter("topic", topic);
        queryParams.add(topicParam);
        // dontEncryptTopic is always sent, as 1 when true and as an empty value when false.
        Parameter dontEncryptTopicParam = new Parameter("dontEncryptTopic", dontEncryptTopic ? "1" : "");
        queryParams.add(dontEncryptTopicParam);

        intent.putParcelableArrayListExtra("extraParameters", queryParams);

        return intent;
    }

    public static Intent createRescheduleIntent(Context context, String csn, OrganizationInfo organizationInfo) {
        Intent intent = new Intent(context, WebSchedulingActivity.class);

        // Reschedule mode makes handleWorkflowUrl return eCSN through the activity result instead
        // of opening visit details.
        intent.putExtra(SCHEDULEMODE_EXTRAKEY, ScheduleMode.Reschedule.getValue());
        intent.putExtra(ORGINFO_EXTRAKEY, organizationInfo);

        ArrayList<Parameter> queryParams = new ArrayList<>();
        Parameter parameter = new Parameter("csn", csn);
        queryParams.add(parameter);

        intent.putParcelableArrayListExtra("extraParameters", queryParams);
        return intent;
    }

    public static Intent createCampaignIntent(Context context, CampaignCard campaignCard) {
        Intent intent = new Intent(context, WebSchedulingActivity.class);

        // Campaign intents carry no organization extra, so the empty fallback organization is
        // used.
        intent.putExtra(SCHEDULEMODE_EXTRAKEY, ScheduleMode.CampaignsScheduling.getValue());

        ArrayList<Parameter> queryParams = new ArrayList<>();
        String workflow = campaignCard.getActionButton().getSchedulingWorkflow();
        // workflow is added only when the campaign's action button defines one.
        if (!TextHelper.isNullOrEmpty(workflow)) {
            Parameter campaignScheduling = new Parameter("workflow", workflow);
            queryParams.add(campaignScheduling);
        }

        String rfvId = campaignCard.getActionButton().getReasonForVisit();
        // A reason for visit adds selRfvId together with rfvStep=hide; without one, neither is
        // sent.
        if (!StringUtils.isBlank(rfvId)) {
            Parameter rfvIdParam = new Parameter("selRfvId", rfvId);
            queryParams.add(rfvIdParam);
            Parameter rfvStep = new Parameter("rfvStep", "hide");
            queryParams.add(rfvStep);
        }

        // The campaign id is always added, even when the optional parameters above are absent.
        Parameter campaignIdParam = new Parameter("campaignID", campaignCard.getCampaignId());
        queryParams.add(campaignIdParam);
        intent.putParcelableArrayListExtra("extraParameters", queryParams);
        return intent;
    }

    @Override
    protected boolean shouldOverrideUrl(WebView webView, String urlText) {
        // When openProviderBio handles the URL, returning true keeps the web view from loading it.
        if (openProviderBio(urlText)) {
            return true;
        }

        // Remove the `providerbio` query parameter before loading in the webview
        Uri newUri = WebUtils.removeQueryParameter(Uri.parse(urlText), "providerbio", "true");
        urlText = newUri.toString();

        // The parent class receives the URL with the providerbio parameter removed, not the
        // original text.
        return super.shouldOverrideUrl(webView, urlText);
    }
}
