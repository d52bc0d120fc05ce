package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds one video participant's login and presence, filled either from XML by parse or from a
 * Parcel.
 */
public class VideoUser implements IParcelable {
    @Override
    public void parse(XmlPullParser parser, String root) throws XmlPullParserException, IOException {
        // Go to the next element.
        int eventType = parser.next();

        // While we have not reached the end of the current root element yet.
        while (XmlUtils.isWithinElement(parser, eventType, root)) {
            if (eventType == XmlPullParser.START_TAG) {    // This element represents an XML ELEMENT
                String curTagName = XmlUtils.getLocalName(parser);    // Determine which XML element we are dealing with.

                // Tag names match case-insensitively, and unknown tags are skipped, so extra
                // server elements do no harm.
                if (curTagName.equalsIgnoreCase("MemberID")) {
                    setMemberId(parser.nextText());
                } else if (curTagName.equalsIgnoreCase("IsOnline")) {
                    // Boolean.valueOf yields false for anything but "true" in any case, including
                    // empty text.
                    setOnline(Boolean.valueOf(parser.nextText()));
                } else if (curTagName.equalsIgnoreCase("Password")) {
                    setPassword(parser.nextText());
                } else if (curTagName.equalsIgnoreCase("Username")) {
                    setUsername(parser.nextText());
                }
            }
            // Advancing after every event, not just start tags, keeps the loop moving until the
            // root's end tag.
            eventType = parser.next();
        }
    }

    /**
     * True if the user is online
     */
    private boolean online;
    /**
     * The member ID of the user
     */
    private String memberId = "";
    /**
     * The member password
     */
    private String password = "";
    /**
     * The member username
     */
    private String username = "";

    public VideoUser() {
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Both username and password must be non-empty; the member ID and online flag play no part.
     */
    public boolean hasCredentials() {
        return !TextHelper.isNullOrEmpty(username) && !TextHelper.isNullOrEmpty(password);
    }

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels have no boolean writer, so online goes as a byte, 1 or 0, and any non-zero byte
        // reads back as true.
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeString(memberId);
        dest.writeString(password);
        dest.writeString(username);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: online, memberId,
     * password, username.
     */
    public VideoUser(Parcel in) {
        online = in.readByte() != 0;
        memberId = in.readString();
        password = in.readString();
        username = in.readString();
    }

    /**
     * The {@link Parcelable.Creator} must have a field called CREATOR.
     */
    public static final Parcelable.Creator<VideoUser> CREATOR = new VideoUserCreator();
    // endregion
}
