/*
 * Holds one patient account's data, which comes from an authentication response, from a server XML
 * element through parse, or from a Parcel. The Parcel constructor reads fields in the same order
 * that writeToParcel writes them, so the two must change together. The photo is built lazily by
 * loadStoredPhoto. It tries the cached bitmap first, then photoUri, then photoBase64, and
 * setPhoto, setPhotoUri and clearCachedPhoto decide what it rebuilds. Colors come from the brand
 * palette and colorIndex only when the current organization supports the home page feature.
 * Otherwise they are derived from the account id. Equality and hashing rest on the account id
 * alone.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.brivitra.patientengagement.core.alerts.IPEAlert;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.todo.component.IPEToDoPatient;

import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PatientAccess implements IWPPatient, IPEToDoPatient, XmlReadable, Parcelable {

    @Override
    public String getId() {
        // The id is the account id, the same value that equals and hashCode compare.
        return getMrn();
    }

    @Override
    public String getDisplayName(Context context, boolean aForceSpoof) {
        // With aForceSpoof, a non-blank refusal message replaces the name; a blank one falls back
        // to the nickname chain.
        if (aForceSpoof) {
            String refusalMessage = PatientAccessNames.getRefusalMessage(context, this, true);
            return StringUtils.isBlank(refusalMessage) ? getNickname() : refusalMessage;
        }
        return getNickname();
    }

    @Override
    public String getUrl(UrlType aUrlType) {
        // Only the Interconnect type has an address, looked up by this account's index (its sort
        // order); every other type yields null.
        if (aUrlType == UrlType.Interconnect) {
            return MyChartManager.getUrlForWebServices(getIndex());
        }
        return null;
    }

    @Override
    public int getIndex() {
        return sortOrder;
    }

    @Override
    public void setColor(int aColor) {
        colorIndex = aColor;
    }

    @Override
    public void setAlias(String aId) {
        nowContextId = aId;
    }

    @Override
    public String getMrn() {
        return accountId;
    }

    @Override
    public String getFirstName() {
        // Falls back to the legal name when name is blank per StringUtils.isBlank; getNickname
        // ends its own fallback here.
        return !StringUtils.isBlank(getName()) ? getName() : getLegalName();
    }

    @Override
    public void setFirstName(String aValue) {
        nickname = aValue;
    }

    public void setNickname(String aValue) {
        nickname = aValue;
    }

    @Override
    public String getBirthDate() {
        return nowContextId;
    }

    @Override
    public boolean hasAccessTo(String aValue) {
        // enabledFeatures must already be set by parse, a response or a Parcel, since the
        // no-argument constructor leaves it null. The argument is upper-cased, so "billing"
        // matches only a stored "BILLING".
        return getEnabledFeatures().contains(aValue.toUpperCase());
    }

    @Override
    public boolean isProxyPatient() {
        return isInED;
    }

    @Override
    public boolean isDeceased() {
        return isAdmitted;
    }

    /**
     * A patient whose access has expired is restricted.
     */
    @Override
    public boolean isRestricted() {
        return status == AccessStatus.EXPIRED;
    }

    @Override
    public List<? extends IPEAlert> getAlerts() {
        return AlertManager.getInstance().getAlerts(this);
    }

    /**
     * A null photo also clears the base64 data, so loadStoredPhoto cannot rebuild the old image; a
     * non-null photo leaves the base64 as it was.
     */
    @Override
    public void setPhoto(Bitmap aPhoto) {
        // The bitmap becomes the cache that loadStoredPhoto returns before it consults photoUri or
        // photoBase64.
        cachedPhoto = aPhoto;

        if (aPhoto == null) {
            photoBase64 = "";
        }
    }

    @Override
    public Bitmap loadPhoto(Context aContext) {
        // Passing true routes the photo through avatar creation in getPhoto instead of returning
        // the raw bitmap.
        return getPhoto(aContext, true);
    }

    /**
     * Android unmarshals instances of a Parcelable through this static field, which must be named
     * CREATOR.
     */
    public static final Parcelable.Creator<PatientAccess> CREATOR = new PatientAccessCreator();

    /**
     * pendingValue receives the response's SSO username for cache and is carried through the
     * Parcel.
     */
    private String accountId,
            homeUrl,
            name,
            legalName,
            photoBase64,
            nickname,
            nowContextId,
            pendingValue;

    /**
     * formatTillDate prefers tillDate, parsed from TillDateIso, over the raw tillDateText from
     * TillDate.
     */
    private Date tillDate;
    private String tillDateText;

    /**
     * Both sets stay null until parse, a response or a Parcel fills them, and writeToParcel and
     * toString iterate them.
     */
    private Set<String> enabledFeatures, disabledFeatures;
    private boolean isAdmitted,
            isInED,
            isCareCompanionEnrolled,
            needsDataFromHomeDeployment,
            isSelfProxy;

    /**
     * In loadStoredPhoto a non-null URI wins over photoBase64.
     */
    private Uri photoUri;

    private int colorIndex;

    /**
     * Stays -1 after the no-argument constructor until setSortOrder runs; the response constructor
     * sets 0.
     */
    private int sortOrder = -1;

    private AccessStatus status;

    /**
     * Not parcelled, and neither is photoBase64. After a Parcel round trip the photo can only be
     * rebuilt from photoUri.
     */
    private Bitmap cachedPhoto;

    /**
     * Created up front so the Parcel constructor has a list to fill and hasServiceAreas has a list
     * to check. The response constructor replaces it.
     */
    private List<String> serviceAreas = new ArrayList<String>();

    /**
     * Starts an ACTIVE account with empty strings. The feature sets, nickname, both till dates and
     * nowContextId stay null, colorIndex is 0 and sortOrder is -1.
     */
    public PatientAccess() {
        photoUri = null;
        photoBase64 = "";
        accountId = "";
        disabledFeatures = null;
        enabledFeatures = null;
        homeUrl = "";
        isAdmitted = false;
        isInED = false;
        name = "";
        legalName = "";
        needsDataFromHomeDeployment = false;
        status = AccessStatus.ACTIVE;
        tillDateText = null;
        tillDate = null;
        isSelfProxy = false;
        nowContextId = null;
        pendingValue = "";
        isCareCompanionEnrolled = false;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    public PatientAccess(AuthenticateResponse aResponse) {
        photoUri = null;
        photoBase64 = "";

        // With a null response every other field keeps its Java default: accountId, status and the
        // feature sets are null, and sortOrder stays -1.
        if (aResponse == null) {
            return;
        }

        accountId = aResponse.getAccountId();
        disabledFeatures = aResponse.getDisabledFeatures();
        enabledFeatures = aResponse.getEnabledFeatures();
        homeUrl = aResponse.getHomeUrl();
        isAdmitted = aResponse.isAdmitted();
        isInED = aResponse.isInEd();
        name = aResponse.getName();
        legalName = aResponse.getLegalName();
        needsDataFromHomeDeployment = false;
        status = AccessStatus.ACTIVE;
        tillDateText = null;
        tillDate = null;
        sortOrder = 0;
        photoBase64 = aResponse.getPhotoBase64();
        nickname = aResponse.getNickname();
        serviceAreas = aResponse.getAllowedServiceAreas();
        nowContextId = aResponse.getNowContextId();
        pendingValue = aResponse.getSsoUsernameForCache();
        isCareCompanionEnrolled = aResponse.isCareCompanionEnrolled();
        colorIndex = aResponse.getColorIndex();
    }

    /**
     * Each read must match the type and position of the corresponding write in writeToParcel; a
     * mismatch shifts every later field.
     */
    protected PatientAccess(Parcel in) {
        photoUri = null;
        // photoBase64 is not in the Parcel, so it starts empty here.
        photoBase64 = "";

        accountId = in.readString();
        homeUrl = in.readString();
        name = in.readString();
        legalName = in.readString();
        tillDateText = in.readString();
        long dateTime = in.readLong();
        // -1 is the marker that writeToParcel uses for a null tillDate.
        if (dateTime != -1) {
            tillDate = new Date(dateTime);
        }
        // Parses the enum constant name written by status.name(), not the server value that
        // fromValue handles in parse.
        status = AccessStatus.valueOf(in.readString());
        // Both sets are rebuilt as new HashSets, so they are non-null after unparcelling even when
        // empty.
        enabledFeatures = new HashSet<String>(Arrays.asList(in.createStringArray()));
        disabledFeatures = new HashSet<String>(Arrays.asList(in.createStringArray()));
        nickname = in.readString();
        sortOrder = in.readInt();

        String uriStr = in.readString();
        // An empty string, which writeToParcel writes for a null URI, maps back to null.
        photoUri = TextHelper.isNullOrEmpty(uriStr) ? null : Uri.parse(uriStr);

        // Fills the list created by the field initializer.
        in.readStringList(serviceAreas);

        // The five flags travel as one array. Their positions must match writeToParcel: 0
        // admitted, 1 needs home deployment data, 2 self proxy, 3 in ED, 4 care companion
        // enrolled.
        boolean[] booleans = new boolean[5];
        in.readBooleanArray(booleans);
        isAdmitted = booleans[0];
        needsDataFromHomeDeployment = booleans[1];
        isSelfProxy = booleans[2];
        isInED= booleans[3];
        isCareCompanionEnrolled = booleans[4];
        nowContextId = in.readString();
        pendingValue = in.readString();
        colorIndex = in.readInt();
    }

    @Override
    public boolean equals(Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (!(aObj instanceof PatientAccess)) {
            return false;
        }

        PatientAccess account = (PatientAccess) aObj;
        // Equal only when both ids are non-null and equal. Two distinct instances with null ids
        // are unequal, and hashCode likewise uses only the id.
        return !(account.getAccountId() == null || getAccountId() == null) && account.getAccountId().equals(getAccountId());
    }

    @Override
    public void parse(XmlPullParser parser, String closingTag) throws XmlPullParserException, IOException {
        // Moves past the opening tag and reads until XmlUtils reports the end of the closingTag
        // element. Each child start tag is matched on its lowercased local name, and unmatched
        // tags are passed over by the next() at the end of the loop.
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, closingTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Lowercasing makes the match case-insensitive: <AccountID> and <accountid> both
                // reach the accountid case.
                final String currentTag = TextHelper.toLowercase(XmlUtils.getLocalName(parser));

                switch (currentTag) {
                    case "accountid":
                        accountId = parser.nextText();
                        break;
                    case "enabledfeatures":
                        enabledFeatures = new HashSet<String>();
                        // A fresh set replaces any earlier one, so a repeated element keeps only
                        // its last list. The returned value equals eventType, so the loop
                        // continues from wherever collectStrings left the parser.
                        eventType = parseFeatureList(parser, eventType, enabledFeatures, "EnabledFeatures");
                        break;
                    case "disabledfeatures":
                        disabledFeatures = new HashSet<String>();
                        eventType = parseFeatureList(parser, eventType, disabledFeatures, "DisabledFeatures");
                        break;
                    case "homeurl":
                        homeUrl = parser.nextText();
                        break;
                    case "isadmitted":
                        // Boolean.valueOf yields true only for "true" in any letter case; any
                        // other text, including empty, gives false.
                        isAdmitted = Boolean.valueOf(parser.nextText());
                        break;
                    case "isined":
                        isInED = Boolean.valueOf(parser.nextText());
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                    case "legalname":
                        legalName = parser.nextText();
                        break;
                    case "needsdatafromhomedeployment":
                        needsDataFromHomeDeployment = Boolean.valueOf(parser.nextText());
                        break;
                    case "status":
                        String statusString = parser.nextText();
                        // Empty status text means ACTIVE, and so does any value that makes
                        // fromValue throw.
                        if (TextHelper.isNullOrEmpty(statusString)) {
                            status = AccessStatus.ACTIVE;
                        }
                        else {
                            try {
                                status = AccessStatus.fromValue(statusString);
                            }
                            catch (Exception e) {
                                status = AccessStatus.ACTIVE;
                            }
                        }
                        break;
                    case "tilldate":
                        tillDateText = parser.nextText();
                        break;
                    case "tilldateiso":
                        tillDate = MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE);
                        break;
                    case "displayname":
                        // The display name becomes the nickname after HTML is stripped, so a
                        // non-empty value makes shouldShowFullName false.
                        nickname = TextHelper.htmlToPlainText(parser.nextText());
                        break;
                    case "isselfproxy":
                        isSelfProxy = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "photo":
                        photoBase64 = parser.nextText();
                        // refreshPhoto keys on accountId, so it uses whatever id has been read so
                        // far. AccountID must come before Photo in the XML for the right stored
                        // entry to be dropped.
                        if (!StringUtils.isBlank(photoBase64)) {
                            refreshPhoto();
                        }
                        break;
                    case "colorindex":
                        // Non-numeric text makes Integer.valueOf throw NumberFormatException,
                        // which escapes parse unchecked.
                        colorIndex = Integer.valueOf(parser.nextText());
                        break;
                    case "allowedserviceareas":
                        // Unlike the feature sets, the existing list is passed in rather than a
                        // new one.
                        XmlUtils.collectStrings(parser, eventType, serviceAreas, "allowedserviceareas");
                        break;
                    case "nowcontextid":
                        nowContextId = parser.nextText();
                        break;
                    case "iscarecompanionenrolled":
                        isCareCompanionEnrolled = Boolean.parseBoolean(parser.nextText());
                        break;
                }

            }
            eventType = parser.next();
        }
    }

    /**
     * Returns start unchanged, so the caller's event type is not advanced by this helper.
     */
    private int parseFeatureList(XmlPullParser parser, int start, Set<String> features, String tag)
            throws XmlPullParserException, IOException {
        XmlUtils.collectStrings(parser, start, features, tag);
        return start;
    }

    public String formatTillDate(Context aContext, MyChartDateUtil.DateFormatType aDateFormatType) {
        // With tillDate set, the result is the formatted date. Otherwise it is tillDateText when
        // that is non-null, and otherwise "".
        return tillDate != null ? MyChartDateUtil.formatDateStyle(aContext, tillDate, aDateFormatType) : (tillDateText != null ? tillDateText : "");
    }

    /**
     * Clears the base64 data and the cached bitmap so loadStoredPhoto reloads from the new URI.
     */
    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
        photoBase64 = "";
        clearCachedPhoto();
    }

    // Drops the stored entry for this account so the newly received photo is used.
    private void refreshPhoto() {
        PreferenceStore.removeSystemValue(AuthState.keyFor(accountId));
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    public String getLegalName() {
        return legalName;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<String> getServiceAreas() {
        return serviceAreas;
    }

    @Override
    public Bitmap getPhoto(Context aContext, boolean aForceRealPhotoUse) {
        if (aForceRealPhotoUse) {
            // 150 dp is converted to pixels and truncated to an int for the avatar's edge length.
            int size = (int) UiUtil.convertDpToPixels(aContext, 150.0F);
            return BrandedViewUtil.createAvatarBitmap(aContext, loadStoredPhoto(aContext), getColor(aContext), getNickname(), size);
        }
        // Without forcing, the stored photo is returned as is and may be null.
        return loadStoredPhoto(aContext);
    }

    @Override
    public String getNickname() {
        // The chain is nickname, then name, then legal name. For example, with nickname "" and
        // name "  ", a legal name "L" is returned.
        if (!TextHelper.isNullOrEmpty(nickname)) {
            return nickname;
        }

        return getFirstName();
    }

    /** A patient without a nickname of the user's own is named by the full name. */
    public boolean shouldShowFullName() {
        return TextHelper.isNullOrEmpty(nickname);
    }

    public String getDisplayTillDate(Context aContext) {
        return formatTillDate(aContext, MyChartDateUtil.DateFormatType.FULL);
    }

    public Set<String> getEnabledFeatures() {
        return enabledFeatures;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    @Override
    public int getColor(final Context aContext) {
        OrganizationContext context = ContextProvider.getInstance().getOrganizationContext();
        // The palette and colorIndex are used only with an organization context, an organization
        // and HOME_PAGE support. Otherwise the color is derived from the account id.
        if (context == null || context.getOrganization() ==  null || !context.getOrganization().supportsFeature(SupportedFeature.HOME_PAGE)) {
            return BrandedViewUtil.getColorForName(aContext, this.getAccountId());
        }
        else {
            int color = BrandingManager.getPersonColor(aContext, this.colorIndex);
            // A 0 result means the index produced no color, so BrandingManager derives one from
            // this patient instead.
            if (color == 0) {
                color = BrandingManager.getPersonColorFor(aContext, this);
            }

            return color;
        }
    }

    @Override
    public int getTextColor(Context aContext) {
        OrganizationContext context = ContextProvider.getInstance().getOrganizationContext();
        if (context == null || context.getOrganization() ==  null || !context.getOrganization().supportsFeature(SupportedFeature.HOME_PAGE)) {
            // The fallback takes the same id-derived color as getColor, passed through
            // clampLightness.
            return BrandingManager.clampLightness(BrandedViewUtil.getColorForName(aContext, this.getAccountId()));
        }
        else {
            int textColor = BrandingManager.getPersonTextColor(aContext, this.colorIndex);
            // As in getColor, a 0 result falls back to deriving the text color from this patient.
            if (textColor == 0) {
                textColor = BrandingManager.getPersonTextColorFor(aContext, this);
            }

            return textColor;
        }
    }

    @Override
    public String toString() {
        // Builds tagged text of the id, home URL, name, status and both feature lists. Both sets
        // are iterated, so they must be non-null.
        String dataString = "<AccountID>" + accountId + "</AccountID>\n";
        dataString += "<HomeURL>" + homeUrl + "</HomeURL>\n";
        dataString += "<Name>" + name + "</Name>\n";
        dataString += "<Status>" + status + "</Status>\n";

        dataString += "<DisabledFeatures>\n";
        for (String feature : disabledFeatures) {
            dataString += "\t<Feature>" + feature + "</Feature>\n";
        }
        dataString += "</DisabledFeatures>\n";

        dataString += "<EnabledFeatures>\n";
        for (String feature : enabledFeatures) {
            dataString += "\t<Feature>" + feature + "</Feature>\n";
        }
        dataString += "</EnabledFeatures>";

        return dataString;
    }

    @Override
    public int hashCode() {
        int result = 13;
        // A null id hashes as 0, which keeps hashCode consistent with the id-only equals.
        result = 31 * result + (getAccountId() == null ? 0 : getAccountId().hashCode());
        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here defines the read order in the Parcel constructor.
        out.writeString(accountId);
        out.writeString(homeUrl);
        out.writeString(name);
        out.writeString(legalName);
        out.writeString(tillDateText);
        // -1 stands in for a null date and is read back as null.
        out.writeLong(tillDate == null ? -1 : tillDate.getTime());
        // Writes the enum constant name, which requires status to be non-null.
        out.writeString(status.name());
        // toArray needs both sets to be non-null; an empty set writes an empty array.
        out.writeStringArray(enabledFeatures.toArray(new String[enabledFeatures.size()]));
        out.writeStringArray(disabledFeatures.toArray(new String[disabledFeatures.size()]));
        out.writeString(nickname);
        out.writeInt(sortOrder);
        // A null URI is written as "", which the Parcel constructor maps back to null.
        out.writeString(photoUri == null ? "" : photoUri.toString());
        out.writeStringList(serviceAreas);

        boolean[] booleans = new boolean[5];
        booleans[0] = isAdmitted;
        booleans[1] = needsDataFromHomeDeployment;
        booleans[2] = isSelfProxy;
        booleans[3] = isInED;
        booleans[4] = isCareCompanionEnrolled;
        out.writeBooleanArray(booleans);

        out.writeString(nowContextId);
        // A null pendingValue is written as "", so it comes back as "" rather than null;
        // nowContextId keeps its null.
        out.writeString(pendingValue == null ? "" : pendingValue);
        out.writeInt(colorIndex);
    }

    public boolean hasServiceAreas() {
        return serviceAreas.size() > 0;
    }

    public boolean isSelfProxy() {
        return isSelfProxy;
    }

    @Override
    public boolean isCareCompanionEnrolled() {
        return isCareCompanionEnrolled;
    }

    public AccessStatus getStatus() {
        return status;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void clearCachedPhoto() {
        // The next loadStoredPhoto call rebuilds the bitmap from photoUri or photoBase64.
        cachedPhoto = null;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    private Bitmap loadStoredPhoto(Context aContext) {
        // A cached bitmap, whether set by setPhoto or built earlier, returns at once without
        // touching the URI or the base64 data.
        if (cachedPhoto != null) {
            return cachedPhoto;
        }

        if (photoUri != null) {
            cachedPhoto = AuthState.loadBitmap(aContext, photoUri);
        }
        else if (!TextHelper.isNullOrEmpty(photoBase64)) {
            // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
            // returns null for bytes it cannot decode, which leaves the cache empty so the next
            // call tries again.
            byte[] photoData = Base64.decode(photoBase64, Base64.DEFAULT);
            cachedPhoto = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
        }

        return cachedPhoto;
    }
}
