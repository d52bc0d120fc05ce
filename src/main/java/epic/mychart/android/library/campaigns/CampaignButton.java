package epic.mychart.android.library.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a campaign button
 */
public class CampaignButton implements IParcelable
{
    /**
     * Determines what type of button it is
     */
    public enum ActionButtonType
    {
        NONE (0),
        /**
         * A hyperlink button
         */
        HYPERLINK (1),
        /**
         * A schedule button
         */
        SCHEDULING (2);

        private int _value;

        /**
         * Sets the value of the action button type
         */
        ActionButtonType(int value)
        {
            _value = value;
        }

        /**
         * Converts the integer value to an ActionButtonType.
         */
        public static ActionButtonType toActionButtonType(int value)
        {
            // A linear scan over the three constants; an unknown value returns null rather than
            // NONE.
            for (ActionButtonType type : ActionButtonType.values()) 
            {
                if (type.getValue() == value) 
                {
                    return type;
                }
            }

            // Callers must handle null, because getActionType() can return it and switching on
            // null throws.
            return null;
        }

        /**
         * Gets the value of the action button type
         */
        public int getValue()
        {
            return _value;
        }
    }
    
    /**
     * Determines what type of popup button it is
     */
    public enum InfoButtonType
    {
        NONE (0),
        /**
         * A normal hyperlink button
         */
        HYPERLINK (1),
        /**
         * A text popup button 
         */
        POPUP (2);

        private int _value;

        InfoButtonType(int value)
        {
            _value = value;
        }

