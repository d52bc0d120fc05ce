/*
 * Screen for writing and sending a patient message. initialize reads the message type, the
 * organization and any preset recipients from the Intent, finds the views and wires the buttons.
 * displayData then asks the server once for the data that the type needs, and sending is refused
 * until dataLoaded is true. Picked files become attachments through handleActivityResult and
 * addAttachment, within the limits stored by setAttachmentConstraints. Pressing send checks the
 * subject and body, then builds an XML request from the inputs, the chosen list entries and the
 * attachments, and sends it.
 */
package epic.mychart.android.library.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.brivitra.patientengagement.core.component.IMessageComponentAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.customobjects.ExternalFileInfo;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlWriter;

/**
 * Writes a new message (medical advice, customer service) or a reply, and sends it.
 */
public class ComposeActivity extends TitledMyChartActivity
{
    /**
     * Intent extra keys written by the makeIntent methods and read in initialize; replies also use
     * literal keys for the subject, the attachment permission and the original message id.
     */
    static final String EXTRA_MESSAGE_TYPE = "extras_messagetype";
    static final String EXTRA_PROVIDERS = "extras_providers";
    static final String EXTRA_ORGANIZATION = "extras_msgOrganization";
    static final String EXTRA_TEMPLATE_IDS = "extras_template_ids";
    /**
     * Request code for the file picker, checked again in handleActivityResult.
     */
    private static final int REQUEST_ATTACHMENT = 1;
    /**
     * Body length limit handed to MaxLengthToastFilter along with the too-long message.
     */
    private static final int MAX_BODY_LENGTH = 4000;

    /**
     * Whether the medical advice header may be shown for this patient.
     */
    static final class MedicalAdviceSettings
    {
        /**
         * Set once in initialize from whether the current patient has the MEDICALADVICE feature.
         */
        private final boolean enabled;

        MedicalAdviceSettings(boolean enabled)
        {
            this.enabled = enabled;
        }

        boolean isEnabled()
        {
            return enabled;
        }
    }

    Message.MessageType messageType;
    OrganizationInfo organization;
    /**
     * Replaced by the preset list when the Intent carries one; an empty list is what makes
     * displayData fetch compose data.
     */
    ArrayList<MessageRecipient> recipients = new ArrayList<>();
    ArrayList<Category> subjects = new ArrayList<>();
    List<Category> customerServiceOptions = new ArrayList<>();
    MedicalAdviceSettings medicalAdviceSettings;
    /**
     * Gates sending and stops displayData from making a request; a reply sets it at once because
     * it needs no server data.
     */
    boolean dataLoaded;
    /**
     * Set before the first request so that later displayData calls do not request again.
     */
    private boolean requested;
    /**
     * Null until setAttachmentConstraints is called; while it is null, addAttachment applies no
     * count limit.
     */
    private AttachmentSettings attachmentSettings;
    final ArrayList<Attachment> attachments = new ArrayList<>();

    TextView adviceHeaderView;
    View customerServiceLayout;
    Spinner recipientSpinner;
    Spinner subjectSpinner;
    EditText subjectInput;
    EditText textInput;
    TextView attachmentsView;
    View attachButton;

    /**
     * A new message of the given type (medical advice or customer service).
     */
    public static Intent makeIntent(Context context, Message.MessageType type)
    {
        Intent intent = new Intent(context, ComposeActivity.class);
        // Stored as text and read back with MessageType.valueOf in initialize, so the text must be
        // the constant's name.
        intent.putExtra(EXTRA_MESSAGE_TYPE, type.toString());
        return intent;
    }

    /**
     * A new message of the given type to the chosen organization.
     */
    public static Intent makeIntent(Context context, Message.MessageType type, OrganizationInfo organization)
    {
        Intent intent = makeIntent(context, type);
        intent.putExtra(EXTRA_ORGANIZATION, organization);
        return intent;
    }

