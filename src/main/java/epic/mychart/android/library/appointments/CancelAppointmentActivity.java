/*
 * Drives the cancel-appointment screen in one of two modes chosen in onCreate. A direct cancel
 * first fetches linked appointments and cancel reasons; a cancel request shows the form at once.
 * loadData starts the flow, and for direct cancels a linked-appointments callback stores the
 * result, sets linkedLoaded and calls displayData, which fills the reason picker and the linked
 * list. Both paths fill canceledApptKeys, the CSNs that buildCancelRequest writes into the XML
 * that submitCancellation sends. handleCancelResponse reads the reply and on success returns those
 * keys with result code 101 before finishing.
 */
package epic.mychart.android.library.appointments;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.CancelReason;
import epic.mychart.android.library.appointments.Models.LinkedAppointments;
import epic.mychart.android.library.appointments.Services.CancelAppointmentResponse;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.customviews.SingleChoiceSelector;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.general.AuditItem;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.messages.MaxLengthToastFilter;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CancelAppointmentActivity extends TitledMyChartActivity implements TextWatcher
{
    /**
     * Bundle key for the reason picker's selected index. saveState writes it and restoreData reads
     * it back.
     */
    private static final String PARCEL_SELECTEDREASON = "PARCEL_SELECTEDREASON";

    /**
     * Reasons from the linked-appointments response after the blank first entry is removed. Picker
     * index i maps to entry i when the cancellation is submitted.
     */
    private List<CancelReason> cancelReasons;
    /**
     * CSNs of every appointment the request will cancel. loadData and bindLinkedAppointments clear
     * and refill it, buildCancelRequest writes one XML entry per key, and a successful reply
     * returns it to the caller.
     */
    private final ArrayList<String> canceledApptKeys = new ArrayList<>();
    /**
     * Picker index restored from saved state and applied in displayData; -1 means nothing is
     * selected.
     */
    private int selectedReason = -1;
    private Appointment appointment;

    /**
     * Package-private so the linked-appointment callbacks can store their result here. It is also
     * handed to the base class in createHostState to survive recreation.
     */
    LinkedAppointments linkedAppointments;
    /**
     * The callbacks set this once a response arrives. onCancelClicked ignores direct-cancel clicks
     * until it is true.
     */
    boolean linkedLoaded;

    /**
     * True once restoreRetainedData has received a retained LinkedAppointments, which lets
     * isDataLoaded count direct-cancel data as present after recreation.
     */
    private boolean hasLinkedAppointments;
    private boolean isDirCancel;
    /**
     * Set when a saved Bundle was restored. Request mode counts as loaded only when this is set.
     */
    private boolean restored;

    private View loadingView;
    private View cancelViews;

    SingleChoiceSelector reasonPicker;
    private EditText messageBody;
    CustomButton cancelButton;

    private LinearLayout linkedAppointmentsRoot;
    private TextView linkedAppointmentsHeader;
    LinearLayout linkedAppointmentsContainer;

    /**
     * Set at the end of displayData and reported by isDataDisplayed.
     */
    private boolean viewsShown;

    /**
     * Collects the reason and the comment, picks the service method by mode, and sends the XML
     * from buildCancelRequest. The reply reaches handleCancelResponse through
     * CancelResponseCallback.
     */
    private void submitCancellation()
    {
        String message = messageBody.getText().toString();
        String reason = "";

        if (isDirCancel)
        {
            int selectedReasonIndex = reasonPicker.getSelectedIndex();
            // With no selection the reason stays the empty string, which is still written as the
            // Reason element.
            if (selectedReasonIndex != -1)
            {
                reason = cancelReasons.get(selectedReasonIndex).getObjectId();
            }

            // When the server disallows comments, the Comment element is empty whatever the text
            // box holds.
            if (!linkedAppointments.isAllowComments())
            {
                message = "";
            }

        }
        else if (Session.isChildProxy() && !Session.isFinlandEnv())
        {
            // Proxy access - prepend the proxy notice.
            String proxyNotice = getString(R.string.wp_compose_messagesentbyproxynotice, Session.getUser().getPreferredName(), PatientAccessNames.getDisplayName
                    (Session.getCurrentPatientAccess()));
            // For example, a typed comment of 'Running late' is sent as the proxy notice, a blank
            // line, then 'Running late'.
            message = proxyNotice + "\n\n" + message;
        }

        // Direct cancels and cancel requests use different service methods.
        String method = isDirCancel ? "cancelAppointment" : "cancelAppointmentRequest";

        // Execute the cancel request.
        ServiceRequest<String> cancelRequest = new ServiceRequest<>(this, getString(R.string.wp_cancelappt_canceling), new CancelResponseCallback(this));
        String requestBody = buildCancelRequest(reason, message);
        cancelRequest.sendRequest(method, requestBody, Session.getLocalUserIndex());
    }

    /**
     * Returns the container's natural height for the expand animation. It measures the container
     * directly, without waiting for layout, so a container that is still GONE can be sized.
     */
    private int measureContainerHeight()
    {
        // Measure the container to find the full height of its content, even while it's hidden.

        // Give the container an available width from the root.
        int parentWidth = linkedAppointmentsRoot.getWidth();
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);

        // Set layout params on the container if it has none.
        if (linkedAppointmentsContainer.getLayoutParams() == null)
        {
            linkedAppointmentsContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
        }
        int horizontalPadding = linkedAppointmentsRoot.getPaddingLeft() + linkedAppointmentsRoot.getPaddingRight();
        int childWidth = linkedAppointmentsContainer.getLayoutParams().width;
        // For a MATCH_PARENT container this gives an exact spec of the root width minus its
        // padding. For example, a 1080 px root with 32 px of padding on each side gives 1016 px.
        int containerWidth = ViewGroup.getChildMeasureSpec(measuredWidth, horizontalPadding, childWidth);

        // Measure the container inside
        linkedAppointmentsContainer.measure(containerWidth, 0);
        return linkedAppointmentsContainer.getMeasuredHeight();
    }

    /**
     * Chooses between two services. With the XORG_TELEHEALTH feature it uses the 2018 service,
     * whose reply comes wrapped in an organization filter; otherwise it uses the older object
     * request. Both callbacks end by storing the result and calling displayData.
     */
    private void loadLinkedAppointments()
    {
        String apptCsn = appointment.getCsn();
        if (Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.XORG_TELEHEALTH))
        {
            loadLinkedAppointmentsFromResponse(apptCsn);
        }
        else
        {
            ServiceRequest<LinkedAppointments> linkedAppointmentsServiceRequest
                    = new ServiceRequest<>(this, new LinkedAppointmentsCallback(this));
            linkedAppointmentsServiceRequest.requestObject("linkedAppointments",
                                                             new String[] {apptCsn},
                                                             LinkedAppointments.class,
                                                             "LinkedAppointments", -1);
        }
    }

    /**
     * Runs from displayData for direct cancels only, after linkedAppointments is set. It applies
     * the server's comment and reason rules, builds the linked list, and fills the reason picker.
     */
    private void populateReasons()
    {
        if (linkedAppointments.isAllowComments())
        {
            messageBody.setVisibility(View.VISIBLE);
        }

        // If a cancellation reason is required, prompt for it and keep the button disabled until one is selected.
        if (!linkedAppointments.isCancelReasonRequired())
        {
            // Not required, so enable the button immediately.
            setCancelEnabled(true);
        }
        else
        {
            // The prompt text marks the reason as required. The button stays pseudo-disabled until
            // CancelButtonEnableListener fires, and onCancelClicked still blocks a submit with no
            // selection.
            reasonPicker.getTextView().setText(R.string.wp_cancelappt_selectcancelreasonrequired);
            setCancelEnabled(false);
        }

        // Refills canceledApptKeys from the linked response before any submit can run.
        bindLinkedAppointments();

        // Populate the cancellation reasons, if they exist
        if (linkedAppointments.getCancelReasons() != null)
        {
            cancelReasons = linkedAppointments.getCancelReasons().getItems();

            // Don't show the reason text box if there are no cancel reasons to display.
            if (cancelReasons.size() > 0)
            {
                // Remove the empty placeholder entry if it exists.
                if (cancelReasons.get(0).getName().length() == 0)
                {
                    // The blank entry must be removed before the labels are built, so that picker
                    // indexes line up with cancelReasons in submitCancellation. For example, ['',
                    // 'Feeling better', 'Conflict'] becomes two items, and index 1 is 'Conflict'.
                    cancelReasons.remove(0);
                }

                // The size only sets the initial capacity; the list ends up with one label per
                // remaining reason.
                List<String> items = new ArrayList<>(linkedAppointments.getCancelReasons().getItems().size());
                for (CancelReason reason : cancelReasons)
                {
                    // The name is what the picker shows as the label.
                    items.add(reason.getName());
                }

                reasonPicker.setItems(items);

                // Tapping the reason text opens the picker through ReasonClickListener.
                reasonPicker.getTextView().setOnClickListener(new ReasonClickListener(this));
                // Lifts the pseudo-disabled state set above for a required reason.
                reasonPicker.setClickListener(new CancelButtonEnableListener(this));

                // The reason row stays hidden when the response carries no reasons.
                findViewById(R.id.wp_reason_root).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the header fields from the appointment, sets the comment filters and the button label,
     * and sets the button's starting state by mode. initialize calls it before any linked data
     * loads.
     */
    @SuppressLint("SetTextI18n")
    private void bindAppointmentDetails()
    {
        // Set the title of the activity programmatically.
        SpringboardFeature item = SpringboardFeature.APPOINTMENTS_LIST;
        setTitle(item.getName(this));

        TextView textView = findViewById(R.id.CancelAppt_ApptTitle);
        textView.setText(appointment.getAppointmentType().getString(this));
        textView.setTextColor(Session.getServerColor5());

        textView = findViewById(R.id.CancelAppt_ProviderName);
        textView.setTextColor(Session.getServerColor5());
        String providerStr = null;
        if (appointment.getProvider() != null)
        {
            providerStr = appointment.getProvider().getName();
        }
        // Null is passed when there is no provider, leaving the empty case to setTextOrHide; the
        // date, time and department labels below follow the same pattern.
        AuthState.setTextOrHide(textView, providerStr);

        textView = findViewById(R.id.CancelAppt_DateLabel);
        Date dateTime = appointment.getDateTime();
        String dateStr = null;
        if (dateTime != null)
        {
            // E-visits show an expected-date phrase with the weekday. Other appointments show a
            // full date only when they have a scheduled time; otherwise the label receives null.
            if (appointment.hasEVisit())
            {
                dateStr = getString(R.string.wp_ed_visit_expected_date,
                                    MyChartDateUtil.formatDateInZone(this,
                                                               dateTime,
                                                               MyChartDateUtil.DateFormatType.DAY_IN_WEEK_AND_FULL_MONTH,
                                                               appointment.getTimeZone()));
            }
            else if (AppointmentDisplayUtils.hasScheduledTime(appointment))
            {
                dateStr = MyChartDateUtil.formatDateInZone(this, dateTime, MyChartDateUtil.DateFormatType.FULL, appointment.getTimeZone());
            }
        }
        AuthState.setTextOrHide(textView, dateStr);

        textView = findViewById(R.id.CancelAppt_TimeLabel);
        String timeStr = null;
        // E-visits get no time line. For other appointments, an arrival time takes precedence over
        // the expected time.
        if (!appointment.hasEVisit())
        {
            if (appointment.hasArrivalTime())
            {
                timeStr = AppointmentDisplayUtils.getArrivalTimeText(this, appointment);
            }
            else
            {
                timeStr = AppointmentDisplayUtils.getExpectedTimeText(this, appointment);
            }
        }
        AuthState.setTextOrHide(textView, timeStr);

        textView = findViewById(R.id.CancelAppt_DepartmentLabel);
        String locationStr = null;
        // The department name is shown only for check-in-eligible appointments that have a
        // department.
        if (AppointmentDisplayUtils.isCheckInEligible(appointment) && appointment.getDepartment() != null)
        {
            locationStr = appointment.getDepartment().getName();
        }

        AuthState.setTextOrHide(textView, locationStr);

        int commentLimit = 1000; // maximum comment length

        // The length filter caps comments at 1000 characters and shows the warning formatted with
        // that limit. The character-set filter runs after it.
        messageBody.setFilters(new InputFilter[] {
                new MaxLengthToastFilter(this, commentLimit,
                                         String.format(getString(R.string.wp_cancelappt_commentlengthwarning),
                                                       String.valueOf(commentLimit))),
                new CharacterSetInputFilter(this)
        });

        // Set the number of appointments in the cancel button label
        if (appointment.hasEVisit())
        {
            cancelButton.setText(R.string.wp_visit_cancel_button_caption);
        }
        else
        {
            // The plural label counts the component appointments, or uses 1 when there are none.
            // For example, three components select the plural form for 3.
            int count = appointment.hasComponentAppointments() ? appointment.getComponentAppointments().size() : 1;
            cancelButton.setText(getResources().getQuantityString(R.plurals.wp_appointment_cancel_appointment_button_title, count));
        }

        if (!isDirCancel)
        {
            // For appt requests, we can skip making a linked appointments call
            // So we don't need to wait for linked appointments before enabling the cancel button
            setCancelEnabled(true);
            messageBody.setVisibility(View.VISIBLE);
        }
        // For direct cancel, the button is enabled or a reason prompted once linked appointments load and populateReasons() runs
        else
        {
            // A direct cancel stays pseudo-disabled until populateReasons applies the reason rule.
            setCancelEnabled(false);
        }
    }

    /**
     * Builds the rows for related appointments and the CSNs to cancel. With components, for
     * example components A and B with linked B and C, the rows are A, B, C and all three are keys.
     * Without components, for example selected X with linked Y and Z, the rows are Y and Z but the
     * keys are X, Y, Z, so the header shows 2.
     */
    private void bindLinkedAppointments()
    {
        ItemCollection<Appointment> linkedAppts = linkedAppointments.getAppointments();
        ArrayList<Appointment> linkedApptsList = new ArrayList<>();
        if (linkedAppts != null)
        {
            linkedApptsList.addAll(linkedAppts.getItems());
        }

        canceledApptKeys.clear();
        ArrayList<Appointment> allLinkedAppointments = new ArrayList<>();

        if (appointment.hasComponentAppointments())
        {
            // Start with the component appointments, then add the linked ones not already listed
            allLinkedAppointments.addAll(appointment.getComponentAppointments());
            // UnlistedAppointmentPredicate drops linked appointments already in the list. It uses
            // contains, which relies on Appointment equality.
            allLinkedAppointments.addAll(ListUtil.filter(linkedApptsList,
                                                         new UnlistedAppointmentPredicate(this, allLinkedAppointments)));
            canceledApptKeys.addAll(ListUtil.map(allLinkedAppointments, new LinkedAppointmentIdMapping(this)));
        }
        else
        {
            allLinkedAppointments.addAll(linkedApptsList);
            // Without component appointments, the selected appointment is canceled along with the linked ones
            canceledApptKeys.add(appointment.getCsn());
            canceledApptKeys.addAll(ListUtil.map(linkedApptsList, new AppointmentIdMapping(this)));
        }

        // Only show the section when there are linked appointments
        if (allLinkedAppointments.size() > 0)
        {
            linkedAppointmentsRoot.setVisibility(View.VISIBLE);
            // The header count is the number of rows, which leaves out the selected appointment in
            // the no-component case.
            linkedAppointmentsHeader.setText(getString(R.string.wp_linked_appointment_cancellation_related_text,
                                                       Integer.toString(allLinkedAppointments.size())));

            LinearLayout linkedApptsContainer = findViewById(R.id.wp_linked_appointments_row_container);

            for (Appointment linkedAppointment : allLinkedAppointments)
            {
                View row = createLinkedAppointmentRow(linkedApptsContainer, linkedAppointment);
                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                          ViewGroup.LayoutParams.WRAP_CONTENT);
                linkedApptsContainer.addView(row, rowLayoutParams);
            }

            // Start collapsed; the header toggles the container open and closed.
            linkedApptsContainer.setVisibility(View.GONE);
            // The toggle listener checks the container's visibility to choose between expanding
            // (refreshPatientHeader) and collapsing (setupFooter).
            linkedAppointmentsHeader.setOnClickListener(new LinkedAppointmentsToggleListener(this, linkedApptsContainer));
        }
        else
        {
            linkedAppointmentsRoot.setVisibility(View.GONE);
        }
    }

    private void setupListeners()
    {
        // Cancel clicks go through onCancelClicked, which holds the loading and reason checks.
        cancelButton.setOnClickListener(new CancelButtonClickListener(this));

        // This listener turns the button back on with setEnabled. For direct cancels,
        // populateReasons later passes a different listener to the picker.
        reasonPicker.setClickListener(new ReenableCancelButtonListener(this));
    }

    /**
     * Requests submit at once. Direct cancels are ignored until linked appointments have loaded,
     * and when a reason is required but none is picked, a warning is shown instead of submitting.
     */
    final void onCancelClicked()
    {
        if (!isDirCancel || linkedLoaded)
        {
            if (isDirCancel)
            {
                int selectedIndex = reasonPicker.getSelectedIndex();
                if (linkedAppointments.isCancelReasonRequired() && selectedIndex == -1)
                {
                    showWarning(R.string.wp_cancelappt_reasonrequiredmsg);
                    return;
                }
            }
            submitCancellation();
        }
    }

    private void showWarning(int messageId)
    {
        // Passes 0 as the title resource, so only the message id identifies the warning.
        showErrorDialog(0, messageId, false);
    }

    /**
     * The text-change hooks are empty: initialize registers the activity as a watcher, but no edit
     * changes any state.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    /**
     * Mode and reason rules in this class change the button through this method.
     * ReenableCancelButtonListener is the exception and calls setEnabled directly.
     */
    void setCancelEnabled(boolean isEnabled)
    {
        cancelButton.setPseudoEnabled(isEnabled);
    }

    /**
     * Sends the 2018-service request. The reply arrives as an OrganizationFilter whose text
     * LinkedAppointmentsResponseCallback parses.
     */
    private void loadLinkedAppointmentsFromResponse(String appointmentId)
    {
        ServiceRequest<OrganizationFilter> serviceRequest = new ServiceRequest<>(this, new LinkedAppointmentsResponseCallback(this));
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2018_Service);
        try
        {
            String requestBody = LinkedAppointments.buildRequest(appointmentId, appointment.getOrgInfo());
            serviceRequest.setResponseClass(OrganizationFilter.class);
            serviceRequest.sendRequest("linkedAppointments", requestBody, Session.getLocalUserIndex());
        }
        catch (IOException e)
        {
            // If building the body fails, the error is shown and no request is sent, so
            // linkedLoaded stays false.
            ServerResponse response = new ServerResponse();
            response.setError(e);
            showErrorResult(response, false);
        }
    }

    /**
     * Called by the linked-appointment callbacks after they set linkedLoaded. It fills the reasons
     * only for direct cancels, swaps the loading view for the form, and reapplies the saved picker
     * index.
     */
    @Override
    protected void displayData()
    {
        if (isDirCancel)
        {
            populateReasons();
        }

        loadingView.setVisibility(View.GONE);
        cancelViews.setVisibility(View.VISIBLE);

        reasonPicker.select(selectedReason);
        viewsShown = true;
    }

    /**
     * Loading starts here: direct cancels fetch linked appointments,
     * and requests show the form right away.
     */
    @Override
    public void loadData()
    {
        canceledApptKeys.clear(); // clear list before reloading
        if (isDirCancel)
        {
            loadLinkedAppointments();
        }
        else
        {
            loadingView.setVisibility(View.GONE);
            cancelViews.setVisibility(View.VISIBLE);
            // Requests need no server data. The form shows at once, and the keys come from the
            // appointment itself: each component's CSN, or else its own single CSN.
            if (appointment.hasComponentAppointments())
            {
                List<String> csns = ListUtil.map(appointment.getComponentAppointments(), new SeparateAppointmentIdMapping(this));
                canceledApptKeys.addAll(csns);
            }
            else
            {
                canceledApptKeys.add(appointment.getCsn());
            }
        }
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return viewsShown;
    }

    /**
     * Direct cancels count as loaded after a fetch, or after recreation when both retained data
     * and a saved Bundle exist. Requests count as loaded only after a Bundle restore.
     */
    @Override
    protected boolean isDataLoaded()
    {
        //noinspection SimplifiableIfStatement
        if (isDirCancel)
        {
            return (hasLinkedAppointments && restored) || linkedLoaded;
        }

        return restored;
    }

    /**
     * Hands the fetched linked appointments to the base class to keep across recreation;
     * restoreRetainedData receives them back.
     */
    @Override
    protected Object createHostState()
    {
        return linkedAppointments;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        // A null host state leaves hasLinkedAppointments unchanged, so the return value reports
        // whether data was retained.
        if (hostState != null)
        {
            linkedAppointments = (LinkedAppointments) hostState;
            hasLinkedAppointments = true;
        }

        return hasLinkedAppointments;
    }

    @Override
    protected void saveState(Bundle outState)
    {
        // The null check covers saving before initialize has created the picker; -1 then records
        // no selection.
        outState.putInt(PARCEL_SELECTEDREASON, reasonPicker != null ? reasonPicker.getSelectedIndex() : -1);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState)
    {
        // A Bundle without the key yields 0 here, not -1.
        selectedReason = savedInstanceState.getInt(PARCEL_SELECTEDREASON);
        restored = true;
    }

    /**
     * Looks up and styles the views, then binds the appointment details and the listeners. It
     * reads appointment, so onCreate must have set it first.
     */
    @Override
    protected void initialize()
    {
        View parentView = findViewById(R.id.wp_cancel_root);
        parentView.setBackgroundColor(Session.getServerColor9());

        loadingView = findViewById(R.id.wp_cancelAppt_loadingDialog);

        cancelViews = findViewById(R.id.wp_cancel_views);
        cancelViews.setBackgroundColor(Session.getServerColor9());

        TextView reasonView = findViewById(R.id.CancelAppt_Reasons);
        reasonPicker = new SingleChoiceSelector<>(reasonView, R.string.wp_cancelappt_selectcancelreason);

        messageBody = findViewById(R.id.CancelAppt_MessageBody);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            messageBody.setBackgroundResource(R.drawable.wp_text_area_border);
            // The cast requires the border drawable to be a shape drawable. setStroke then draws a
            // 1 px border in the server color.
            GradientDrawable backgroundGradient = (GradientDrawable) messageBody.getBackground();
            backgroundGradient.setStroke(1, Session.getServerColor5());
        }

        // Registers the empty TextWatcher hooks defined above.
        messageBody.addTextChangedListener(this);

        cancelButton = findViewById(R.id.CancelAppt_CancelButton);

        linkedAppointmentsRoot = findViewById(R.id.wp_linked_appointments_root);
        linkedAppointmentsHeader = findViewById(R.id.wp_linked_appointments_header_label);
        linkedAppointmentsContainer = findViewById(R.id.wp_linked_appointments_row_container);

        bindAppointmentDetails();
        setupListeners();
    }

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);

        Bundle extras = getIntent().getExtras();
        boolean hostIsDirCancel = false;
        if (extras != null)
        {
            // Get appointment details from Bundle
            appointment = extras.getParcelable("appointment");
            // Direct cancel needs the caller's flag plus either the APPTDIRCANCEL feature or an
            // external appointment that allows direct cancel. Without these the screen runs as a
            // request.
            hostIsDirCancel = extras.getBoolean("isDirCancel", false);
        }

        // Check if user can directly cancel, or not.
        isDirCancel = ((Session.currentPatientHasFeature("APPTDIRCANCEL") || (appointment.isOrgExternal() && appointment.canCancelDirect())) && hostIsDirCancel);

        // If the user should not even have access to either cancel dialog, just stop this activity.
        if (!Session.currentPatientHasFeature("APPTCANCEL") && !Session.currentPatientHasFeature("APPTDIRCANCEL") && !appointment.isOrgExternal() && (appointment.canCancelDirect() || appointment.canCancelRequest()))
        {
            // Finishes when the patient has neither cancel feature, the appointment is not
            // external, and the appointment allows either a direct cancel or a request.
            finish();
            return;
        }

        // This is the default result until handleCancelResponse replaces it with code 101 on
        // success.
        setResult(RESULT_CANCELED, new Intent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A back press logs a 'did not cancel' audit of the direct-cancel type in either mode,
        // then proceeds as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            AuditItem auditItem = new AuditItem(AuditItem.AuditType.AppointmentDirCancel, AuditItem.AuditAction.Put, "did not cancel");
            AuthState.logAudit(auditItem);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_apt_cancel_appointment;
    }

    /**
     * Collapses the linked list by animating from its current height down to 0 over 250 ms. Each
     * animated value goes to CollapseAnimationListener.
     */
    public void setupFooter()
    {
        // Collapse the container down to size 0
        ValueAnimator collapseAnimator = ValueAnimator.ofInt(linkedAppointmentsContainer.getHeight(), 0);
        collapseAnimator.addUpdateListener(new CollapseAnimationListener(this));
        collapseAnimator.setDuration(250);
        collapseAnimator.start();
    }

    /**
     * Expands the linked list: it makes the container visible, measures its full height, then
     * animates from 0 to that height over 250 ms through ExpandAnimationListener.
     */
    public void refreshPatientHeader()
    {
        linkedAppointmentsContainer.setVisibility(View.VISIBLE);

        // Expand
        int adjustedMeasuredHeight = measureContainerHeight();
        ValueAnimator expandAnimator = ValueAnimator.ofInt(0, adjustedMeasuredHeight);
        expandAnimator.addUpdateListener(new ExpandAnimationListener(this, adjustedMeasuredHeight));
        expandAnimator.setDuration(250);
        expandAnimator.start();
    }

    /**
     * Parses the XML in the appointment cancel response, and updates displays with the appropriate message.
     *
     * @param xml The server's response from the xml web service.
     */
    void handleCancelResponse(String xml)
    {
        // If the response failed..
        if (xml == null)
        {
            // Log the audit item.
            int cancelFailureMessage;
            // A null reply counts as a failure. The message depends on whether the appointment is
            // an e-visit, and an audit entry records the failure.
            if (appointment.hasEVisit())
            {
                cancelFailureMessage = R.string.wp_visit_cancel_fail_generic;
            }
            else
            {
                cancelFailureMessage = R.string.wp_cancelappt_failure;
            }
            AuthState.logAudit(new AuditItem(AuditItem.AuditType.AppointmentCancel, AuditItem.AuditAction.Put, "failed to cancel appointment"));
            showErrorMessage(cancelFailureMessage);
            return;
        }

        // If the response was successful..
        CancelAppointmentResponse cancelResponse = XmlUtils.parseObject(xml, "boolean", CancelAppointmentResponse.class);

        // The reply is parsed from its boolean element. When success is false, the screen offers a
        // call to the clinic or shows an error dialog.
        if (cancelResponse.getSuccess())
        {
            // On success the caller gets code 101 with the canceled CSNs and the mode, plus a
            // toast that matches the mode and visit type. The patient data is refreshed before the
            // screen finishes.
            ArrivalMonitor.setInProgress(false);
            Intent data = new Intent();
            data.putExtra("extras_canceled_appts", canceledApptKeys);
            data.putExtra("isDirCancel", isDirCancel);
            setResult(101, data);

            if (isDirCancel)
            {
                if (appointment.hasEVisit())
                {
                    Toast.makeText(this, R.string.wp_visit_cancelled_direct_popup_message, Toast.LENGTH_LONG).show();
                }
                else
                {
                    int count = appointment.hasComponentAppointments() ? appointment.getComponentAppointments().size() : 1;

                    Toast.makeText(this,
                                   getResources().getQuantityString(R.plurals.wp_appointment_direct_cancellation_succeeded_alert_message, count),
                                   Toast.LENGTH_LONG)
                            .show();
                }
            }
            else
            {
                // If it is an appt request, display success message.
                Toast.makeText(this, R.string.wp_cancelappt_requestcancelconfirm, Toast.LENGTH_LONG).show();
            }

            //Refresh appointments on the appointment list screen, we want it to be fetched from server.
            AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
            finish();
        }
        else
        {
            // Offer to call the clinic
            if (appointment != null && appointment.hasDisplayLocation())
            {
                // The display location is used as the number to call. PhoneCallDialogListener
                // dials on yes and finishes the screen on dismiss.
                final String phoneNumber = appointment.getDisplayLocation();
                Object[] objs = new Object[] { phoneNumber };
                int alertMessageResId = appointment.hasEVisit() ? R.string.wp_visit_cancel_phone_alert_message : R.string.wp_futureappointment_calltocancel;

                DialogUtils.showYesNoAlert(this,
                                           null,
                                           getString(alertMessageResId, objs),
                                           getString(R.string.wp_futureappointment_makecall),
                                           getString(R.string.wp_futureappointment_donotmakecall),
                                           new PhoneCallDialogListener(this, phoneNumber));
            }
            else
            {
                // Without a display location, an error dialog reports a visit or appointment
                // failure.
                int cancelFailedTitle = R.string.wp_cancelappt_attempt_failure_title;

                int msgId;
                if (appointment.hasEVisit())
                {
                    msgId = R.string.wp_cancelvisit_attempt_failure_message;
                }
                else
                {
                    msgId = R.string.wp_cancelappt_attempt_failure_message;
                }

                // Show a dialog explaining the error.
                showErrorDialog(cancelFailedTitle, msgId, true);
            }
        }
    }

    /**
     * Static helper method to create an intent to launch the cancel appointments activity.
     *
     * @param context The context to launch the activity from
     * @param appointment The appointment to cancel.
     * @param isDirCancel Whether or not to make a direct cancellation
     * @return An Intent that can be used to start an activity
     */
    public static Intent createIntent(Context context, Appointment appointment, boolean isDirCancel)
    {
        Intent intent = new Intent(context, CancelAppointmentActivity.class);
        // These extra keys must match the ones onCreate reads.
        intent.putExtra("appointment", appointment);
        intent.putExtra("isDirCancel", isDirCancel);
        return intent;
    }

    /**
     * Builds an XML containing information used to cancel appointments.
     *
     * @param cancelReason The reason user selected for cancellation.
     * @param message The user's message to send to the provider.
     * @return XML containing information used to cancel appointments.
     */
    private String buildCancelRequest(String cancelReason, String message)
    {
        // Returns the empty string if writing fails, after showing the error.
        String request = "";
        try
        {
            XmlWriter requestWriter = new XmlWriter(ServiceRequest.ServiceType.MyChart_2010_Service);

            // Begin building the XML.
            requestWriter.startDocumentUtf8();
            requestWriter.startTag("CancelAppointment");

            requestWriter.startTag("Appointments");

            // Writes one entry per CSN in canceledApptKeys, so the keys must be filled before
            // submit. For example, keys X and Y produce two AppointmentToRequestCancel elements.
            for (String apptKey : canceledApptKeys)
            {
                requestWriter.startTag("AppointmentToRequestCancel");
                requestWriter.writeElement("Dat", apptKey);
                requestWriter.endTag("AppointmentToRequestCancel");
            }

            // End XML tag "Appointments".
            requestWriter.endTag("Appointments");

            requestWriter.writeElement("Reason", cancelReason);
            requestWriter.writeElement("Comment", message);
            requestWriter.writeElement("IsExternal", String.valueOf(appointment.isOrgExternal()));
            requestWriter.writeElement("OrganizationId", appointment.getOrgInfo().getOrganizationId());
            // SeparateMessages is true exactly when the appointment has component appointments.
            requestWriter.writeElement("SeparateMessages", String.valueOf(appointment.hasComponentAppointments()));

            if (!isDirCancel)
            {
                // Only cancel requests carry a subject line.
                requestWriter.writeElement("CancellationSubject", getString(R.string.wp_appointment_cancel_request_subject));
            }

            // End the XML tag "CancelAppointment".
            requestWriter.endTag("CancelAppointment");
            requestWriter.endDocument();
            request = requestWriter.toString();
        }
        catch (Exception ex)
        {
            ServerResponse errorResult = new ServerResponse();
            errorResult.setError(ex);
            showErrorResult(errorResult, false);
        }
        return request;
    }

    private View createLinkedAppointmentRow(LinearLayout container, Appointment linkedAppointment)
    {
        // Inflating with attachToRoot false lets the caller add the row with its own layout
        // params. When there is no provider, the subtitle keeps whatever text the layout gives it.
        View linkedAppointmentRow = getLayoutInflater().inflate(R.layout.wp_list_item, container, false);
        TextView titleTextView = linkedAppointmentRow.findViewById(R.id.ListItem_Title);
        TextView subTitleTextView = linkedAppointmentRow.findViewById(R.id.ListItem_SubTitle);
        TextView dateTextView = linkedAppointmentRow.findViewById(R.id.ListItem_Date);

        titleTextView.setVisibility(View.VISIBLE);
        subTitleTextView.setVisibility(View.VISIBLE);
        dateTextView.setVisibility(View.VISIBLE);

        titleTextView.setText(linkedAppointment.getAppointmentType().getString(getApplicationContext()));
        if (linkedAppointment.getProvider() != null)
        {
            subTitleTextView.setText(linkedAppointment.getProvider().getName());
        }
        // The row date uses the relative format and, unlike the header, does not pass the
        // appointment's time zone.
        dateTextView.setText(MyChartDateUtil.formatDateStyle(linkedAppointmentRow.getContext(), linkedAppointment.getDateTime(), MyChartDateUtil.DateFormatType.RELATIVE));
        return linkedAppointmentRow;
    }
}
