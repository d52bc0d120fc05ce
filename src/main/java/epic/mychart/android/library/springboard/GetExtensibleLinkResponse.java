package epic.mychart.android.library.springboard;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** A parsed response to a getExtensibleLink request */
public class GetExtensibleLinkResponse implements IParcelable {
    /*** Different modes for launching an extensible link */
    enum LaunchMode {
        /**
         * The numbers are the wire values used both in the XML and in the parcel.
         */
        Internal(1),
        External(2),
        Popup  (3);

        int mValue;

        LaunchMode(int value){
            mValue = value;
        }

        /**
         * An unknown value, such as 0 or 4, falls back to External instead of failing.
         */
        static LaunchMode getEnum(int value){
            for(LaunchMode mode: LaunchMode.values()){
                if (mode.getValue() == value){
                    return mode;
                }
            }
            return External; //Default
        }

        int getValue(){
            return mValue;
        }
    }

    /** The url to use when launching */
    private String url;
    /** The mode to use when launching */
    private LaunchMode launchMode;
    /** List of urls the user is allowed to navigate to within the link */
    private List<String> whitelistedDomains;
    /** The url to use when launching an app store */
    private String appStoreUrl;

    public GetExtensibleLinkResponse(){}

    /**
     * Field order must match writeToParcel: url, launch mode, domains, app store url.
     */
    public GetExtensibleLinkResponse(Parcel in){
        url = in.readString();
        launchMode = LaunchMode.getEnum(in.readInt());

        whitelistedDomains = new ArrayList<>();
        in.readStringList(whitelistedDomains);

        appStoreUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(final XmlPullParser parser, final String root) throws XmlPullParserException, IOException {
        int event = parser.getEventType();

        while(XmlUtils.isWithinElement(parser, event, root)) {
            if(event == XmlPullParser.START_TAG) {
                // Names are lowercased so element matching ignores case.
                String name = TextHelper.toLowercase(XmlUtils.getLocalName(parser));

                if(name.equals("url")) {
                    url = parser.nextText().trim();
                }
                else if(name.equals("launchmode")) {
                    final String modeString = parser.nextText().trim();
                    // An empty launchmode leaves the previous mode unchanged. Non-numeric text
                    // throws NumberFormatException.
                    if(!modeString.isEmpty()){
                        launchMode = LaunchMode.getEnum(Integer.valueOf(modeString));
                    }
                }
                else if(name.equals("whitelisteddomains")) {
                    // A repeated whitelistedDomains element replaces the earlier list instead of
                    // adding to it.
                    this.whitelistedDomains = new ArrayList<>();
                    XmlUtils.collectStrings(parser, event, whitelistedDomains, "whitelistedDomains");
                }
                else if (name.equals("appstoreurl")) {
                    appStoreUrl = parser.nextText().trim();
                }
            }

            // Advance the parser until it leaves the root element.
            event = parser.next();
        }
    }

    //GETTERS

    /**
     * Gets the launch mode for this response
     * @return The mode to use when launching
     */
    public LaunchMode getLaunchMode(){
        return launchMode;
    }

    /**
     * Gets the url for the link
     * @return The url to use when launching
     */
    public String getUrl(){
        return url;
    }

    /**
     * @return Returns a List of urls that the user may navigate to within the extensible link.
     */
    public List<String> getWhitelistedDomains() {
        // Returns a copy, so callers cannot change the stored list.
        return whitelistedDomains == null ? new ArrayList<String>() : new ArrayList<>(whitelistedDomains);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // Writes the numeric wire value, which the parcel constructor turns back into the mode
        // with getEnum.
        dest.writeInt((launchMode != null ? launchMode : LaunchMode.External).getValue());
        dest.writeStringList(whitelistedDomains);
        dest.writeString(appStoreUrl);
    }

    public static final Parcelable.Creator<GetExtensibleLinkResponse> CREATOR = new GetExtensibleLinkResponseCreator();

    /**
     * @return Returns the app store URL for this link.
     */
    public String getAppStoreUrl() {
        return appStoreUrl;
    }
}
