/*
 * Shows one message and its attachments, then hands the delete choice to subclasses. onAttach
 * takes the message list from a hosting MessagesActivity, and onCreate reads the message from the
 * arguments. onCreateView finds the views that onActivityCreated later needs, either to show the
 * message or to fetch it. A fetched body comes back through MessageLoadCallback.
 * displayMessageBody then fills the views, loads attachments when the message has any, and calls
 * the onBodyDisplayed hook.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.MyChartDateUtil;

/**
 * The base of the inbox and sent message screens: loads a message's body and attachments, shows
 * them, and offers deleting the message. Subclasses decide about replies, tasks and deletion.
 */
public abstract class MessageBodyFragment extends MyChartFragment
{
    /**
     * May be null while only messageId is known; fetchMessageBody then loads by that id.
     */
    Message message;
    MessageUtils.MessageFolder messageFolder;
    String messageId;
    boolean showDetails;
    /**
     * Used as the organization id when the message has none, including when the message itself is
     * null.
     */
    String fallbackOrgName;
    /**
     * Set only when the host is a MessagesActivity; otherwise it stays null.
     */
    MessagesTabFragment messageListener;

    protected View rootView;
    protected View bodyScrollView;
    protected View loadingView;
    protected View replyButton;
    LinearLayout attachmentsContainer;

    /**
     * Called when the user asks to delete the shown message.
     */
    protected abstract void onDeleteRequested(Message message);

    /**
     * Called once the body is on screen, to show what may be done with the message.
     */
    protected void onBodyDisplayed()
    {
    }

    /**
     * Replaces the shown message with a newly loaded one.
     */
    void updateMessage(Message message)
    {
        // Only the field changes; nothing is redrawn until displayMessageBody runs again.
        this.message = message;
    }

    /**
     * Loads the message body from the server; the result is shown by MessageLoadCallback.
     */
    void fetchMessageBody()
    {
        // Example: with message null, the id is messageId, orgId is fallbackOrgName and isExternal
        // is false; a message from an external organization sends its object id, that
        // organization's id and true.
        loadingView.setVisibility(View.VISIBLE);
        OrganizationInfo organization = message == null ? null : message.getOrganization();
        String id = message == null ? messageId : message.getObjectId();
        String orgId = organization == null ? fallbackOrgName : organization.getOrganizationId();
        boolean isExternal = organization != null && organization.isExternal();
        MessageUtils.getMessageDetail(id, orgId, isExternal, showDetails, messageFolder, new MessageLoadCallback(this, organization));
    }

    /**
     * Loads the attachments of the shown message into the attachment list.
     */
    void loadAttachments()
    {
        // Reads the organization of the current message, so a message must already be set.
        OrganizationInfo organization = message.getOrganization();
        MessageUtils.getMessageAttachments(message.getObjectId(), organization == null ? null : organization.getOrganizationId(),
                organization != null && organization.isExternal(), new MessageAttachmentsCallback(this));
    }

    /**
     * Shows the subject, sender, date and body of the message, then loads its attachments.
     */
    protected void displayMessageBody()
    {
        loadingView.setVisibility(View.GONE);
        bodyScrollView.setVisibility(View.VISIBLE);

        ((TextView) rootView.findViewById(R.id.wp_subject_view)).setText(message.getSubject());
        // Sender and date are only written when present; otherwise those views keep their layout
        // text.
        if (message.getFrom() != null)
        {
            ((TextView) rootView.findViewById(R.id.wp_from_view)).setText(MessageDisplayHelper.getRecipientName(message.getFrom()));
        }
        if (message.getDate() != null)
        {
            ((TextView) rootView.findViewById(R.id.wp_date_view)).setText(MyChartDateUtil.formatDateStyle(getContext(), message.getDate(), MyChartDateUtil.DateFormatType.DATETIME));
        }
        TextView bodyView = rootView.findViewById(R.id.wp_body_view);
        bodyView.setText(MessageUtils.createSpannable(getContext(), message.getBody(), new ErrorAlertListener(this)));
        // Without LinkMovementMethod the clickable spans in the body would not react to taps.
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());

        if (message.getHasAttachments())
        {
            loadAttachments();
        }
        // Runs last, so subclasses see the full body on screen.
        onBodyDisplayed();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof MessagesActivity)
        {
            messageListener = ((MessagesActivity) context).messageList;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // A message already set on the fragment is kept rather than being replaced by the one in
        // the arguments.
        if (args != null && message == null)
        {
            message = args.getParcelable(".messages.MessageService#KEY_MESSAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // These views must be found here, because onActivityCreated uses them right after.
        rootView = inflater.inflate(R.layout.wp_msg_body_fragment, container, false);
        bodyScrollView = rootView.findViewById(R.id.wp_message_body_scroll);
        loadingView = rootView.findViewById(R.id.Loading_Container);
        replyButton = rootView.findViewById(R.id.wp_message_body_reply);
        attachmentsContainer = rootView.findViewById(R.id.wp_message_body_attachments);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after the subclasses have found their views in onViewCreated. A message passed in full is shown at once; one passed by id is loaded first.
        if (message != null && message.getBody() != null)
        {
            displayMessageBody();
        }
        else
        {
            // The body stays hidden until displayMessageBody makes it visible again.
            bodyScrollView.setVisibility(View.INVISIBLE);
            fetchMessageBody();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.add(Menu.NONE, R.id.wp_message_body_delete, Menu.NONE, R.string.wp_message_deleted_button);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Delete does nothing while the message is still being loaded by id.
        if (item.getItemId() == R.id.wp_message_body_delete && message != null)
        {
            onDeleteRequested(message);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
