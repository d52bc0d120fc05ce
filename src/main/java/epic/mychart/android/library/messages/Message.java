/*
 * Holds one message read from an XML element and carries it between Android components as a
 * Parcel. It also exposes one of its two recipients as the image source for a provider photo.
 * parse walks the element's children and stores simple values through setters. It hands nested
 * From, To, MessageViewer, MessageTask, Attachment and orgInfo elements to those types' own parse
 * methods and appends the repeated ones to the three lists. The Parcel constructor must read every
 * field in exactly the order writeToParcel writes it, and identity rests on objectId alone.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.Tagged;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a single message
 */
public class Message implements IParcelable, Tagged, ProviderImageSource
{
    /**
     * Possible reasons why a message cannot be replied to
     */
    public enum NoReplyReason
    {
        kNoReplyReasonUnspecified(-1),
        kNoReplyReasonWebMessage(87),
        kNoReplyReasonAutomatedMessage(88),
        kNoReplyReasonMarkedNoReply(89),
        kNoReplyReasonExpired(90),
        kNoReplyReasonCrossDeployment(91),
        kNoReplyReasonClosedEncounter(92),
        kNoReplyReasonMaintenance(93);

        /**
         * Code matched by getEnum. -1 marks an unspecified reason, and no constant uses 0, which
         * writeToParcel relies on to encode a null reason.
         */
        private final int id;

        NoReplyReason(int id)
        {
            this.id = id;
        }

        /**
         * Returns the enumerated value corresponding to the specified integer, or null if there is none
         */
        public static NoReplyReason getEnum(int i)
        {
            // Linear scan over all constants. For example, 90 returns kNoReplyReasonExpired, while
            // 0 or 94 fall through to null, so callers must handle a null result.
            for (NoReplyReason e : NoReplyReason.values())
            {
                if (e.getValue() == i)
                {
                    return e;
                }
            }
            return null;
        }

        /**
         * Returns the integer associated with this enumerator
         */
        public int getValue()
        {
            return id;
        }
    }

    // Types of messages.
    public enum MessageType
    {
        kMessageTypeReply(-1),
        kMessageTypeMedicalAdvice(11),
        kMessageTypeAppointmentRequest(12),
        kMessageTypeAppointmentCancel(13),
        kMessageTypeCustomerService(14),
        kMessageTypeHMSchedule(15),
        kMessageTypeMedsRenewal(16),
        kMessageTypeDemographicsUpdate(17),
        kMessageTypeReferralRequest(18),
        kMessageTypeCreditCardPayment(19),
        kMessageTypePreferencesUpdate(20),
        kMessageTypeHistoryQuestionnaire(22),
        kMessageTypeEvisit(25);

        /**
         * Integer code read from the messagetype element. No constant uses 0, so the 0 that
         * writeToParcel writes for a null type reads back as null.
         */
        private final int _value;

        MessageType(int e)
        {
            _value = e;
        }

        /**
         * Returns the constant whose code equals value, or null when none does. For example, 25
         * yields kMessageTypeEvisit and 21 yields null.
         */
        public static MessageType getEnum(int value)
        {
            for (MessageType mt: MessageType.values())
            {
                if (mt.getValue() == value)
                {
                    return mt;
                }
            }
            return null;
        }

        /**
         * Returns the integer associated with this enumerator
         */
        public int getValue()
        {
            return _value;
        }
    }