    /**
     * A medical advice message to the given provider.
     */
    public static Intent makeIntent(Context context, IMessageComponentAPI.IMessageProvider provider)
    {
        Intent intent = makeIntent(context, Message.MessageType.kMessageTypeMedicalAdvice);
        ArrayList<MessageRecipient> recipientList = new ArrayList<>(1);
        // The single provider becomes the preset recipient list, so displayData asks for medical
        // advice recipients rather than compose data.
        recipientList.add(new MessageRecipient(provider));
        intent.putExtra(EXTRA_PROVIDERS, recipientList);
        if (provider.getMessageOrganizationInfo() != null)
        {
            // Stores the provider's own organization; the overload that also takes an organization
            // overwrites this extra.
            intent.putExtra(EXTRA_ORGANIZATION, new OrganizationInfo(provider.getMessageOrganizationInfo()));
        }
        return intent;
    }

    /**
     * A medical advice message to the given provider at the given organization.
     */
    public static Intent makeIntent(Context context, IMessageComponentAPI.IMessageProvider provider, OrganizationInfo organization)
    {
        Intent intent = makeIntent(context, provider);
        intent.putExtra(EXTRA_ORGANIZATION, organization);
        return intent;
    }

    /**
     * A medical advice message from the message templates with the given ids.
     */
    public static Intent makeIntent(Context context, String templateIds)
    {
        Intent intent = makeIntent(context, Message.MessageType.kMessageTypeMedicalAdvice);
        intent.putExtra(EXTRA_TEMPLATE_IDS, templateIds);
        return intent;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_msg_compose_activity;
    }

