/*
 * Holds the parsed reply to a login token request: allowed hosts, the redirect URL, the SSO POST
 * flag and parameters, and organization info. parse fills these from XML, matching tags without
 * regard to case. The Parcel constructor and writeToParcel must use the same field order (hosts,
 * flag, URL, parameters). organizationInfo is not parceled, so it is null after a round trip
 * through a Parcel.
 */
package epic.mychart.android.library.webapp;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetLoginTokenResponse implements IParcelable, WebAppHelper.LoginTokenInfo {

    private OrganizationInfo organizationInfo;
    private final List<String> allowedHosts = new ArrayList<>();
    private String myChartUrl = "";
    private final List<Parameter> parameters = new ArrayList<>();
    private boolean ssoPost;

    public GetLoginTokenResponse(Parcel parcel) {
        parcel.readStringList(allowedHosts);
        // The flag is parceled as a one-element boolean array, so the array read here must have
        // the length written, 1.
        boolean[] values = new boolean[1];
        parcel.readBooleanArray(values);
        ssoPost = values[0];
        myChartUrl = parcel.readString();
        parcel.readList(parameters, Parameter.class.getClassLoader());
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(allowedHosts);
        dest.writeBooleanArray(new boolean[] { ssoPost });
        dest.writeString(myChartUrl);
        dest.writeList(parameters);
    }

    /**
     * Android locates this static CREATOR by name to rebuild instances from a Parcel through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<GetLoginTokenResponse> CREATOR = new GetLoginTokenResponseCreator();

    public GetLoginTokenResponse() {
        super();
    }

    @Override
    public void parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
    {
        // Steps past the current start tag, then loops until the end tag named endTag closes the
        // element.
        int eventType = xpp.next();
        while (XmlUtils.isWithinElement(xpp, eventType, endTag))
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    // Lowercasing with Locale.US makes tag matching case-insensitive and
                    // independent of the device locale.
                    String currentTag = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                    // Unrecognized tags are ignored, but their child elements still pass through
                    // this loop and are matched by name.
                    switch (currentTag)
                    {
                        case "allowedhosts":
                            // Clearing first means a repeated AllowedHosts element replaces the
                            // earlier hosts instead of appending.
                            allowedHosts.clear();
                            XmlUtils.collectStrings(xpp, eventType, allowedHosts, "AllowedHosts");
                            break;
                        case "isssopost":
                            String isSsoPostString = xpp.nextText();
                            // Missing or empty text gives false, and Boolean.valueOf is true only
                            // for "true" in any case, so "1" also gives false.
                            boolean isSsoPost = !TextHelper.isNullOrEmpty(isSsoPostString) && Boolean.valueOf(isSsoPostString);
                            setSsoPost(isSsoPost);
                            break;
                        case "redirecturl":
                            String myChartUrlString = xpp.nextText();
                            // Null or empty text is stored as "", so URLs set by parsing are never
                            // null.
                            if (TextHelper.isNullOrEmpty(myChartUrlString)) myChartUrlString = "";
                            setMyChartUrl(myChartUrlString);
                            break;
                        case "ssoparams":
                            setParameters(XmlUtils.parseList(xpp, "Parameter", "SSOParams", Parameter.class).getItems());
                            break;
                        case "organizationinfo":
                            OrganizationInfo organizationInfo = new OrganizationInfo();
                            // The nested parse consumes everything through its own
                            // OrganizationInfo end tag, so the outer loop resumes after it.
                            organizationInfo.parse(xpp, "OrganizationInfo");
                            this.organizationInfo = organizationInfo;
                            break;
                    }
                    break;
            }
            eventType = xpp.next();
        }
    }

    public String getUrl() {
        return myChartUrl;
    }

    /**
     * Gets the SSO POST parameters of this Login Token Response
     *
     * @return A list of {@link Parameter}s representing the SSO POST params, or an empty list if none exist
     */
    public List<Parameter> getParameters() {
        // Returns the internal list, so changes made by callers alter this response.
        return parameters;
    }

    @Override
    public List<String> getAllowedHosts() {
        return allowedHosts;
    }

    @Override
    public String getMyChartUrl() {
        return myChartUrl;
    }

    @Override
    public String getUriEncodedSsoPostData() {
        // Joins encoded name=value pairs with &; e.g. name "a b", value "1" and name "c", value
        // "&" give "a%20b=1&c=%26".
        return Parameter.joinParameters(getParameters());
    }

    @Override
    public boolean isSsoPost() {
        return ssoPost;
    }

    private void setSsoPost(boolean isSsoPost) {
        ssoPost = isSsoPost;
    }

    private void setMyChartUrl(String myChartUrl) {
        this.myChartUrl = myChartUrl;
    }

    private void setParameters(List<Parameter> parameters) {
        this.parameters.clear();
        this.parameters.addAll(parameters);
    }

    public OrganizationInfo getOrganizationInfo() {
        return organizationInfo;
    }
}