    private String objectId;
    /**
     * Only the Parcel constructor assigns legacyRef and replyTo, and writeToParcel copies them
     * back out.
     */
    private String legacyRef;
    private String subject;
    private String replyTo;
    /**
     * Plain-text body with carriage returns stripped during parse; htmlBody keeps its element text
     * unchanged.
     */
    private String body;
    private MessageRecipient to;
    private MessageRecipient from;
    private String htmlBody;
    private Date date;
    private boolean read;
    private boolean canBeReplied;
    private boolean allowAttachmentsForReply;
    private boolean hasIncompleteTask;
    private String note;
    /**
     * Defaults to unspecified, so a message whose XML has no note_id element still reports a
     * reason. The Parcel constructor can overwrite it with null.
     */
    private NoReplyReason noReplyReason = NoReplyReason.kNoReplyReasonUnspecified;
    /**
     * The three lists are final and only changed in place: parse appends to them, the Parcel
     * constructor reads into them, and setAttachments replaces the attachment contents.
     */
    private final List<MessageViewer> viewers = new ArrayList<>();
    private MessageType messageType;
    private String name;
    /**
     * Count taken from the attachmentcount element, kept separate from both the attachments list
     * and hasAttachments. Non-numeric text leaves it 0.
     */
    private int attachmentCount;
    /**
     * Chooses which recipient supplies the photo in the image-source methods. A null folder, or
     * any folder other than INBOX, selects the To recipient.
     */
    private MessageUtils.MessageFolder folder;
    private OrganizationInfo organization;
    /**
     * userWpr and patientWpr start as empty strings, so a message without those elements returns
     * "" rather than null.
     */
    private String userWpr = "";
    private String patientWpr = "";
    private final List<MessageTask> tasks = new ArrayList<>();
    private final List<Attachment> attachments = new ArrayList<>();
    /**
     * Both settings start as UNSPECIFIED in the no-arg constructor. writeToParcel calls getType on
     * them, so they must be non-null when the message is parcelled.
     */
    private GetMessageViewersResponse.MessageViewerSetting viewerSetting;
    private GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting;
    private boolean hasAttachments;
    /**
     * Read and written only by the Parcel round trip.
     */
    private boolean isFlagged = false;

    public String getBody()
    {
        return body;
    }

    /**
     * Returns whether or not the message can be replied to.
     */
    boolean canBeReplied()
    {
        return canBeReplied;
    }

    public Date getDate()
    {
        return date;
    }

    public MessageRecipient getFrom()
    {
        return from;
    }

    boolean getHasAttachments()
    {
        return hasAttachments;
    }


    boolean getHasIncompleteTask()
    {
        return hasIncompleteTask;
    }

    public String getHtmlBody()
    {
        return htmlBody;
    }

    public String getObjectId()
    {
        return objectId;
    }

    /**
     * Returns the type of this Message, or null if it is unknown.
     */
    public MessageType getMessageType()
    {
        return messageType;
    }

    /**
     * Returns the note of this Message.
     */
    public String getNote()
    {
        return note;
    }

    /**
     * Returns the reason why this message cannot be replied to.
     */
    NoReplyReason getNoReplyReason()
    {
        return noReplyReason;
    }

    public String getPatientWpr()
    { return patientWpr; }

    /**
     * Returns whether or not the message has been read.
     */
    public boolean isRead()
    {
        return read;
    }

    public GetMessageViewersResponse.MessageViewerSetting getViewerSetting(){
        return viewerSetting;
    }

    public String getSubject()
    {
        return subject;
    }

    /**
     * @return List of tasks associated with this message
     */
    public List<MessageTask> getTasks()
    {
        // Returns the live list, not a copy, so a caller's changes are what writeToParcel later
        // writes out.
        return tasks;
    }

    public MessageRecipient getTo()
    {
        return to;
    }

    public String getUserWpr()
    { return userWpr; }

    List<MessageViewer> getViewers()
    {
        return viewers;
    }

