package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.customviews.PhotoViewerActivity;
import epic.mychart.android.library.customviews.VideoPlayerActivity;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A utility class for Message-related functionality.
 */
public final class MessageUtils {

    public enum MessageFolder  {
        /**Returned when no folder matches a value*/
        UNKNOWN(-1),
        /**The user's inbox*/
        INBOX(1),
        /**The user's sent folder*/
        SENT(2),
        /**No list**/
        NO_LIST(-2);

        private int _value;
        MessageFolder(int value) {
            this._value = value;
        }

        public int getValue() { return _value; }

        /**
         * Values with no matching folder map to UNKNOWN instead of failing.
         */
        public static MessageFolder getEnum(int value) {
            for (MessageFolder folder : MessageFolder.values()) {
                if (folder.getValue() == value) { return folder; }
            }
            return UNKNOWN;
        }
    }

    /**
     * A listener for message selections in a message list.
     */
    public interface MessageSelectListener {
        void onMessageSelected(Message message, MessageFolder messageFolder, MessageViewHolder itemViewHolder);
    }

    /**
     * A listener for message click events.
     */
    public interface MessageClickListener {
        void onMessageLongClick(Message message, MessageViewHolder itemViewHolder);
        void onMessageClick(Message message, View message_list_item_view);
    }

    /**
     * A callback for getting the result of a call to getting a list of messages
     */
    public interface InboxCallback {
        void onError(ServerResponse response);
        void onMessagesLoaded(ItemCollection<Message> inbox, List<IncrementalLoadingTracker> trackers, List<OrganizationInfo> orgList);
    }

    /**
     * A callback for getting the result of a call to getting the details for a message
     */
    public interface MessageDetailCallback {
        void onError(ServerResponse response);
        void onMessageLoaded(Message message);
    }

    /**
     * A callback for getting the result of a check to see if a message can be replied to
     */
    public interface ReplyCheckCallback {
        void onError(ServerResponse response);
        void onCannotReply(String errorMessage);
        void onCanReply(String successMessage);
    }

    /**
     * A callback for when a message is being deleted
     */
    public interface DeleteMessageCallback {
        void onError(ServerResponse serverResponse);
        void onSuccess(String successMessage);
    }

    /**
     * A callback for getting the result of a call to load the message viewers for a message.
     */
    public interface MessageViewersCallback {
        void onError(ServerResponse serverResponse);
        void onViewersLoaded(GetMessageViewersResponse response);
    }

    /**
     * A callback to return some string.
     */
    public interface StringCallback {
        void onResult(String value);
    }

    /**
     * A callback for the Attachments Web Service.
     */
    public interface AttachmentsCallback {
        void onError(ServerResponse response);
        void onAttachments(List<Attachment> attachments);
    }

    /**
     * Creates the span that will display a message.
     */
    static SpannableString createSpannable(Context context, String body, StringCallback messageLinkSpanCallback) {
        // Blank bodies yield an empty span without running the link parser.
        if (StringUtils.isBlank(body)) {
            return new SpannableString("");
        }

        // Carriage returns are removed before parsing so link offsets match the displayed text.
        String cleansedString = TextHelper.removeCarriageReturns(body);
        return buildSpannable(context, cleansedString, messageLinkSpanCallback);
    }

    /**
     * Returns true if the string contains a link, otherwise returns false.
     */
    static boolean containsLink(String body) {
        // Uses the same pattern as replaceLinks, so this reports true exactly when some link would
        // be converted.
        Pattern htmlPattern = getLinkPattern();
        Matcher matcher = htmlPattern.matcher(body);
        return matcher.find();
    }