    @Override
    protected void initialize()
    {
        Intent intent = getIntent();
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        // A missing type means medical advice; an unknown name makes valueOf throw
        // IllegalArgumentException.
        messageType = type == null ? Message.MessageType.kMessageTypeMedicalAdvice : Message.MessageType.valueOf(type);
        organization = intent.getParcelableExtra(EXTRA_ORGANIZATION);
        ArrayList<MessageRecipient> presetRecipients = intent.getParcelableArrayListExtra(EXTRA_PROVIDERS);
        if (presetRecipients != null)
        {
            recipients = presetRecipients;
        }
        medicalAdviceSettings = new MedicalAdviceSettings(Session.currentPatientHasFeature("MEDICALADVICE"));

        adviceHeaderView = findViewById(R.id.wp_compose_header);
        customerServiceLayout = findViewById(R.id.wp_compose_customer_service_layout);
        recipientSpinner = findViewById(R.id.wp_compose_recipient);
        subjectSpinner = findViewById(R.id.wp_compose_subject_spinner);
        subjectInput = findViewById(R.id.wp_compose_subject);
        textInput = findViewById(R.id.wp_compose_body);
        attachmentsView = findViewById(R.id.wp_compose_attachments);
        attachButton = findViewById(R.id.wp_compose_attach);
        textInput.setFilters(new InputFilter[] {new MaxLengthToastFilter(this, MAX_BODY_LENGTH, getString(R.string.wp_compose_too_long))});
        ViewCompat.setAccessibilityDelegate(findViewById(R.id.wp_compose_content), new AccessibilityDelegate(this));
        findViewById(R.id.wp_compose_send).setOnClickListener(new ComposeButtonListener(this));
        // The picker accepts any MIME type, and its result comes back in handleActivityResult
        // under REQUEST_ATTACHMENT.
        attachButton.setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("*/*");
            startActivityForResult(pick, REQUEST_ATTACHMENT);
        });

        if (messageType == Message.MessageType.kMessageTypeReply)
        {
            subjectInput.setText(intent.getStringExtra("extras_subject"));
            // A reply that may carry attachments gets default settings (allowed, no count limit);
            // otherwise null hides the attach button.
            setAttachmentConstraints(intent.getBooleanExtra("extras_allow_attachments", false) ? new AttachmentSettings() : null);
            dataLoaded = true;
        }
        setTitle(messageType == Message.MessageType.kMessageTypeReply ? R.string.wp_message_reply
                : messageType == Message.MessageType.kMessageTypeCustomerService ? R.string.wp_message_type_custsvc
                : R.string.wp_message_type_medadvice);
        // Run now so that a preset recipient is shown before any server data arrives.
        refreshRecipients();
    }

    @Override
    protected void displayData()
    {
        // Makes at most one request per activity instance, and none for replies.
        if (dataLoaded || requested)
        {
            return;
        }
        requested = true;
        // For example, a customer service message asks for its settings, a medical advice message
        // opened for a provider asks for that organization's recipients, and one opened with no
        // provider asks for the compose data. The organization id is empty when none was given.
        if (messageType == Message.MessageType.kMessageTypeCustomerService)
        {
            ServiceRequest<String> request = new ServiceRequest<>(new CustomerServiceSettingsCallback(this));
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
            request.getWithParams("messages/getCustomerServiceSettings", Session.getLocalUserIndex());
        }
        else if (recipients.isEmpty())
        {
            ServiceRequest<MessageComposeDataParser> request = new ServiceRequest<>(new ComposeRecipientsCallback(this));
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
            request.requestObject("messages/getComposeData", new String[] {getOrganizationId()}, MessageComposeDataParser.class,
                    "GetComposeDataResponse", Session.getLocalUserIndex());
        }
        else
        {
            ServiceRequest<String> request = new ServiceRequest<>(new MedicalAdviceRecipientsCallback(this));
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
            request.getWithParams("messages/getMedicalAdviceRecipients", Session.getLocalUserIndex(), getOrganizationId());
        }
    }

    private String getOrganizationId()
    {
        // Returns empty text, never null, when there is no organization or the organization has no
        // id.
        return organization == null || organization.getOrganizationId() == null ? "" : organization.getOrganizationId();
    }

    /**
     * Shows or hides the attachment button: null means no attachments may be added.
     */
    void setAttachmentConstraints(AttachmentSettings settings)
    {
        attachmentSettings = settings;
        boolean allowed = settings != null && settings.isAllowed();
        attachButton.setVisibility(allowed ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the recipient and subject choosers from the loaded lists.
     */
    void refreshRecipients()
    {
        List<String> names = new ArrayList<>();
        for (MessageRecipient recipient : recipients)
        {
            names.add(recipient.getDisplayName());
        }
        recipientSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // An empty list hides the chooser, and then no RecipientID is sent.
        recipientSpinner.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
        if (messageType == Message.MessageType.kMessageTypeReply)
        {
            // A reply keeps its recipient fixed.
            recipientSpinner.setEnabled(false);
        }
        showChoices(subjectSpinner, subjects);
    }

    private void showChoices(Spinner spinner, List<Category> choices)
    {
        List<String> names = new ArrayList<>();
        for (Category choice : choices)
        {
            names.add(choice.getName());
        }
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Several customer service topics: the patient picks one.
     */
    void showCustomerServiceChoices()
    {
        customerServiceLayout.setVisibility(View.VISIBLE);
        // Reuses the subject chooser for the topics; making it visible lets onComposeButtonClick
        // accept an empty typed subject.
        showChoices(subjectSpinner, customerServiceOptions);
    }

    /**
     * Checks the message and sends it.
     */
    void onComposeButtonClick()
    {
        // Taps made before the needed data has loaded are ignored without a message.
        if (!dataLoaded)
        {
            return;
        }
        String subject = subjectInput.getText().toString().trim();
        String body = textInput.getText().toString().trim();
        // A typed subject is required only when no subject chooser is shown; with a chooser,
        // createSendRequest uses the chosen entry's name for an empty subject. Whitespace-only
        // input counts as empty after the trim.
        if (TextHelper.isNullOrEmpty(subject) && subjectSpinner.getVisibility() != View.VISIBLE)
        {
            showErrorMessage(R.string.wp_compose_missing_subject);
            return;
        }
        if (TextHelper.isNullOrEmpty(body))
        {
            showErrorMessage(R.string.wp_compose_missing_body);
            return;
        }
        // This request is given the sending text and has ComposeActivityHolder as its listener.
        ServiceRequest<String> request = new ServiceRequest<>(this, getString(R.string.wp_compose_sending), new ComposeActivityHolder(this));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
        try
        {
            request.sendRequest("messages/sendMessage", createSendRequest(subject, body), Session.getLocalUserIndex());
        }
        catch (IOException exception)
        {
            // Covers IOException from building the body, which reads each attachment's content, as
            // well as from sending.
            showErrorMessage(R.string.wp_generic_servererror);
        }
    }

    private String createSendRequest(String subject, String body) throws IOException
    {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("SendMessageRequest");
        writer.writeElement("MessageType", String.valueOf(messageType.getValue()));
        int recipient = recipientSpinner.getSelectedItemPosition();
        // The spinner position is -1 when nothing is selected, and the bounds check then leaves
        // out RecipientID.
        if (recipient >= 0 && recipient < recipients.size())
        {
            writer.writeElement("RecipientID", recipients.get(recipient).getId());
        }
        // Positions in the subject chooser index customerServiceOptions for customer service
        // messages and subjects otherwise, matching the list last shown in it.
        List<Category> choices = messageType == Message.MessageType.kMessageTypeCustomerService ? customerServiceOptions : subjects;
        int choice = subjectSpinner.getSelectedItemPosition();
        if (subjectSpinner.getVisibility() == View.VISIBLE && choice >= 0 && choice < choices.size())
        {
            writer.writeElement("SubjectID", choices.get(choice).getValue());
            if (TextHelper.isNullOrEmpty(subject))
            {
                // For example, an empty subject with the chooser on its second entry sends that
                // entry's value as SubjectID and its name as Subject.
                subject = choices.get(choice).getName();
            }
        }
        writer.writeElement("Subject", subject);
        writer.writeElement("Body", body);
        writer.writeElement("OriginalMessageID", getIntent().getStringExtra("extras_original"));
        writer.writeElement("OrgID", getOrganizationId());
        writer.startTag("Attachments");
        // Each attachment adds a FileName element followed by its Data element, with no wrapper
        // per attachment, so the pairs are told apart only by their order.
        for (Attachment attachment : attachments)
        {
            writer.writeElement("FileName", attachment.getName());
            writer.startTag("Data");
            // The content, encoded in chunks of 1023 bytes (a multiple of 3, so they join into one Base64 text).
            writer.writeAttachment(getContentResolver(), 1023, new byte[1023], attachment);
            writer.endTag("Data");
        }
        writer.endTag("Attachments");
        writer.endTag("SendMessageRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Runs in the background: the attachment for a picked file.
     */
    Attachment createAttachment(ExternalFileInfo fileInfo)
    {
        // A null file info yields null, which addAttachment treats as a failed read.
        return fileInfo == null ? null : new Attachment(this, fileInfo);
    }

    /**
     * Adds a loaded attachment to the message; null means the file could not be read.
     */
    void addAttachment(Attachment attachment)
    {
        if (attachment == null)
        {
            showErrorMessage(R.string.wp_compose_attachment_failed);
            return;
        }
        // For example, with a maximum of 3 and three attachments already added, a fourth is
        // refused and the list stays unchanged.
        if (attachmentSettings != null && attachments.size() >= attachmentSettings.getMaxCount())
        {
            showErrorMessage(R.string.wp_compose_attachment_limit);
            return;
        }
        attachments.add(attachment);
        List<String> names = new ArrayList<>();
        for (Attachment added : attachments)
        {
            names.add(added.getName());
        }
        // Shows every attachment name added so far, such as "a.pdf, b.jpg", not just the new one.
        attachmentsView.setText(TextUtils.join(", ", names));
        attachmentsView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful pick that returns a content address starts loading; a cancelled picker
        // leaves the attachments as they are.
        if (requestCode == REQUEST_ATTACHMENT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
        {
            ExternalFile file = ExternalFile.create(this, ExternalFile.StorageType.TEMPORARY, data.getData());
            // ExternalFile.create may give null, which is passed on as a null file info.
            new AttachmentLoadTask(this).execute(file == null ? null : new ExternalFileInfo(this, file));
        }
    }

    @Override
    public void onBackPressed()
    {
        DialogUtils.showAlertWithOk(this, 0, R.string.wp_compose_discarded, 0, new ComposeCancelListener(this));
        super.onBackPressed();
    }

    @Override
    protected void loadData()
    {
    }

    /**
     * No compose state is saved, restored or retained here.
     */
    @Override
    protected void saveState(Bundle outState)
    {
    }

    @Override
    protected void restoreData(Bundle savedInstanceState)
    {
    }

    @Override
    protected Object createHostState()
    {
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        return false;
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return false;
    }

    @Override
    protected boolean isDataLoaded()
    {
        return true;
    }
}