    @Override
    public void parse(XmlPullParser parser, String closingTag) throws XmlPullParserException, IOException
    {
        // Moves past the opening tag so the loop starts at the first child. The loop ends once
        // isWithinElement reports the end of the element named by closingTag.
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, closingTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // Lower-casing with a fixed locale makes tag matching case-insensitive and
                // independent of the device language. Unmatched tags are skipped without reading
                // their text.
                String name = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                switch (name)
                {
                    case "objectid":
                        setObjectId(parser.nextText());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "subject":
                        setSubject(parser.nextText());
                        break;
                    case "from":
                        MessageRecipient from = new MessageRecipient();
                        // MessageRecipient.parse consumes the nested element up to its end, so
                        // this loop resumes after it.
                        from.parse(parser, "From");
                        setFrom(from);
                        break;
                    case "to":
                        MessageRecipient to = new MessageRecipient();
                        to.parse(parser, "To");
                        setTo(to);
                        break;
                    case "hasincompletetask":
                        // Boolean.valueOf yields true only for the text "true" in any letter case.
                        // Anything else, including empty text, gives false.
                        setHasIncompleteTask(Boolean.valueOf(parser.nextText()));
                        break;
                    case "hasattachments":
                        setHasAttachments(Boolean.valueOf(parser.nextText()));
                        break;
                    case "date":
                        setDate(parser.nextText());
                        break;
                    case "read":
                        setRead(Boolean.valueOf(parser.nextText()));
                        break;
                    case "note":
                        setNote(parser.nextText());
                        break;
                    case "canbereplied":
                        setCanBeReplied(Boolean.valueOf(parser.nextText()));
                        break;
                    case "allowattachmentsforreply":
                        setAllowAttachmentsForReply(Boolean.valueOf(parser.nextText()));
                        break;
                    case "note_id":
                        try
                        {
                            // Non-numeric text falls back to unspecified here. A numeric code with
                            // no matching constant yields null instead, and the check after the
                            // loop replaces that null.
                            setNoReplyReason(NoReplyReason.getEnum(Integer.valueOf(parser.nextText())));
                        }
                        catch (NumberFormatException e)
                        {
                            setNoReplyReason(NoReplyReason.kNoReplyReasonUnspecified);
                        }
                        break;
                    case "body":
                        setBody(TextHelper.removeCarriageReturns(parser.nextText()));
                        break;
                    case "htmlbody":
                        setHtmlBody(parser.nextText());
                        break;
                    case "messageviewer":
                        MessageViewer viewer = new MessageViewer();
                        viewer.parse(parser, "MessageViewer");
                        // Lists are not cleared before parsing, so each repeated element adds one
                        // entry to whatever the list already holds.
                        viewers.add(viewer);
                        break;
                    case "messagetask":
                        MessageTask task = new MessageTask();
                        task.parse(parser, "MessageTask");
                        tasks.add(task);
                        break;
                    case "attachment":
                        Attachment attachment = new Attachment();
                        attachment.parse(parser, "Attachment");
                        attachments.add(attachment);
                        break;
                    case "orginfo":
                        OrganizationInfo org = new OrganizationInfo();
                        org.parse(parser, "orgInfo");
                        // setOrganization also copies the organization into the From recipient,
                        // but only if From was parsed earlier in the element. A From element that
                        // follows orginfo is not updated.
                        setOrganization(org);
                        break;
                    case "attachmentcount":
                        try
                        {
                            // Integer.valueOf rejects empty or non-numeric text with
                            // NumberFormatException, which the catch below turns into a count of
                            // 0.
                            attachmentCount = Integer.valueOf(parser.nextText());
                        }
                        catch (NumberFormatException e)
                        {
                            attachmentCount = 0;
                        }
                        break;
                    case "showviewerssetting":
                        boolean viewerSettingBool = Boolean.parseBoolean(parser.nextText());
                        // The true/false text is mapped to 1 or 0 before conversion. This is the
                        // same integer form that writeToParcel stores through getType.
                        viewerSetting = GetMessageViewersResponse.MessageViewerSetting.toMessageViewerSetting(viewerSettingBool? 1 : 0);
                        break;
                    case "confidentialmessagingsetting":
                        boolean confidentialSettingBool = Boolean.parseBoolean(parser.nextText());
                        confidentialitySetting = GetMessageViewersResponse.ConfidentialitySetting.toConfidentialitySetting(confidentialSettingBool? 1 : 0);
                        break;
                    case "userwpr":
                        userWpr = parser.nextText();
                        break;
                    case "patientwpr":
                        patientWpr = parser.nextText();
                        break;
                    case "messagetype":
                        try
                        {
                            // Non-numeric text and unknown codes both leave the type null.
                            messageType = MessageType.getEnum(Integer.valueOf(parser.nextText()));
                        }
                        catch (NumberFormatException e)
                        {
                            messageType = null;
                        }

                        break;
                }
            }
            // Fetching the next event after each nextText or nested parse keeps the loop moving
            // through every child.
            eventType = parser.next();
        }
        // Unknown reason codes map to null; fall back to an unspecified reason.
        if (getNoReplyReason() == null)
        {
            setNoReplyReason(NoReplyReason.kNoReplyReasonUnspecified);
        }
    }

    void setAttachments(List<Attachment> attachments)
    {
        // Replaces the contents of the final list in place rather than swapping the reference, so
        // a list already returned by getAttachments sees the new entries.
        this.attachments.clear();
        this.attachments.addAll(attachments);
    }

    /**
     * @return List of attachments associated with this message
     */
    List<Attachment> getAttachments()
    {
        return attachments;
    }

    int getAttachmentCount()
    {
        return attachmentCount;
    }

    void setHasIncompleteTask(boolean hasIncompleteTask)
    {
        this.hasIncompleteTask = hasIncompleteTask;
    }

    void setCanBeReplied(boolean canBeReplied)
    {
        this.canBeReplied = canBeReplied;
    }

    void setFolder(MessageUtils.MessageFolder folder)
    {
        this.folder = folder;
    }

    @Override
    public OrganizationInfo getOrganization()
    {
        return organization;
    }

    public void setOrganization(OrganizationInfo organization)
    {
        this.organization = organization;
        // Only the sender gets the organization; the To recipient is left unchanged here.
        if (getFrom() != null)
        {
            getFrom().setOrganization(getOrganization());
        }
    }

    public void setFrom(MessageRecipient from)
    {
        this.from = from;
    }

    public void setTo(MessageRecipient to)
    {
        this.to = to;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setHtmlBody(String htmlBody)
    {
        this.htmlBody = htmlBody;
    }

    public void setDate(String date)
    {
        // The server date text is converted by MyChartDateUtil.
        this.date = MyChartDateUtil.parseServerDate(date);
    }

    public void setRead(boolean isRead)
    {
        this.read = isRead;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    private void setAllowAttachmentsForReply(boolean allowAttachmentsForReply)
    {
        this.allowAttachmentsForReply = allowAttachmentsForReply;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    private void setNoReplyReason(NoReplyReason noReplyReason)
    {
        this.noReplyReason = noReplyReason;
    }

    private void setHasAttachments(boolean hasAttachments)
    {
        this.hasAttachments = hasAttachments;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes only objectId, matching equals. For example, a null objectId gives 31 * 1 + 0 =
        // 31.
        result = prime * result + ((objectId == null) ? 0 : objectId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof Message))
        {
            return false;
        }
        Message other = (Message) obj;
        // Two messages with null objectId compare equal, and non-null ids compare with
        // String.equals, so no other field affects equality.
        if (objectId == null)
        {
            return other.objectId == null;
        }
        else
        {
            return objectId.equals(other.objectId);
        }
    }

    boolean getAllowAttachmentsForReply()
    {
        return allowAttachmentsForReply;
    }

    public Message()
    {
        // Starts with an empty OrganizationInfo, so getOrganization returns an object before any
        // orginfo element is parsed.
        organization = new OrganizationInfo();
        viewerSetting = GetMessageViewersResponse.MessageViewerSetting.UNSPECIFIED;
        confidentialitySetting = GetMessageViewersResponse.ConfidentialitySetting.UNSPECIFIED;
    }

    public Message(Parcel parcel)
    {
        // Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving
        // a field in one method but not the other shifts every later read.
        objectId = parcel.readString();
        legacyRef = parcel.readString();
        to = parcel.readParcelable(MessageRecipient.class.getClassLoader());
        from = parcel.readParcelable(MessageRecipient.class.getClassLoader());
        subject = parcel.readString();
        replyTo = parcel.readString();
        body = parcel.readString();
        htmlBody = parcel.readString();
        long dateMillis = parcel.readLong();
        // 0 is the marker writeToParcel uses for a missing date.
        if (dateMillis != 0)
        {
            date = new Date(dateMillis);
        }
        else
        {
            date = null;
        }
        // The length must equal the six flags written by writeToParcel, because readBooleanArray
        // fails when the lengths differ.
        boolean[] flags = new boolean[6];
        parcel.readBooleanArray(flags);
        read = flags[0];
        canBeReplied = flags[1];
        allowAttachmentsForReply = flags[2];
        hasIncompleteTask = flags[3];
        hasAttachments = flags[4];
        isFlagged = flags[5];
        note = parcel.readString();
        // A written 0, meaning a null reason, matches no constant and comes back as null, while -1
        // comes back as unspecified.
        noReplyReason = NoReplyReason.getEnum(parcel.readInt());
        // readList appends into the still-empty final lists, using each element type's class
        // loader.
        parcel.readList(viewers, MessageViewer.class.getClassLoader());
        parcel.readList(tasks, MessageTask.class.getClassLoader());
        parcel.readList(attachments, Attachment.class.getClassLoader());
        messageType = MessageType.getEnum(parcel.readInt());
        name = parcel.readString();
        organization = parcel.readParcelable(OrganizationInfo.class.getClassLoader());
        // An absent organization is replaced by an empty one marked external "false", so
        // getOrganization does not return null after unparcelling.
        if(organization == null)
        {
            organization = new OrganizationInfo();
            organization.setExternal("false");
        }
        attachmentCount = parcel.readInt();
        viewerSetting = GetMessageViewersResponse.MessageViewerSetting.toMessageViewerSetting(parcel.readInt());
        confidentialitySetting = GetMessageViewersResponse.ConfidentialitySetting.toConfidentialitySetting(parcel.readInt());
        userWpr = parcel.readString();
        patientWpr = parcel.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(objectId);
        dest.writeString(legacyRef);
        dest.writeParcelable(to, flags);
        dest.writeParcelable(from, flags);
        dest.writeString(subject);
        dest.writeString(replyTo);
        dest.writeString(body);
        dest.writeString(htmlBody);
        // A null date is written as 0, matching the check in the Parcel constructor.
        dest.writeLong(date == null ? 0 : date.getTime());
        boolean[] flagsArray = new boolean[6];
        flagsArray[0] = read;
        flagsArray[1] = canBeReplied;
        flagsArray[2] = allowAttachmentsForReply;
        flagsArray[3] = hasIncompleteTask;
        flagsArray[4] = hasAttachments;
        flagsArray[5] = isFlagged;
        dest.writeBooleanArray(flagsArray);
        dest.writeString(note);
        // A null reason and a null type are each written as 0, a code no constant uses, so both
        // read back as null.
        dest.writeInt(noReplyReason == null ? 0 : noReplyReason.getValue());
        dest.writeList(viewers);
        dest.writeList(tasks);
        dest.writeList(attachments);
        dest.writeInt(messageType != null ? messageType.getValue() : 0);
        dest.writeString(name);
        dest.writeParcelable(organization, flags);
        dest.writeInt(attachmentCount);
        // viewerSetting and confidentialitySetting are dereferenced here, so they must be set.
        dest.writeInt(viewerSetting.getType());
        dest.writeInt(confidentialitySetting.getType());
        dest.writeString(userWpr);
        dest.writeString(patientWpr);
    }

    /**
     * A creator class to create a Message from a Parcel.
     */
    public final static Parcelable.Creator<Message> CREATOR = new MessageCreator();

    @Override
    public boolean isBlobSupported()
    {
        // INBOX messages show the sender's photo, and every other folder shows the receiver's. The
        // chosen MessageRecipient is dereferenced directly, so it must be set.
        if (folder == MessageUtils.MessageFolder.INBOX)
        {
            return getFrom().isBlobSupported();
        }
        else
        {
            return getTo().isBlobSupported();
        }
    }

    @Override
    public String getSerId()
    {
        // Same folder rule as isBlobSupported, applied to the provider id.
        if (folder == MessageUtils.MessageFolder.INBOX)
        {
            return getFrom().getSerId();
        }
        else
        {
            return getTo().getSerId();
        }
    }

    @Override
    public String getImageURL()
    {
        // Same folder rule, applied to the photo URL.
        if (folder == MessageUtils.MessageFolder.INBOX)
        {
            return getFrom().getImageURL();
        }
        else
        {
            return getTo().getImageURL();
        }
    }

    @Override
    public String getCacheKey()
    {
        // Same folder rule; the recipient builds the key from its own id or URL.
        if (folder == MessageUtils.MessageFolder.INBOX)
        {
            return getFrom().getCacheKey();
        }
        else
        {
            return getTo().getCacheKey();
        }
    }
}
