/*
 * Shows the details of one chosen appointment slot and books it. onCreate reads the slot, reason
 * index, provider-to-department map and origin from the intent extras that createIntent puts
 * there. loadData posts a slotReview request built from those extras, and the returned SlotDetails
 * is kept in slotData, shown by displayData, and kept across recreation through createHostState
 * and restoreRetainedData. The schedule button posts a scheduling/post request with the same body
 * plus the user's comments. navigateAfterSchedule then chooses the next screen from the origin.
 * Both requests build their body with appendXml, so the review and the booking describe the slot
 * the same way.
 */
package epic.mychart.android.library.scheduling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.AppointmentIntents;
import epic.mychart.android.library.appointments.Services.PostAppointmentResponse;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customviews.CustomButton;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.messages.MaxLengthToastFilter;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil.DateFormatType;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.ServiceRequest.ServiceType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SlotReviewActivity extends TitledMyChartActivity
{
    //region UI elements
    private View loadingView;
    private View contentView;

    private EditText commentsField;

    private CustomButton scheduleButton;

    private TextView warningsText;
    private TextView instructionsText;
    private TextView departmentText;
    private TextView phoneText;
    private TextView phoneButton;
    private TextView providerText;
    private TextView directionsText;
    private TextView mapButton;
    private TextView visitTypeText;
    private TextView dateTimeText;
    //endregion

    private Slot slot;
    /**
     * The reason index defaults to -1 when the intent has no such extra, and it is sent unchanged
     * as ReasonForVisitIndex.
     */
    private long reasonIndex;

    /**
     * This stays null until the slot details load or are restored. isDataLoaded and canSchedule
     * both test it.
     */
    SlotDetails slotData;
    /**
     * Maps each provider ID to its department IDs; each key becomes one SlotRequestProvider
     * element in the request XML.
     */
    private HashMap<String, ArrayList<String>> providerIds;

    /**
     * Pixel size for the call and directions icons, read from a dimension resource in onCreate.
     */
    private int iconSize;

    PostAppointmentResponse postAppointmentResponse;

    /**
     * Decides which screen navigateAfterSchedule opens after a successful booking.
     */
    private ScheduleStartActivity.ScheduleOrigin origin;

    //region Setup methods

    @Override
    protected boolean isDataDisplayed()
    {
        return false;
    }

    @Override
    protected boolean isDataLoaded()
    {
        // True once the slot details have been loaded
        return slotData != null;
    }

    @Override
    protected void initialize()
    {
        // Colors come from the session's server color settings, not from the layout.
        findViewById(R.id.SlotReview_Container).setBackgroundColor(Session.getServerColor9());
        contentView = findViewById(R.id.SlotReview_Content);
        loadingView = findViewById(R.id.SlotReview_Loading);

        commentsField = (EditText)findViewById(R.id.SlotReview_Comments);

        scheduleButton = (CustomButton)findViewById(R.id.SlotReview_Schedule);

        warningsText = (TextView)findViewById(R.id.SlotReview_Warnings);
        instructionsText = (TextView)findViewById(R.id.SlotReview_Instructions);

        departmentText = (TextView)findViewById(R.id.SlotReview_Department);

        phoneText = (TextView)findViewById(R.id.SlotReview_Phone_Text);
        phoneButton = (TextView)findViewById(R.id.SlotReview_phoneTextButton);
        // Call icon
        BrandedViewUtil.setIconAndTint(this,phoneButton, R.drawable.wp_icon_call,iconSize,Session.getServerColor5());

        providerText = (TextView)findViewById(R.id.SlotReview_Provider);

        directionsText = (TextView)findViewById(R.id.SlotReview_Directions_Text);
        mapButton = (TextView)findViewById(R.id.SlotReview_MapTextButton);
        // Directions icon
        BrandedViewUtil.setIconAndTint(this,mapButton,R.drawable.wp_icon_directions,iconSize,Session.getServerColor5());

        visitTypeText = (TextView)findViewById(R.id.SlotReview_VisitType);
        visitTypeText.setTextColor(Session.getServerColor8());
        dateTimeText = (TextView)findViewById(R.id.SlotReview_DateTime);
        dateTimeText.setTextColor(Session.getServerColor8());

        // The content stays hidden behind the loading view until displayData swaps the two after a
        // successful load.
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // The title stays empty until displayData sets it to the reason-for-visit name.
        setTitle("");

        setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // These extra keys must match the ones createIntent writes.
        slot = intent.getParcelableExtra("epic.mychart.android.library.scheduling.SlotReviewActivity.intent_extra_slot");
        reasonIndex = intent.getLongExtra("epic.mychart.android.library.scheduling.SlotReviewActivity.intent_extra_reason_index", -1);
        origin = (ScheduleStartActivity.ScheduleOrigin) intent.getSerializableExtra("epic.mychart.android.library.scheduling.SlotReviewActivity.EXTRA_ORIGIN");
        // The map comes back as a Serializable and is cast unchecked to the
        // provider-to-departments type.
        providerIds = (HashMap<String, ArrayList<String>>)intent.getSerializableExtra("epic.mychart.android.library.scheduling.SlotReviewActivity.intent_extra_provider_ids");

        // Dimension to use for the icons.
        iconSize = (int) getResources().getDimension(R.dimen.wp_textview_icon_size);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_sch_slot_review;
    }

    @Override
    protected void restoreData(Bundle savedInstanceState)
    {

    }

    @Override
    protected void saveState(Bundle outState)
    {

    }

    @Override
    protected Object createHostState()
    {
        // The loaded SlotDetails is the retained state, so a recreated activity gets it back
        // through restoreRetainedData instead of loading again.
        return slotData;
    }

    @Override
    protected boolean restoreRetainedData(Object state)
    {
        // The host state held from createHostState is the loaded SlotDetails, and having it counts
        // as having the data.
        slotData = (SlotDetails)state;
        return slotData != null;
    }

    @Override
    protected void displayData()
    {
        // A non-blank error code from the server leads to an error dialog instead of the content,
        // and the loading view is left as it is.
        if (!StringUtils.isBlank(slotData.getErrorCode())) {
            showError();
        } else {
            setTitle(slotData.getReasonForVisit().getName());

            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            // Required comments keep the schedule button disabled at first
            if (!slotData.isCommentsRequired())
            {
                // With optional comments, scheduling is allowed right away and the hint shows the
                // plain comments prompt.
                setScheduleEnabled(true);
                commentsField.setHint(R.string.wp_slotreview_comments);
            }
            else
            {
                setScheduleEnabled(false);
                commentsField.setHint(R.string.wp_slotreview_commentsrequired);
            }

            // Each show method hides its own views when its part of the data is missing.
            showDateTime();
            showDepartment();
            showInstructions();
            showWarnings();
        }
    }

    @Override
    protected void loadData()
    {
        // Without retained data this starts the slot review service call, and
        // SlotDetailsLoadCallback handles the response. The request is non-blocking, so the loading
        // view stays up meanwhile.
        final ServiceRequest<SlotDetails> request = new ServiceRequest<SlotDetails>(new SlotDetailsLoadCallback(this));
        // No progress indicator is shown for this request, because the layout's loading view is
        // already visible.
        request.setShowProgress(false);
        request.setServiceType(ServiceType.MyChart_2011_Service);
        // The body is the SlotReviewRequest XML from buildSlotReviewRequest, sent for the
        // session's local user index.
        request.sendRequest("scheduling/slotReview", buildSlotReviewRequest(), Session.getLocalUserIndex());
    }

    private void setupListeners()
    {
        commentsField.setOnKeyListener(new SlotReviewKeyListener(this));
        commentsField.addTextChangedListener(new CommentTextWatcher(this));
        // Comments are capped at 100 characters, and the toast message gets the same 100 as its
        // argument. A character set filter applies as well.
        commentsField.setFilters(new InputFilter[]{new MaxLengthToastFilter(this, 100,
                getString(R.string.wp_slotreview_maxcommentslength, String.valueOf(100))),
                new CharacterSetInputFilter(this)});
        // The text and its icon button get separate listener objects for both the phone row and
        // the directions row.
        phoneText.setOnClickListener(new SlotReviewPhoneListener(this));
        phoneButton.setOnClickListener(new SlotReviewPhoneListenerAlt(this));
        directionsText.setOnClickListener(new SlotReviewDirectionsListener(this));
        mapButton.setOnClickListener(new SlotReviewDirectionsListenerAlt(this));
        scheduleButton.setOnClickListener(new SlotReviewScheduleListener(this));
    }

    /**
     * Scheduling is refused before details load, and it is refused when comments are required but
     * blank; for example, required comments of only spaces return false.
     */
    final boolean canSchedule()
    {
        if (slotData == null)
            return false;
        if (!slotData.isCommentsRequired())
            return true;
        return !StringUtils.isBlank(commentsField.getText().toString());
    }

    //endregion

    //region Event callbacks

    public void directionsPressed(View view)
    {
        BrandedViewUtil.playPulseAnimation(view);
        // Directions open only when at least one resource exists.
        if (slotData.getResources() != null && !slotData.getResources().isEmpty())
        {
            // Only the first resource's department address is used, passed as its string form to
            // openLinkFromView.
            DepartmentProviderParser resource = slotData.getResources().get(0);
            String address = resource.getDepartment().getAddress().toString();
            AuthState.openLinkFromView(this, address, "for scheduling appointment", view);
        }
    }

    public void phonePressed(View view) {
        BrandedViewUtil.playPulseAnimation(view);
        // This dials the phone number of the first resource's department.
        DepartmentProviderParser resource = slotData.getResources().get(0);
        String phoneNumber = resource.getDepartment().getPhoneNumber();
        AuthState.dialPhone(this, phoneNumber);
    }

    public void schedulePressed(View view)
    {
        // This covers both cases where canSchedule is false, missing details and blank required
        // comments, and either one shows the comments-required message.
        if (!canSchedule())
        {
            showErrorMessage(R.string.wp_slotreview_commentsrequired);
            return;
        }

        // Unlike loadData's request, this one is built with the activity and the scheduling
        // message string, and SlotReviewCallback handles the response.
        final ServiceRequest<PostAppointmentResponse> request =
                new ServiceRequest<PostAppointmentResponse>
                        (this, getString(R.string.wp_slotreview_scheduling),
                                new SlotReviewCallback(this));
        request.setServiceType(ServiceType.MyChart_2011_Service);
        // The raw comment text goes to buildPostRequest, which wraps it in CDATA.
        request.sendRequest("scheduling/post", buildPostRequest(commentsField.getText().toString()), Session.getLocalUserIndex());
    }

    //endregion

    //region Helper methods

    void navigateAfterSchedule(String appointmentCSN) {
        // Tell the user that the appointment was scheduled.
        Toast.makeText(this, getString(R.string.wp_slotreview_scheduled), Toast.LENGTH_LONG).show();
        ArrivalMonitor.setInProgress(false);

        // Navigate according to where scheduling was started from.
        Intent navigateIntent;
        switch (origin) {
            case MAIN_ACTIVITY: {
                navigateIntent = MyChartManager.getMainActivityIntentInternal(this);
                break;
            }
            case APPOINTMENTS_ACTIVITY: {
                // The appointments origin opens the new appointment by its CSN. The library origin
                // passes both the CSN and the origin on to ScheduleStartActivity's completion
                // intent.
                navigateIntent = AppointmentIntents.createAppointmentIntent(this, appointmentCSN);
                break;
            }
            case LIBRARY: {
                navigateIntent = ScheduleStartActivity.createCompleteIntent(this, appointmentCSN, origin);
                break;
            }
            default: {
                // Any other origin leaves no target, so the screen just finishes.
                navigateIntent = null;
            }
        }

        // Without a target intent, just close this screen.
        if (navigateIntent != null) {
            // setFlags replaces any flags the factory set. CLEAR_TOP removes the activities above
            // an existing instance of the target from the task.
            navigateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(navigateIntent);
        } else {
            finish();
        }
    }

    private String buildSlotReviewRequest()
    {
        // The root element carries the 2011 service namespace, the same one buildPostRequest uses.
        final StringBuilder builder =
                new StringBuilder()
                        .append(XmlUtils.openTagWithNamespace("SlotReviewRequest",
                                ServiceType.MyChart_2011_Service));
        // The shared body is placed between the root tags.
        appendXml(builder);
        builder.append(XmlUtils.closeTag("SlotReviewRequest"));
        return builder.toString();
    }

    private String buildPostRequest(String comments)
    {
        final StringBuilder sb =
                new StringBuilder()
                        .append(XmlUtils.openTagWithNamespace("PostAppointmentRequest",
                                ServiceType.MyChart_2011_Service));
        appendXml(sb);
        // State explicitly that the comments should be parsed as only cdata and not html
        comments = "<![CDATA[" + comments.replace("]]>", "]]&gt;") + "]]>";
        sb.append(XmlUtils.wrapElement("Comments", comments));
        sb.append(XmlUtils.closeTag("PostAppointmentRequest"));
        return sb.toString();
    }

    private void appendXml(StringBuilder builder)
    {
        // The body is written in the order reason index, UseTeams, ProviderDepartments, then the
        // slot's own XML.
        builder.append(XmlUtils.wrapElement("ReasonForVisitIndex", Long.toString(reasonIndex)));
        builder.append(XmlUtils.wrapElement("UseTeams", "false")); // Always false
        builder.append(XmlUtils.openTag("ProviderDepartments"));
        // For example, {"P1": ["D1", "D2"]} gives one SlotRequestProvider with ProviderID P1 and
        // two SlotDepartment entries. With several providers, the element order follows HashMap
        // iteration order.
        for (String providerId : providerIds.keySet())
        {
            builder.append(XmlUtils.openTag("SlotRequestProvider"));
            builder.append(XmlUtils.wrapElement("ProviderID", providerId));
            builder.append(XmlUtils.openTag("Departments"));
            for (String departmentId : providerIds.get(providerId))
            {
                builder.append(XmlUtils.openTag("SlotDepartment"));
                builder.append(XmlUtils.wrapElement("ID", departmentId));
                // Departments are sent with an empty name
                builder.append(XmlUtils.wrapElement("Name", ""));
                builder.append(XmlUtils.closeTag("SlotDepartment"));
            }
            builder.append(XmlUtils.closeTag("Departments"));
            builder.append(XmlUtils.closeTag("SlotRequestProvider"));
        }
        builder.append(XmlUtils.closeTag("ProviderDepartments"));
        slot.appendXml(builder);
    }

    private void bindProvider(Provider provider, ProviderImageView photoView)
    {
        AuthState.setText(providerText, provider.getName());
        // The photo is shown only when a cached image exists for the provider; otherwise it is
        // hidden and only the name is set.
        if (ProviderImageView.hasCachedImage(provider))
        {
            photoView.setVisibility(View.VISIBLE);
            photoView.loadImage(provider, provider.getName());
        }
        else
        {
            photoView.setVisibility(View.GONE);
        }
    }

    private void showDateTime()
    {
        // Date and time are shown only when both are present; otherwise the whole row is hidden.
        if (slotData.getTime() != null && slotData.getDate() != null)
        {
            String date = MyChartDateUtil.formatDateStyle(null, slotData.getDate(), DateFormatType.FULL);
            String time = MyChartDateUtil.formatDateStyle(null, slotData.getTime(), DateFormatType.TIME);
            // The date in FULL style and the time in TIME style fill the datetime string, date
            // first.
            dateTimeText.setText(getString(R.string.wp_slotreview_datetime, date, time));
        }
        else
        {
            dateTimeText.setVisibility(View.GONE);
        }
    }

    private void showDepartment() {
        if (slotData.getResources() != null && slotData.getResources().size() > 0)
        {
            // Only the first resource's department and provider are shown, even when there are
            // several.
            final DepartmentProviderParser resource = slotData.getResources().get(0);
            final Department department = resource.getDepartment();
            final Provider provider = resource.getProvider();
            final String visitTypeName = slotData.getReasonForVisit().getName();
            AuthState.setText(visitTypeText, visitTypeName);
            final String departmentName = department.getName();
            AuthState.setText(departmentText, departmentName);
            final String departmentAddressString = department.getAddress().toString();

            // A blank address hides the text and the map button together, and the phone check
            // below does the same for its pair.
            if (!StringUtils.isBlank(departmentAddressString))
            {
                directionsText.setText(departmentAddressString);
                directionsText.setVisibility(View.VISIBLE);
                mapButton.setVisibility(View.VISIBLE);
            }
            else
            {
                directionsText.setVisibility(View.GONE);
                mapButton.setVisibility(View.GONE);
            }
            final String departmentPhoneNumber = department.getPhoneNumber();
            if (!StringUtils.isBlank(departmentPhoneNumber))
            {
                phoneText.setText(departmentPhoneNumber);
                phoneText.setVisibility(View.VISIBLE);
                phoneButton.setVisibility(View.VISIBLE);
            }
            else
            {
                phoneText.setVisibility(View.GONE);
                phoneButton.setVisibility(View.GONE);
            }
            final ProviderImageView imageView = (ProviderImageView)findViewById(R.id.SlotReview_Providerphoto);
            // A null provider hides both the name and the photo.
            if (provider != null)
                bindProvider(provider, imageView);
            else
            {
                providerText.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        }
        else
        {
            // With no resources, every detail row is hidden.
            visitTypeText.setVisibility(View.GONE);
            departmentText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            phoneButton.setVisibility(View.GONE);
            directionsText.setVisibility(View.GONE);
            mapButton.setVisibility(View.GONE);
            providerText.setVisibility(View.GONE);
            // Leave the photo view visibility unchanged
        }
    }

    private String getWarningText(String warningText)
    {
        String retVal;

        // Known warning codes are matched case-insensitively and replaced with localized text; any
        // other warning is shown as the server sent it, so "ReferralRequired" maps while "other"
        // stays "other".
        if (warningText.equalsIgnoreCase("referralrequired"))
        {
            retVal = getString(R.string.wp_slotreview_referralrequired);
        }
        else if (warningText.equalsIgnoreCase("servicenotcovered"))
        {
            retVal = getString(R.string.wp_slotreview_servicenotcovered);
        }
        else if (warningText.equalsIgnoreCase("provoutofnetwork"))
        {
            retVal = getString(R.string.wp_slotreview_provoutofnetwork);
        }
        else
        {
            retVal = warningText;
        }

        return retVal;
    }

    private void showWarnings()
    {
        if (!slotData.getWarnings().isEmpty())
        {
            StringBuilder sb = new StringBuilder();

            // Make a newline-separated list of warning messages
            for (String warning : slotData.getWarnings())
            {
                sb.append(getWarningText(warning));
                sb.append("\n");
            }

            // trim drops the trailing newline after the last warning before the list is put into
            // the warning format string.
            String warningMessage = String.format(getString(R.string.wp_slotreview_warning), sb.toString().trim());
            warningsText.setText(warningMessage);
        }
        else
        {
            warningsText.setVisibility(View.GONE);
        }
    }

    private void showError()
    {
        final String errorCode = slotData.getErrorCode();
        int stringId;
        // Known error codes are matched case-insensitively. Any other code gives -1, which
        // showLoadError turns into the generic server error message.
        if (errorCode.equalsIgnoreCase("slottaken"))
        {
            stringId = R.string.wp_slotreview_slottaken;
        }
        else if (errorCode.equalsIgnoreCase("duplicatevisit"))
        {
            stringId = R.string.wp_slotreview_duplicatevisit;
        }
        else if (errorCode.equalsIgnoreCase("anotherappt"))
        {
            stringId = R.string.wp_slotreview_anotherappt;
        }
        else
        {
            stringId = -1;
        }

        showLoadError(stringId);
    }

    private void showLoadError(int messageId)
    {
        // The -1 marker from showError selects the generic server error string, and every other ID
        // is shown as given.
        showErrorDialog(R.string.wp_generic_failure_title, messageId == -1 ? R.string.wp_generic_servererror : messageId, true);
    }

    private void showInstructions()
    {
        if (StringUtils.isBlank(slotData.getSchedulingInstructions()))
        {
            // A blank value hides the whole instructions card, not just the text view.
            findViewById(R.id.SlotReview_InstructionsCard).setVisibility(View.GONE);
        }
        else
        {
            instructionsText.setText(slotData.getSchedulingInstructions());
        }
    }

    void setScheduleEnabled(boolean enabled)
    {
        scheduleButton.setPseudoEnabled(enabled);
    }

    //endregion

    //region Static intent-creation methods

    public static Intent createIntent(Context context, Slot slot, long reasonIndex, HashMap<String, ArrayList<String>> providerIds,
                                      ScheduleStartActivity.ScheduleOrigin origin)
    {
        // The extra keys here must match the ones onCreate reads; the slot travels as a
        // Parcelable, and the map and the origin travel as Serializables.
        final Intent intent = new Intent(context, SlotReviewActivity.class);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotReviewActivity.intent_extra_slot", slot);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotReviewActivity.intent_extra_reason_index", reasonIndex);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotReviewActivity.intent_extra_provider_ids", providerIds);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotReviewActivity.EXTRA_ORIGIN", origin);
        return intent;
    }
    //endregion
}