        /**
         * Converts the integer value to an InfoButtonType.
         */
        public static InfoButtonType toInfoButtonType(int value)
        {
            for (InfoButtonType type : InfoButtonType.values()) 
            {
                if (type.getValue() == value) 
                {
                    return type;
                }
            }

            return null;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * The label of the button
     */
    private String label = "";
    /**
     * The tooltip of the button
     */
    private String tooltip = "";
    /**
     * The destination URL of the button when clicked
     */
    private String destinationUrl = "";
    /**
     * The id of the reason for visit
     */
    private int reasonForVisitId = -1;
    /**
     * The workflow id of scheduling workflow
     */
    private String schedulingWorkflow = "";
    /**
     * The reason for visit id (campaigns specific) used for scheduling - overrides reasonForVisitId
     */
    private String campaignSchedulingReasonForVisit = "";

    /**
     * Stays null if no actiontype element is parsed or its number is unknown; writeToParcel turns
     * null into 0, so it comes back as NONE.
     */
    private ActionButtonType actionType;
    private InfoButtonType infoType;

    /**
     * The read order must exactly match writeToParcel: three strings, two type ints, the id, then
     * two strings.
     */
    public CampaignButton(Parcel in)
    {
        this.label = in.readString();
        this.tooltip = in.readString();
        this.destinationUrl = in.readString();
        actionType = ActionButtonType.toActionButtonType(in.readInt());
        infoType = InfoButtonType.toInfoButtonType(in.readInt());
        this.reasonForVisitId = in.readInt();
        this.schedulingWorkflow = in.readString();
        this.campaignSchedulingReasonForVisit = in.readString();
    }

    /**
     * Sets the destination URL of the button
     */
    private void setDestinationUrl(String destinationUrl)
    {
        this.destinationUrl = destinationUrl;
    }

    /**
     * Sets the label of the button
     */
    private void setLabel(String label)
    {
        this.label = label;
    }

    @Override
    public void parse(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException
    {
        // Reads the children of tagName until its end tag; element names are compared in lower
        // case.
        int event = parser.next();

        while (XmlUtils.isWithinElement(parser, event, tagName))
        {
            switch (event)
            {
                case XmlPullParser.START_TAG:
                    String field = XmlUtils.getLocalName(parser);
                    field = TextHelper.toLowercase(field);
                    switch (field)
                    {
                        case "label":
                            setLabel(parser.nextText());
                            break;
                        case "tooltip":
                            setTooltip(parser.nextText());
                            break;
                        case "destinationurl":
                            setDestinationUrl(parser.nextText());
                            break;
                        case "actiontype":
                            try
                            {
                                // An unrecognised number such as 7 gives null, not NONE; only text
                                // that is not a number falls back to NONE.
                                setActionType(ActionButtonType.toActionButtonType(Integer.valueOf(parser.nextText())));
                            }
                            catch (NumberFormatException ex)
                            {
                                // Fall back to NONE when the value is not a number
                                setActionType(ActionButtonType.NONE);
                            }
                            break;
                        case "infotype":
                            try
                            {
                                setInfoType(InfoButtonType.toInfoButtonType(Integer.valueOf(parser.nextText())));
                            }
                            catch (NumberFormatException ex)
                            {
                                // Fall back to NONE when the value is not a number
                                setInfoType(InfoButtonType.NONE);
                            }
                            break;
                        case "schedulingreasonforvisit":
                            // Empty text keeps -1. Text that is not a number throws
                            // NumberFormatException here, because this case has no catch.
                            String reasonForVisitId = parser.nextText();
                            if (!TextHelper.isNullOrEmpty(reasonForVisitId))
                            {
                                setReasonForVisitId(Integer.parseInt(reasonForVisitId));
                            }
                            break;
                        case "schedulingworkflow":
                            setSchedulingWorkflow(parser.nextText());
                            break;
                        case "campaignschedulingreasonforvisit":
                            setCampaignSchedulingReasonForVisit(parser.nextText());
                            break;
                        default:
                            // Skip fields that aren't recognized.
                            break;
                    }
                    break;
            }

            event = parser.next();
        }
    }

    /**
     * Gets the popup button type
     */
    public InfoButtonType getInfoType()
    {
        return infoType;
    }

    /**
     * Gets the label of the button
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Gets the scheduling workflow id of this CampaignButton.
     * @return The id of the scheduling workflow.
     */
    public String getSchedulingWorkflow()
    {
        return schedulingWorkflow;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.label);
        dest.writeString(this.tooltip);
        dest.writeString(this.destinationUrl);
        // Null types are written as 0, the value of NONE.
        dest.writeInt(this.actionType == null ? 0 : this.actionType.getValue());
        dest.writeInt(this.infoType == null ? 0 : this.infoType.getValue());
        dest.writeInt(this.reasonForVisitId);
        dest.writeString(this.schedulingWorkflow);
        dest.writeString(this.campaignSchedulingReasonForVisit);
    }

    /**
     * Sets the scheduling workflow id of this CampaignButton.
     */
    private void setSchedulingWorkflow(String workflowId)
    {
        schedulingWorkflow = workflowId;
    }

    /**
     * Sets the tooltip of the button
     */
    private void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
    }

    /**
     * Gets the reason for visit id
     */
    public String getReasonForVisit()
    {
        if (!TextHelper.isNullOrEmpty(campaignSchedulingReasonForVisit))
        {
            return campaignSchedulingReasonForVisit;
        }
        else if (reasonForVisitId != -1)
        {
            return String.valueOf(reasonForVisitId);
        }
        else
        {
            return "";
        }
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    /**
     * Creates a Campaign Button that is empty.
     */
    public CampaignButton()
    {

    }

    public ActionButtonType getActionType()
    {
        return actionType;
    }

    private void setActionType(ActionButtonType type)
    {
        this.actionType = type;
    }

    private void setInfoType(InfoButtonType infoType)
    {
        this.infoType = infoType;
    }

    private void setReasonForVisitId(int reasonForVisitId)
    {
        this.reasonForVisitId = reasonForVisitId;
    }

    /**
     * Sets the reason for visit value to be used specifically by the scheduling- overrides the legacy option.
     * @param campaignSchedulingReasonForVisit The reason for visit id.
     */
    private void setCampaignSchedulingReasonForVisit(String campaignSchedulingReasonForVisit)
    {
        this.campaignSchedulingReasonForVisit = campaignSchedulingReasonForVisit;
    }

    public static final Parcelable.Creator<CampaignButton> CREATOR = new CampaignButtonCreator();
}
