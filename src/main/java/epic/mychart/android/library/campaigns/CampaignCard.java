package epic.mychart.android.library.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.images.ImageCache;
import epic.mychart.android.library.images.KeyedImageSource;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a single Campaign Card
 */
public class CampaignCard implements IParcelable, KeyedImageSource 
{
    /**
     * The title of the Campaign Card
     */
    private String title = "";
    /**
     * The text of the Campaign Card
     */
    private String text = "";
    /**
     * The imageUrl of the Image of the Campaign Card
     */
    private String imageUrl = "";
    /**
     * The id of the campaign
     */
    private String campaignId = "";

    /**
     * The buttons in the Campaign Card
     */
    private List<CampaignButton> buttons = new ArrayList<>();

    /**
     * Whether the appointment has been requested via campaign
     */
    private boolean wasRequested;

    /**
     * Whether the appointment been scheduled via campaign
     */
    private boolean wasScheduled;

    /**
     * Date the filler action link was last clicked.
     */
    private Date actionLinkLastClickedDate;

    public CampaignCard() {}

    /**
     * Sets the Image URL of the Campaign Card
     */
    private void setImageUrl(String imageUrl) 
    {
        this.imageUrl = imageUrl;
    }

    /**
     * Sets the text of the Campaign Card
     */
    private void setText(String text) 
    {
        this.text = text;
    }

    /**
     * Sets the title of the Campaign Card
     */
    private void setTitle(String title) 
    {
        this.title = title;
    }

    @Override
    public void parse(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException 
    {
        int event = parser.next();
        while(XmlUtils.isWithinElement(parser, event, tagName))
        {
            switch (event) 
            {
                case XmlPullParser.START_TAG:
                    String field = XmlUtils.getLocalName(parser);
                    field = TextHelper.toLowercase(field);
                    switch (field) 
                    {
                        case "title":
                            this.setTitle(parser.nextText());
                            break;
                        case "text":
                            this.setText(parser.nextText());
                            break;
                        case "imageurl":
                            this.setImageUrl(parser.nextText());
                            break;
                        case "campaignid":
                            this.setCampaignId(parser.nextText());
                            break;
                        case "buttons":
                            // Clearing first means a repeated Buttons element replaces, rather
                            // than appends to, the list.
                            this.buttons.clear();
                            ItemCollection<CampaignButton> buttons = XmlUtils.parseList(parser, "CampaignButton", "Buttons", CampaignButton.class);
                            if (buttons != null)
                            {
                                this.buttons.addAll(buttons.getItems());
                            }
                            break;
                        case "wasscheduled":
                            setWasScheduled(Boolean.parseBoolean(parser.nextText()));
                            break;
                        case "wasrequested":
                            setWasRequested(Boolean.parseBoolean(parser.nextText()));
                            break;
                        case "actionlinklastclickeddate":
                            // The parse result is stored as returned, so a failed parse may leave
                            // the date null.
                            setActionLinkLastClickedDate(MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.ISO_8601));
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

    public Date getActionLinkLastClickedDate()
    {
        return actionLinkLastClickedDate;
    }

    /**
     * Gets the buttons attached to the card
     */
    public List<CampaignButton> getButtons() 
    {
        return buttons;
    }

    /**
     * Gets the id of the campaign
     */
    public String getCampaignId()
    {
        return campaignId;
    }

    /**
     * Gets the infoButton attached to the card
     */
    public CampaignButton getInfoButton()
    {
        // Returns the first button whose info type is not NONE. A button with a null info type
        // also matches, because the test is a reference comparison.
        for (CampaignButton button : getButtons())
        {
            if (button.getInfoType() != CampaignButton.InfoButtonType.NONE)
            {
                return button;
            }
        }
        return null;
    }

    /**
     * Gets the text of the card
     */
    public String getText() 
    {
        return text;
    }

    /**
     * Gets the title of the card
     */
    public String getTitle() 
    {
        return title;
    }

    public boolean isHyperlinkActionClicked()
    {
        CampaignButton button = getActionButton();
        if (button == null)
        {
            return false;
        }

        // Throws NullPointerException if the action button's type is null, for example after an
        // unknown actiontype number.
        switch (button.getActionType())
        {
            case SCHEDULING:
                return false;
            case HYPERLINK:
                return getActionLinkLastClickedDate() != null;
            default:
                return false;
        }
    }

    /**
     * Whether the scheduling action of this campaign was requested or scheduled.
     *
     * @return true if the goal for this campaign is active, false otherwise.
     */
    public boolean isScheduleActive()
    {
        CampaignButton button = getActionButton();
        if (button == null)
        {
            return false;
        }

        switch (button.getActionType())
        {
            case SCHEDULING:
                return isWasRequested() || isWasScheduled();
            default:
                return false;
        }
    }

    /**
     * Whether the appointment has been requested via campaign
     */
    public boolean isWasRequested()
    {
        return wasRequested;
    }

    /**
     * Whether the appointment been scheduled via campaign
     */
    public boolean isWasScheduled()
    {
        return wasScheduled;
    }

    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.imageUrl);
        dest.writeString(this.campaignId);
        dest.writeList(this.buttons);
        // The order of both elements is wasScheduled then wasRequested, and the Parcel constructor
        // must read them the same way.
        dest.writeBooleanArray(new boolean[] {wasScheduled, wasRequested});
        // -1 marks a missing date; the constructor only restores values above 0, so a date at or
        // before the epoch also comes back as null.
        dest.writeLong((actionLinkLastClickedDate == null) ? -1 : actionLinkLastClickedDate.getTime());
    }

    /**
     * Sets whether the appointment was scheduled via campaign
     */
    public void setWasScheduled(boolean wasScheduled)
    {
        this.wasScheduled = wasScheduled;
    }

    @Override
    public String getCacheKey()
    {
       return ImageCache.buildCacheKey(getCampaignId());
    }

    /**
     * The first button whose action type is not NONE, including one whose type is null.
     */
    public CampaignButton getActionButton()
    {
        for (CampaignButton button : getButtons())
        {
            if (button.getActionType() != CampaignButton.ActionButtonType.NONE)
            {
                return button;
            }
        }
        return null;
    }

    /**
     * Sets the campaign id of the card
     */
    private void setCampaignId(String campaignId) 
    {
        this.campaignId = campaignId;
    }

    /**
     * Sets whether the appointment was requested via campaign
     */
    public void setWasRequested(boolean wasRequested)
    {
        this.wasRequested = wasRequested;
    }

    public void setActionLinkLastClickedDate(Date actionLinkLastClickedDate)
    {
        this.actionLinkLastClickedDate = actionLinkLastClickedDate;
    }

    public CampaignCard(Parcel in) 
    {
        this.title = in.readString();
        this.text = in.readString();
        this.imageUrl = in.readString();
        this.campaignId = in.readString();
        // readList appends into the list created by the field initializer, which is empty at this
        // point.
        in.readList(this.buttons, CampaignButton.class.getClassLoader());

        boolean[] booleans = new boolean[2];
        in.readBooleanArray(booleans);
        this.wasScheduled = booleans[0];
        this.wasRequested = booleans[1];
        long dateMillis = in.readLong();
        if (dateMillis > 0)
        {
            setActionLinkLastClickedDate(new Date(dateMillis));
        }
    }

    public static final Parcelable.Creator<CampaignCard> CREATOR = new CampaignCardCreator();

    @Override
    public String getImageURL() {
        return imageUrl;
    }
}