    /**
     * Returns true if the user has access to the inbox, the outbox and sent messages.
     */
    static boolean canAccessMessages() {
        return Session.currentPatientHasFeature("INBOX")
                && Session.currentPatientHasFeature("OUTBOX")
                && Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.SENT_MESSAGES);
    }

    /**
     * Retrieves the inbox for the currently logged in user.
     *
     * @param patientId      The id of the patient to retrieve the inbox for; "-1" is sent when it is empty.
     * @param callback  The callback to update on.
     */
    static AsyncTask getInboxMessages(String patientId, List<IncrementalLoadingTracker> trackers, MessageFolder folder, final InboxCallback callback) {
        AsyncTask currTask;
        // Multi-org sessions use the XML list service with organization filtering; others use the
        // older list fetch keyed by patient id.
        boolean isMultiOrg = Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED);
        if (isMultiOrg) {

            ServiceRequest<ItemCollection<Message>> serviceRequest = new ServiceRequest<>(new MessageListCallback(callback));
            serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
            try {
                String xmlRequest = createInboxRequest(trackers, true, folder);
                serviceRequest.setResponseClass(OrganizationFilter.class);
                serviceRequest.sendRequest("messages/getInboxMessageList", xmlRequest, Session.getLocalUserIndex());

            } catch (IOException exception) {
                if (callback != null) {
                    callback.onError(new ServerResponse(exception));
                }
            }
            currTask = serviceRequest;
        } else {
            if (TextHelper.isNullOrEmpty(patientId)) {
                // The older list service needs a patient id, so an empty one is sent as "-1".
                patientId = "-1";
            }

            ServiceRequest<ItemCollection<Message>> serviceRequest = new ServiceRequest<>(new MessageCollectionCallback(callback));
            serviceRequest.executeCollectionRequest(
                    "inboxList",
                    new String[]{patientId},
                    Message.class,
                    "Message"
            );
            currTask = serviceRequest;
        }

        return currTask;
    }

    /**
     * Retrieves the details for a given message id and org id
     * @param messageId The message id identifier
     * @param orgId The organization id identifier
     * @param isExternal boolean flag indicates that the organization is connected through Care Everywhere
     * @param isMessageIDEncrypted boolean flag indicates that the messageID has been encrypted by the server
     * @param folder The location of the message, inbox or sent
     * @param callback The callback that receives the results when done
     */
    static void getMessageDetail(String messageId, String orgId, boolean isExternal, boolean isMessageIDEncrypted, MessageFolder folder, MessageDetailCallback callback) {

        boolean isMultiOrg = Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED);
        if (isMultiOrg) {
            ServiceRequest<Message> serviceRequest = new ServiceRequest<>(new MessageDetailResponseCallback(callback));
            try {
                serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
                serviceRequest.setResponseClass(OrganizationFilter.class);
                String xmlRequest = createMessageDetailRequest(messageId, orgId, isExternal, isMessageIDEncrypted, folder);
                serviceRequest.sendRequest("messages/messageDetail", xmlRequest, Session.getLocalUserIndex());
            } catch (IOException exception) {
                if (callback != null) {
                    callback.onError(new ServerResponse(exception));
                }
            }
        } else {
            ServiceRequest<Message> serviceRequest = new ServiceRequest<>(new MessageResultCallback(callback));
            serviceRequest.requestObject(
                    "messageDetail",
                    new String[]{messageId},
                    Message.class,
                    "MessageDetail", -1);
        }
    }

    /**
     * Retrieves the attachments for the given message id.
     */
    static void getMessageAttachments(String messageId, String orgId, boolean isExternal, final AttachmentsCallback callback) {
        ServiceRequest<List<Attachment>> serviceRequest = new ServiceRequest<>(new AttachmentsResponseCallback(callback));
        try {
            serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
            String xmlRequest = createAttachmentsRequest(messageId, orgId, isExternal);
            serviceRequest.sendRequest("messages/getMessageAttachments", xmlRequest, Session.getLocalUserIndex());
        } catch (IOException exception) {
            if (callback != null) {
                callback.onError(new ServerResponse(exception));
            }
        }
    }

    /**
     * Checks that a Message can be deleted and creates an alert before deleting.
     *
     * @param context         The current context.
     * @param selectedMessage The Message to confirm deletion on.
     * @param folder          The currently selected message folder.
     * @param callback        The callback to execute on success or failure or cancellation.
     */
    static void confirmDeleteMessage(Context context, final Message selectedMessage, MessageFolder folder, final DeleteMessageCallback callback) {

        // External messages cannot be deleted in a multi-org session unless the session allows
        // actions on them; the callback then gets a null response.
        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED) &&
                selectedMessage.getOrganization().isExternal() && !Session.hasH2GActionsFeature()) {
            DialogUtils.showAlert(context, context.getString(R.string.wp_message_deleted_title_not_allowed), context.getString(R.string.wp_messagesmenu_messageisfromexternal, selectedMessage.getOrganization().getOrganizationName()));
            callback.onError(null);
            return;
        }

        int deletionDetailsMessage = R.string.wp_message_delete_text_details;

        if (folder == MessageFolder.INBOX) {
            // Unread inbox messages cannot be deleted; the user is told and the callback gets a
            // null response.
            if (!selectedMessage.isRead()) {
                DialogUtils.showAlert(
                        context,
                        R.string.wp_message_deleted_title_not_allowed,
                        R.string.wp_messagesmenu_messagenotread);

                callback.onError(null);
                return;
            } else if (selectedMessage.getHasIncompleteTask()) {
                // A read message with an open task still can be deleted, but the confirmation
                // explains the task.
                deletionDetailsMessage = R.string.wp_messagesmenu_messagehastask;
            }
        }

        // The listener deletes only on the positive button and reports cancellation as
        // onError(null).
        DeleteListener deleteListener = new DeleteListener(selectedMessage, callback);

        DialogUtils.showYesNoAlert(
                context,
                R.string.wp_message_delete_text,
                deletionDetailsMessage,
                R.string.wp_message_deleted_button,
                R.string.wp_message_deleted_button_negative,
                deleteListener
        );
    }

    /**
     * Checks whether a message can be replied to.
     * @param messageId The message id.
     * @param callback The callback.
     */
    static void checkMessageReply(String messageId, final OrganizationInfo organizationInfo, final ReplyCheckCallback callback) {
        ServiceRequest<CheckMsgReplyResponse> serviceRequest = new ServiceRequest<>(new ReplyCheckResponseCallback(callback));
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2015_Service);
        try {
            String xmlRequest = createCheckReplyRequest(messageId, organizationInfo);
            serviceRequest.sendRequest("message/checkReply", xmlRequest, Session.getLocalUserIndex());
        } catch (IOException exception) {
            if (callback != null) {
                callback.onError(new ServerResponse(exception));
            }
        }
    }

    /**
     * Retrieves the viewers of a message.
     *
     * @param messageId The ID of the message
     * @param callback The callback for the result
     * @param organizationInfo The organization info for the message
     */
    static void getMessageViewers(String messageId, final MessageViewersCallback callback, final OrganizationInfo organizationInfo) {
        ServiceRequest<GetMessageViewersResponse> serviceRequest = new ServiceRequest<>(new MessageViewersResponseCallback(callback));
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
        try {
            String xmlRequest = createViewersRequest(messageId, organizationInfo);
            serviceRequest.sendRequest("messages/getViewers", xmlRequest, Session.getLocalUserIndex());
        } catch (IOException exception) {
            if (callback != null) {
                callback.onError(new ServerResponse(exception));
            }
        }
    }

    /**
     * Creates the XML request data used for deleting a message.
     */
    private static String createDeleteRequest(Message selectedMessage) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2010_Service);
        writer.startDocumentUtf8();
        writer.startTag("DeleteMessages"); //Start "DeleteMessages" tag
        writer.startTag("Messages"); //Start "Messages" tag
        writer.startTag("MessageToDelete"); //Start "MessageToDelete" tag
        writer.writeElement("MessageID", selectedMessage.getObjectId()); //<MessageID>
        writer.endTag("MessageToDelete"); //End "MessageToDelete" tag
        writer.endTag("Messages"); // End "Messages" tag
        writer.writeElement("IsExternal", Boolean.toString(selectedMessage.getOrganization().isExternal())); //<IsExternal>
        writer.writeElement("OrgID", selectedMessage.getOrganization().getOrganizationId()); //<OrgID>
        writer.endTag("DeleteMessages"); //End "DeleteMessages" tag
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Creates the XML data for checking a message reply.
     * @param messageId The message Id to check for.
     * @param organizationInfo The org info for the message
     * @return The XML
     */
    private static String createCheckReplyRequest(String messageId, OrganizationInfo organizationInfo) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2015_Service);
        writer.startDocumentUtf8();
        writer.startTag("CheckMessageReplyRequest");
        writer.writeElement("MessageID", messageId);
        // Reply checks always send an unencrypted message id.
        writer.writeElement("IsMessageIDEncrypted", Boolean.toString(false));
        writer.writeElement("IsExternal", Boolean.toString(organizationInfo.isExternal()));
        writer.writeElement("OrgID", organizationInfo.getOrganizationId());
        writer.endTag("CheckMessageReplyRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Creates the xml request for getting the inbox for a patient.
     *
     * @param trackers    The list of {@link IncrementalLoadingTracker}
     * @param showExternal Whether messages from external organizations are included
     * @param folder The folder to list
     * @return The XML request data for getting the inbox for a patient.
     * @throws IOException If the XML cannot be written
     */
    private static String createInboxRequest(List<IncrementalLoadingTracker> trackers, boolean showExternal, MessageFolder folder) throws IOException {
        //A missing list is treated as empty
        if (trackers == null) {
            trackers = new ArrayList<>();
        }

        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetMessageListRequest");
        writer.startTag("nextMessages");
        for (IncrementalLoadingTracker tracker : trackers) {
            writer.startTag("IncrementalLoadingTracker");
            writer.startTag("Organization");
            writer.writeElement("OrganizationID", tracker.getOrganization().getOrganizationId());
            writer.writeElement("OrganizationName", tracker.getOrganization().getOrganizationName());
            writer.writeElement("IsExternal", tracker.getOrganization().isExternal().toString());
            writer.endTag("Organization");
            writer.writeElement("NextItemID", tracker.getNextItemId());
            writer.endTag("IncrementalLoadingTracker");
        }
        writer.endTag("nextMessages");
        writer.writeElement("showExternal", Boolean.toString(showExternal));
        // The folder is sent by its numeric value, e.g. INBOX as 1.
        writer.writeElement("MessageFolder", String.valueOf(folder.getValue()));
        writer.writeElement("IsRTFSupported", "true");
        writer.endTag("GetMessageListRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Creates the xml request for getting the details for a message.
     *
     * @param messageId The id of the message.
     * @return The XML request data for getting the details for a message.
     */
    private static String createMessageDetailRequest(String messageId, String orgId, boolean isExternal, boolean isMessageIDEncrypted, MessageFolder folder) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetMessageDetailRequest");
        writer.writeElement("MessageID", messageId);
        writer.writeElement("OrganizationID", orgId);
        writer.writeElement("IsExternal", String.valueOf(isExternal));
        writer.writeElement("MessageFolder", String.valueOf(folder.getValue()));
        writer.writeElement("IsMessageIDEncrypted", String.valueOf(isMessageIDEncrypted));
        writer.writeElement("IsRTFSupported", "true");
        writer.endTag("GetMessageDetailRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Creates the xml request for getting the attachments for a message.
     * @param messageId The id identifier for the message
     * @param orgId The organization id for the message
     * @param isExternal Whether the message is external or not
     * @return The XML request data for getting the attachments for a message.
     */
    private static String createAttachmentsRequest(String messageId, String orgId, boolean isExternal) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetMessageAttachmentsRequest");
        writer.writeElement("MessageID", messageId);
        writer.writeElement("OrganizationID", orgId);
        writer.writeElement("IsExternal", String.valueOf(isExternal));
        writer.endTag("GetMessageAttachmentsRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Creates the xml request for getting the message viewers of a message
     * @param messageId The id identifier for the message
     * @param organizationInfo The organization info for the message
     * @return The XML request data for getting the message viewers for a message.
     */
    private static String createViewersRequest(String messageId, final OrganizationInfo organizationInfo) throws IOException {

        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetMessageViewersRequest");
        // The message id is sent in the SecurityString element for this service.
        writer.writeElement("SecurityString", messageId);
        writer.writeElement("IsExternal", Boolean.toString(organizationInfo.isExternal()));
        writer.writeElement("OrgID", organizationInfo.getOrganizationId());
        writer.endTag("GetMessageViewersRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Generates a span using the provided string.
     */
    private static SpannableString buildSpannable(Context context, String body, StringCallback messageLinkSpanCallback) {
        List<MessageLinkTarget> linkTargets = new ArrayList<>();
        String htmlText = replaceLinks(context, linkTargets, body);
        SpannableString retVal = new SpannableString(htmlText);
        for (MessageLinkTarget target : linkTargets) {
            Object span = null;
            if (target.isEpicLink()) {
                span = new MessageLinkSpan(messageLinkSpanCallback, target);
            } else {
                span = new BrowserLinkSpan(target.getLink());
            }
            // Link text positions come from the rewritten string, not the original body, so spans
            // cover the displayed link text exactly.
            retVal.setSpan(span, target.getStart(), target.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return retVal;
    }

    /**
     * Converts any epic or html links in the body with anchored text tags.
     */
    private static String replaceLinks(Context context, List<MessageLinkTarget> linkTargets, String body) {
        Pattern htmlPattern = getLinkPattern();
        Matcher matcher = htmlPattern.matcher(body);
        String normalized = body;
        int start = 0;
        while (matcher.find(start)) {
            String linkText;
            if (matcher.group(0).startsWith("<")) {
                linkText = handleHtmlLink(context, matcher, linkTargets);
            } else {
                linkText = handleEpicLink(matcher, linkTargets);
            }

            // The next search starts just past the replacement text, so the inserted link text is
            // never matched again; e.g. a match at index 10 replaced by "Visit" resumes at 15.
            start = matcher.start() + linkText.length();
            // The match is swapped in place and the matcher reset on the new string, so each start
            // index refers to the text after all earlier replacements, which is what the spans
            // need.
            normalized = matcher.replaceFirst(Matcher.quoteReplacement(linkText));
            matcher.reset(normalized);
        }
        return normalized;
    }

    private static Pattern getLinkPattern() {
        // 1. <a[^>]+href=(?:'|\") -- Matches the start of an anchor tag with link (HTML link).
        // 2. ([\\Q$-_.+!*'()&,/:;=?@%[]{}|\\E\\w]+) -- group 1 THE LINK.
        // 3. (?:'|\").*?> -- Captures the end of the anchor starting tag (HTML link).
        // 4. (.*?) -- group 2 contains the link text (HTML link).
        // 5. </a> -- Captures the html anchor tag ending (HTML link).
        // 6. epichttp:// -- Matches epic: with 'http://' (META epic link).
        // 7. (\\S+\\[(.+?)\\]|\\S+) -- group 3 contains the link or the first part of the META link.
        // 8. (.+?) -- group 4 contains the second part of the META link (text) if it exists.
        return Pattern.compile("(?:<a[^>]+href=(?:'|\")([\\Q$-_.+!*'()&,/:;=?@%[]{}|\\E\\w]+)(?:'|\").*?>(.*?)</a>|epichttp://(\\S+\\[(.+?)\\]|\\S+))", Pattern.CASE_INSENSITIVE);
    }

    private static String handleHtmlLink(Context context, Matcher matcher, List<MessageLinkTarget> linkTargets) {
        String link = matcher.group(1);
        String linkText = matcher.group(2);
        // If the content is empty, there is broken link. The content would have been here if it wasn't broken.
        if (linkText.isEmpty() || linkText.matches("\\s+")) {
            linkText = context.getString(R.string.wp_messagebody_brokenlink);
        }
        // The target range is measured on the text after replacement: the anchor collapses to its
        // link text starting at the match start.
        linkTargets.add(new MessageLinkTarget(matcher.start(), matcher.start() + linkText.length(), link, false));
        return linkText;
    }

    /**
     * Handles link creation for Epic links.
     */
    private static String handleEpicLink(Matcher matcher, List<MessageLinkTarget> linkTargets) {
        String link = matcher.group(0);
        // A META link may carry display text in brackets; the target keeps only the part before
        // "[".
        int bracketIndex = link.indexOf('[');
        if (bracketIndex != -1) {
            link = link.substring(0, bracketIndex);
        }
        String linkText;
        // Group 4 holds the bracketed text when present; otherwise the link itself is shown as its
        // own text.
        if (matcher.group(4) != null && !matcher.group(4).isEmpty()) {
            linkText = matcher.group(4);
        } else {
            linkText = matcher.group(3);
        }
        linkTargets.add(new MessageLinkTarget(matcher.start(), matcher.start() + linkText.length(), link, true));
        return linkText;
    }

    /**
     * A listener for when a user selects to delete a Message.
     */
    private static class DeleteListener implements DialogUtils.YesNoListener {
        private Message _message;
        private final DeleteMessageCallback _callback;

        private DeleteListener(Message message, DeleteMessageCallback callback) {
            this._message = message;
            this._callback = callback;
        }

        @Override
        public void onPositiveClick(DialogInterface dialog, int which) {
            MessageUtils.deleteMessage(this._message, this._callback);
        }

        @Override
        public void onNegativeClick(DialogInterface dialog, int which) {
            // Choosing No reports as an error with a null response, matching the other
            // refusal paths.
            this._callback.onError(null);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Deletes a message.
     * @param selectedMessage The selected message.
     * @param callback The callback.
     */
    private static void deleteMessage(Message selectedMessage, final DeleteMessageCallback callback) {
        ServiceRequest<String> serviceRequest = new ServiceRequest<>(new DeleteMessageResponseCallback(callback));
        try {
            String xmlRequest = createDeleteRequest(selectedMessage);
            serviceRequest.sendRequest("deleteMessages", xmlRequest, Session.getLocalUserIndex());
        } catch (IOException exception) {
            // Unlike the other requests this callback is not null-checked, so a callback is
            // required.
            callback.onError(new ServerResponse(exception));
        }
    }

    //***************************************************
    // Start of creating and managing message viewers
    //***************************************************

    /**
     * Finds the correct viewers for the received/sent message list based on the viewer settings.
     * @param context Context to get the Strings from.
     * @param allViewers List of all viewers associated with the account. Usually from GetMessageViewersResponse.
     * @param viewerSetting The viewer setting that should control what to show.
     * @param accountId The user's account ID. If blank, it will be retrieved from Session.
     * @param visibleProxyId The visible proxy ID, for pediatrics. If blank, it will be retrieved from Session.
     * @return List of viewers that should be shown with the message.
     */
    public static ArrayList<MessageViewer> getViewers(Context context, List<MessageViewer> allViewers,
                                                      GetMessageViewersResponse.MessageViewerSetting viewerSetting,
                                                      String accountId, String visibleProxyId) {
        return buildViewers(context, allViewers, viewerSetting, GetMessageViewersResponse.ConfidentialitySetting.UNSPECIFIED, accountId, visibleProxyId);
    }

    /**
     * A blank accountId falls back to the session user. With HIDE mode the switch matches nothing,
     * so an empty list is returned.
     */
    private static ArrayList<MessageViewer> buildViewers(Context context, List<MessageViewer> allViewers,
                                                         GetMessageViewersResponse.MessageViewerSetting viewerSetting,
                                                         GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting,
                                                         String accountId, String visibleProxyId) {
        if (TextHelper.isNullOrEmpty(accountId)) {
            accountId = Session.getUser().getAccountId();
        }
        GetMessageViewersResponse.ViewerNameVisibility displayMode = getViewerDisplayMode(confidentialitySetting, viewerSetting);
        ArrayList<MessageViewer> filteredViewers = new ArrayList<>();
        switch (displayMode) {
            // The matching viewer is replaced by a new "Myself" viewer rather than renamed, so the
            // objects in allViewers are not changed. Order is kept.
            case SPECIFIC_NAMES:
                /*
                In a replace loop, if the message viewer is the current account ID,
                it is replaced with a viewer with a displayName of "Myself", and an
                accountID that is the same as the current account ID. Otherwise,
                the viewer is the message viewer.
                */
                for (MessageViewer viewer : allViewers) {
                    // Replace user name with "Myself" if the user is an account viewer.
                    if (viewer.getAccountId().equals(accountId)) {
                        viewer = new MessageViewer(context.getString(R.string.wp_viewers_myself), accountId);
                        filteredViewers.add(viewer);
                    } else {
                        filteredViewers.add(viewer);
                    }
                }
                break;
            // Builds "Myself", then the visible child proxy if found (at most one, first match),
            // then the "*" entry standing for everyone else.
            case GENERIC:
                filteredViewers.add(new MessageViewer(context.getString(R.string.wp_viewers_myself), accountId));
                // For a child proxy, a blank visibleProxyId falls back to the current patient
                // access account.
                if (Session.isChildProxy()) {
                    // If it's a pediatric account, add the second proxy if necessary.
                    if (TextHelper.isNullOrEmpty(visibleProxyId)) {
                        // use the account ID for the current patient proxy
                        visibleProxyId = Session.getCurrentPatientAccess().getAccountId();
                    }

                    // Find the second proxy name in the allViewers array and add it to the list.
                    for (MessageViewer viewer : allViewers) {
                        if (viewer.getAccountId().equals(visibleProxyId)) {
                            filteredViewers.add(new MessageViewer(viewer.getDisplayName(), visibleProxyId));
                            break;
                        }
                    }
                }
                // In generic mode, we add the text "Others with access" and set the user name to an asterisk.
                filteredViewers.add(new MessageViewer(context.getString(R.string.wp_msgs_viewers_others_with_access), "*"));
                break;
        }
        return filteredViewers;
    }

    /**
     * Same as getViewers, but the confidentiality setting also affects the display mode.
     */
    public static ArrayList<MessageViewer> getViewersForType(Context context, List<MessageViewer> allViewers,
                                                             GetMessageViewersResponse.MessageViewerSetting viewerSetting,
                                                             GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting,
                                                             String accountId, String visibleProxyId) {
        return buildViewers(context, allViewers, viewerSetting, confidentialitySetting, accountId, visibleProxyId);
    }

    /**
     * Determines how the message viewers should be displayed based on {@link epic.mychart.android.library.messages.GetMessageViewersResponse.ConfidentialitySetting} and
     * {@link epic.mychart.android.library.messages.GetMessageViewersResponse.MessageViewerSetting}.
     *
     * @param confidentialitySetting The confidentiality setting associated with an order
     * @param viewerSetting The message viewer setting associated with the message type
     * @return Returns the proper GetMessageViewersResponse.ViewerNameVisibility
     */
    public static GetMessageViewersResponse.ViewerNameVisibility getViewerDisplayMode(GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting,
                                                                                      GetMessageViewersResponse.MessageViewerSetting viewerSetting) {
        // SPECIFIC_NAMES when all viewers are allowed, or when both settings are unspecified.
        // GENERIC only for confidential with no viewers. Every other combination gives HIDE; for
        // example, getViewers passes UNSPECIFIED confidentiality, so NO_VIEWERS hides.
        GetMessageViewersResponse.ViewerNameVisibility displayMode = GetMessageViewersResponse.ViewerNameVisibility.HIDE;
        if (viewerSetting == GetMessageViewersResponse.MessageViewerSetting.ALL_VIEWERS
                || (viewerSetting == GetMessageViewersResponse.MessageViewerSetting.UNSPECIFIED && confidentialitySetting == GetMessageViewersResponse.ConfidentialitySetting.UNSPECIFIED)) {
            displayMode = GetMessageViewersResponse.ViewerNameVisibility.SPECIFIC_NAMES;
        } else if (confidentialitySetting == GetMessageViewersResponse.ConfidentialitySetting.YES && viewerSetting == GetMessageViewersResponse.MessageViewerSetting.NO_VIEWERS) {
            displayMode = GetMessageViewersResponse.ViewerNameVisibility.GENERIC;
        }
        return displayMode;
    }

    /**
     * Joins the message viewer IDs into a pipe-delimited list.
     * @param finalViewers List of MessageViewer objects returned by {@link #getViewers(Context, List, epic.mychart.android.library.messages.GetMessageViewersResponse.MessageViewerSetting, String, String)}.
     * @param allViewers The complete list of viewer user IDs for the service response. Usually from GetMessageViewersResponse.
     * @param accountId The user's account ID. If blank, it will be retrieved from Session.
     * @param visibleProxyId The visible proxy ID, for pediatrics. If blank, it will be retrieved from Session.
     */
    public static String joinViewerIds(ArrayList<MessageViewer> finalViewers, ArrayList<MessageViewer> allViewers, String accountId, String visibleProxyId) {
        if (TextHelper.isNullOrEmpty(accountId)) {
            accountId = Session.getUser().getAccountId();
        }
        // Unlike buildViewers, this tolerates no current patient access and leaves the proxy ID
        // null.
        if (TextHelper.isNullOrEmpty(visibleProxyId)) {
            // If it's a pediatric account, get the second proxy ID.
            visibleProxyId = Session.getCurrentPatientAccess() == null ? null : Session.getCurrentPatientAccess().getAccountId();
        }
        // An empty final list falls back to every viewer. Example: ids a,b with "*" and account a
        // give "a|b" style output, with others appended after.
        ArrayList<MessageViewer> viewers = finalViewers.size() == 0 ? allViewers : finalViewers;
        StringBuilder viewerIdBuilder = new StringBuilder();
        for (MessageViewer viewer : viewers) {
            // "*" expands to every viewer except the account and the visible proxy, so those two
            // are never duplicated by the expansion.
            if (!viewer.getAccountId().equals("*")) {
                // If the viewer is not the asterisk, then use that user name
                if (viewerIdBuilder.length() != 0) {
                    // If it is not the first user name, add a pipe before adding it.
                    viewerIdBuilder.append("|");
                }
                viewerIdBuilder.append(viewer.getAccountId());
            } else {
                // If the viewer IS the asterisk, go through the viewers and add all of them that are not the current account ID or the visible proxy ID.
                for (MessageViewer restViewer : allViewers) {
                    if (!restViewer.getAccountId().equals(accountId) && !restViewer.getAccountId().equals(visibleProxyId)) {
                        if (viewerIdBuilder.length() != 0) {
                            viewerIdBuilder.append("|");
                        }
                        viewerIdBuilder.append(restViewer.getAccountId());
                    }
                }
            }
        }
        return viewerIdBuilder.toString();
    }

    //***************************************************
    // End of creating and managing message viewers
    //***************************************************

    /**
     * Called when clicking on an attachment.  This will either open a built-in viewer if possible or prompt to download the attachment.
     */
    public static void openAttachment(Attachment attachment, Context context) {
        // Types with a built-in viewer open directly. Otherwise a MyChartActivity offers to
        // download, and any other context only gets an error toast.
        Intent intent = createAttachmentIntent(attachment, context);
        if (intent != null) {
            context.startActivity(intent);
        }
        else {
            if (!(context instanceof MyChartActivity)) {
                ToastUtil.makeText(context, R.string.wp_generic_error, Toast.LENGTH_SHORT).show();
            } else {
                DialogUtils.showYesNoAlert(context, 0, R.string.wp_unable_to_preview_download, R.string.wp_generic_yes, R.string.wp_generic_no,
                        new AttachmentDialogListener(context, attachment));
            }
        }
    }

    /**
     * Returns null for any attachment type other than IMAGE, VIDEO or PDF. PDF uses the download
     * URL, while image and video use the view URL.
     */
    public static Intent createAttachmentIntent(Attachment attachment, Context context) {
        Intent intent = null;
        switch (attachment.getType()) {
            case IMAGE:
                intent = PhotoViewerActivity.createIntentWithTitle(context, attachment.getUrl(), true, true, attachment.getName(), attachment.getDescription(), attachment.getId());
                break;
            case VIDEO:
                intent = VideoPlayerActivity.createIntent(context, attachment.getUrl(), true, true, attachment.getName());
                break;
            case PDF:
                intent = PdfViewerActivity.createIntent(context, attachment.getDownloadUrl(), attachment.getId(), true, true, attachment.getName());
                break;
        }
        return intent;
    }
}
