/*
 * Holds one person who can see a message, built from XML by parse, from a Parcel, or directly from
 * a name and id. Two viewers are equal exactly when their account ids are equal, whatever their
 * display names, so hash-based sets hold each account once. getAccountId and getWpr return the
 * same field.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A person who can see a message: a display name and the account id (WPR) of the viewer.
 */
public class MessageViewer implements IParcelable
{
    private String displayName;
    /**
     * Defaults to empty, so a viewer parsed without a wpr element still has a non-null id; the
     * Parcel and two-argument constructors can still set null.
     */
    private String accountId = "";

    public MessageViewer()
    {
    }

    public MessageViewer(String displayName, String accountId)
    {
        this.displayName = displayName;
        this.accountId = accountId;
    }

    MessageViewer(Parcel parcel)
    {
        displayName = parcel.readString();
        accountId = parcel.readString();
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getAccountId()
    {
        return accountId;
    }

    public String getWpr()
    {
        return accountId;
    }

    @Override
    public void parse(XmlPullParser parser, String closingTag) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, closingTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                switch (TextHelper.toLowercase(XmlUtils.getLocalName(parser)))
                {
                    // Tag names are lowered before matching, so "Name" and "NAME" both fill
                    // displayName.
                    case "name":
                        displayName = parser.nextText();
                        break;
                    case "wpr":
                        accountId = parser.nextText();
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // Objects.equals treats two null ids as equal, and hashCode gives 0 for null, so equals
        // and hashCode agree even for viewers without an id.
        return o instanceof MessageViewer && java.util.Objects.equals(accountId, ((MessageViewer) o).accountId);
    }

    @Override
    public int hashCode()
    {
        return accountId == null ? 0 : accountId.hashCode();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(displayName);
        dest.writeString(accountId);
    }

    public final static Parcelable.Creator<MessageViewer> CREATOR = new MessageViewerCreator();
}
