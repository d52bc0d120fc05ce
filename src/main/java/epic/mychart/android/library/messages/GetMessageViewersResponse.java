/*
 * Holds the viewer list, viewer setting and confidentiality setting from a message-viewers server
 * response. parse fills it from XML, and the Parcel constructor refills it from a parcel. Integer
 * codes from either source become enum values through the two lookup methods, which fall back to a
 * default on unknown codes. The user and patient account ids default from the current Session at
 * construction and are overwritten when the response supplies them. getSortedViewers sorts a copy
 * of the list with MessageViewerComparator, built from those two ids.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Object that stores information about a given response from the GetMessageViewers web request.
 *
 */
public class GetMessageViewersResponse implements IParcelable {
    /**
     * IParcelable implementation using the CREATOR pattern
     */
    public static final Parcelable.Creator<GetMessageViewersResponse> CREATOR =
            new GetMessageViewersResponseCreator();

    /**
     * Starts empty rather than null, so parse and the Parcel constructor can fill it in place.
     */
    private ArrayList<MessageViewer> messageViewers = new ArrayList<>(0);
    private MessageViewerSetting viewerSetting;
    private ConfidentialitySetting confidentialitySetting;
    /**
     * Read from Session when the object is built; a UserWPR element or a parcel replaces it.
     */
    private String userWpr = Session.getAccountId();
    /**
     * Null when the Session has no current patient access.
     */
    private String patientWpr = Session.getCurrentPatientAccess() == null ? null :
            Session.getCurrentPatientAccess().getAccountId();

    /**
     * Empty constructor for IParcelable
     */
    public GetMessageViewersResponse() {
    }

    /**
     * Constructor from a parcel containing information about a get message viewers response
     */
    public GetMessageViewersResponse(Parcel in) {
        // Reads must follow the order writeToParcel uses: viewer list, viewer setting code,
        // confidentiality code, user id, patient id. They overwrite the Session-derived field
        // defaults.
        in.readTypedList(messageViewers, MessageViewer.CREATOR);
        viewerSetting = MessageViewerSetting.toMessageViewerSetting(in.readInt());
        confidentialitySetting = ConfidentialitySetting.toConfidentialitySetting(in.readInt());
        userWpr = in.readString();
        patientWpr = in.readString();
    }

    public enum MessageViewerSetting {
        UNSPECIFIED(-1),
        NO_VIEWERS(0),
        ALL_VIEWERS(1);

        private final int type;
        MessageViewerSetting(int value) {
            this.type = value;
        }
        public int getType() {
            return type;
        }

        /**
         * Convert a number into the MessageViewerSetting enum
         * Returns NO_VIEWERS if the number cannot be coerced
         */
        public static MessageViewerSetting toMessageViewerSetting(int type){
            // Linear search over the three constants. For example, 1 gives ALL_VIEWERS and -1
            // gives UNSPECIFIED, while any other code, such as 7, falls through to NO_VIEWERS
            // rather than UNSPECIFIED.
            for(MessageViewerSetting e : MessageViewerSetting.values()) {
                if(e.getType()==type) return e;
            }

            return MessageViewerSetting.NO_VIEWERS;
        }
    }

    public enum ConfidentialitySetting {
        UNSPECIFIED(-1),
        NO(0),
        YES(1);

        private final int type;
        ConfidentialitySetting(int value) {
            this.type = value;
        }
        public int getType() {
            return type;
        }

        /**
         * Convert a number into the ConfidentialitySetting enum
         * Returns NO if that cannot be coerced
         */
        public static ConfidentialitySetting toConfidentialitySetting(int type){
            // Same lookup as for viewer settings: 0 gives NO, 1 gives YES, -1 gives UNSPECIFIED,
            // and anything else, such as 2, falls back to NO.
            for(ConfidentialitySetting e : ConfidentialitySetting.values()) {
                if(e.getType()==type) return e;
            }

            return ConfidentialitySetting.NO;
        }
    }

    public MessageViewerSetting getViewerSetting() {
        return viewerSetting;
    }

    public String getUserWpr() {
        return userWpr;
    }

    /**
     * Visibility modes for viewer names
     */
    public enum ViewerNameVisibility {
        HIDE,
        SPECIFIC_NAMES,
        GENERIC
    }

    /**
     * Ranks a viewer for sorting
     * @return 2 if the viewer matches the user WPR, 1 if it matches the patient WPR, 0 if neither
     */
    static int matchRank(MessageViewer viewer, String userWPR, String patientWPR) {
        int retVal;
        // Ids are compared without regard to case. The user check comes first, so a viewer whose
        // id equals both the user and patient ids ranks 2.
        if(TextHelper.equalsIgnoreCase(viewer.getWpr(), userWPR)) {
            retVal=2;
        }
        else if(TextHelper.equalsIgnoreCase(viewer.getWpr(), patientWPR)) {
            retVal=1;
        }
        else {
             retVal=0;
        }

        return retVal;
    }

    /**
     * Returns a sorted arraylist of the MessageViewers
     */
    public ArrayList<MessageViewer> getSortedViewers() {
        // Each call returns a new sorted list; the stored list keeps its parsed order.
        return sortViewers(this.messageViewers, this.userWpr, this.patientWpr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(this.messageViewers);
        // Settings are written as their integer codes, so the Parcel constructor can map them back
        // through the lookup methods.
        out.writeInt(this.viewerSetting.getType());
        out.writeInt(this.confidentialitySetting.getType());
        out.writeString(this.userWpr);
        out.writeString(this.patientWpr);
    }

    /**
     * Utility method to sort an arraylist of message viewers
     */
    public static ArrayList<MessageViewer> sortViewers(ArrayList<MessageViewer> viewers, String userWPR, String patientWPR) {
        // Copying first leaves the caller's list order untouched. Collections.sort is stable, so
        // viewers the comparator treats as equal keep their input order.
        ArrayList<MessageViewer> sortedViewerList = new ArrayList<>(viewers);

        Collections.sort(sortedViewerList,
                new MessageViewerComparator(userWPR,patientWPR));

        return sortedViewerList;
    }

    public String getPatientWpr() {
        return this.patientWpr;
    }

    public ConfidentialitySetting getConfidentialitySetting() {
        return this.confidentialitySetting;
    }

    @Override
    public void parse(XmlPullParser xpp, String tag)
            throws XmlPullParserException, IOException {
        String currentTag;
        // Parsing starts at the event after the opening tag and stops once isWithinElement reports
        // that the element named by tag has closed. Only START_TAG events are examined, and
        // unknown tags are skipped.
        int firstTag = xpp.next();
        for (int eventType = firstTag;
             XmlUtils.isWithinElement(xpp, eventType, tag);
             eventType = xpp.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = XmlUtils.getLocalName(xpp);

                    // Tag names here match in any case. A second Viewers element replaces the
                    // viewers read earlier rather than adding to them.
                    if (currentTag.equalsIgnoreCase("viewers")) {
                        messageViewers.clear();
                        messageViewers.addAll(XmlUtils
                                .parseList(xpp, "MessageViewer", "Viewers",
                                        MessageViewer.class)
                                .getItems());
                    }
                    else if (currentTag.equalsIgnoreCase("ViewerSetting")) {
                        String viewerSetting  = xpp.nextText();
                        // Text that is not a number makes Integer.valueOf throw
                        // NumberFormatException, which escapes parse. A numeric but unknown code
                        // maps to NO_VIEWERS.
                        this.viewerSetting = MessageViewerSetting.toMessageViewerSetting(Integer.valueOf(viewerSetting));
                    }
                    else if (currentTag.equalsIgnoreCase("ConfidentialitySetting")) {
                        String confidentialitySetting = xpp.nextText();
                        this.confidentialitySetting = ConfidentialitySetting.toConfidentialitySetting(Integer.valueOf(confidentialitySetting));
                    }
                    else if (currentTag.equalsIgnoreCase("UserWPR")) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the loop moves on to the next sibling.
                        userWpr = xpp.nextText();
                    }
                    else if (currentTag.equalsIgnoreCase("PatientWPR")) {
                                            patientWpr = xpp.nextText();
                    }
                    break;
            }
        }
    }
}
