/*
 * Models a care provider that can be filled from XML by parse, from JSON through the Gson
 * annotations, from a Parcel, or by hand through the long constructor. Callers read display
 * strings that fall back through several sources, and ask which organization and provider id to
 * use for messaging, direct scheduling or appointment requests. Each of those three uses checks
 * its own organization-to-id map first, then its capability flag together with the provider's own
 * id and first organization. withAppointmentOrganization and withMessageOrganization return copies
 * narrowed to one such organization. equals and hashCode use only the id, compareTo puts PCPs
 * first and then sorts by name, and writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package epic.mychart.android.library.sharedmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.IWPProvider;
import epic.mychart.android.library.clinical.RoleInfo;
import epic.mychart.android.library.clinical.VisitType;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.NamedItem;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.images.ImageCache;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Provider implements IParcelable, NamedItem, Comparable<Provider>, IWPProvider,
        ProviderImageSource, IAppointmentComponentAPI.IAppointmentProvider
{
    //region Static Public Fields
    public static final Parcelable.Creator<Provider> CREATOR = new ProviderCreator();
    //endregion

    //region Data Members
    private final ArrayList<String> departmentIds = new ArrayList<>();
    /**
     * Starts as an empty string rather than null. equals, hashCode, getSerId and the *ProviderId
     * fallbacks all read it through getId.
     */
    private String providerId = "";
    private boolean isPcp;
    /**
     * canDirectSchedule, canRequestAppointment and canMessage are the fallbacks for
     * hasDirectScheduleOrganizations, hasRequestAppointmentOrganizations and
     * hasMessageOrganizations. Each check is true when its map has entries, and otherwise returns
     * its flag.
     */
    private boolean canDirectSchedule;
    private boolean canRequestAppointment;
    private boolean canMessage;
    private boolean canRequestCustomAppointment;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean hasNoProviderRecord;
    /**
     * Stored as received. getName decodes it from HTML only when nameEncoded is set.
     */
    private String name = "";
    /**
     * Set only by the constructors and the Parcel, never by parse. It decides whether getName runs
     * the stored name through htmlToPlainText.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean nameEncoded = false;
    private String photoUrl = "";
    /**
     * Final and created in each constructor, because parse fills this object in place with
     * sex.parse rather than replacing it.
     */
    private final Category sex;
    private String departmentName = "";
    private String phone = "";
    private String pcpType = "";
    private String outOfContactEndDate = "";
    @SuppressWarnings("FieldCanBeLocal")
    private boolean isNewSchedulingEnabled = false;
    private String address = "";
    private final ArrayList<Category> languages = new ArrayList<>(1);
    private final ArrayList<Category> specialties = new ArrayList<>(1);
    /**
     * Also filled in place by parse. The copy constructor shares this instance with its source.
     */
    private final Department department;
    /**
     * Not read from XML. It is set only by the long constructor, the copy constructor and the
     * Parcel, and getPhotoUrl prefers it whenever it is non-empty.
     */
    private String customPhotoUrl;
    private List<RoleInfo> providerRoles = new ArrayList<>();
    private List<VisitType> schedulableVisitTypes = new ArrayList<>();
    private List<Department> departments = new ArrayList<>();
    private String infoBlurbUrl = "";
    private String webPageUrl = "";
    private final List<OrganizationInfo> organizations = new ArrayList<>();
    /**
     * Set only through setProviderType while parsing. Unparseable or unknown type text becomes
     * ERROR, not null.
     */
    private ProviderType providerType;
    private int waitTimeSeconds;
    private boolean hasPhotoOnBlob;
    /**
     * In JSON the values "0" and "1" map to NoStatus and Hidden through the enum's SerializedName
     * annotations. In XML, parse matches the text against the constant names instead.
     */
    @SerializedName("ProviderCareTeamStatus")
    private CareTeamStatus careTeamStatus;

    /**
     * For JSON, the three maps are built by ListToMapAdapter; for XML, by
     * parseKeyedOrganizationMap. Each maps an organization to the provider id to use in that
     * organization, and the getters use the map's first entry.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("MessageOrgsWithProvIDs")
    private Map<OrganizationInfo, String> messageOrgsWithProvIds = new HashMap<>();
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("DirectScheduleOrgsWithProvIDs")
    private Map<OrganizationInfo, String> directScheduleOrgsWithProvIds = new HashMap<>();
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("RequestAppointmentOrgsWithProvIDs")
    private Map<OrganizationInfo, String> requestAppointmentOrgsWithProvIds = new HashMap<>();

    //endregion

    //region Methods

    private List<Department> getDepartments() {
        return departments;
    }

    private List<RoleInfo> getProviderRoles() {
        return providerRoles;
    }

    /**
     * @return An list of {@link Category} specialties for this provider
     */
    private ArrayList<Category> getSpecialties() {
        return specialties;
    }

    /**
     * Returns the custom photo URL when one is set, otherwise the parsed photo URL.
     * @return The provider's photo URL
     */
    @Override
    public String getPhotoUrl() {
        if (!TextHelper.isNullOrEmpty(customPhotoUrl)) {
            return customPhotoUrl;
        }
        else {
            return photoUrl;
        }
    }

    private void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    private void setId(String id) {
        this.providerId = id;
    }

    private void setPcp(String isPcp) {
        // Boolean.parseBoolean returns true only for "true", ignoring case. Any other text,
        // including null, gives false.
        this.isPcp = Boolean.parseBoolean(isPcp);
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setOutOfContactEndDate(String outOfContactEndDate) {
        this.outOfContactEndDate = outOfContactEndDate;
    }

    private void setPcpType(String pcpType) {
        this.pcpType = pcpType;
    }

    private void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    private void setProviderType(String providerType) {
        // The text is parsed as an int and looked up by value, so "2" gives RESOURCE and "7" gives
        // ERROR through the valueOf loop. Non-numeric or null text throws NumberFormatException,
        // which the catch also turns into ERROR.
        try {
            this.providerType = ProviderType.valueOf(Integer.parseInt(providerType));
        } catch (Exception e) {
            this.providerType = ProviderType.ERROR;
        }
    }
    private void setWaitTimeSeconds(String waitTimeSeconds) {
        try {
            // For example, "90" gives 90. Empty, null or non-numeric text is caught and gives 0.
            this.waitTimeSeconds = Integer.parseInt(waitTimeSeconds);
        } catch (Exception e) {
            this.waitTimeSeconds = 0;
        }
    }

    public Provider withAppointmentOrganization() {
        // Works on a copy, so the original keeps its id and its full organization list.
        Provider provider = new Provider(this);
        List<OrganizationInfo> organizationInfo = new ArrayList<>();

        // Direct scheduling takes precedence over request-appointment. When neither applies, the
        // copy is returned unchanged. If the map is empty but canDirectSchedule is true, the id
        // stays the provider's own and the single organization becomes the current first
        // organization.
        if (provider.hasDirectScheduleOrganizations()) {
            provider.setProviderId(provider.getDirectScheduleProviderId());
            organizationInfo.add(provider.getDirectScheduleOrganization());
            provider.setOrganizations(organizationInfo);
        } else if (provider.hasRequestAppointmentOrganizations()) {
            provider.setProviderId(provider.getRequestAppointmentProviderId());
            organizationInfo.add(provider.getRequestAppointmentOrganization());
            provider.setOrganizations(organizationInfo);
        }

        return provider;
    }

    /**
     * Like withAppointmentOrganization, this narrows the copy only when hasMessageOrganizations is
     * true; otherwise the copy keeps the original id and organizations.
     */
    public Provider withMessageOrganization() {
        Provider provider = new Provider(this);
        // Without a message map entry and without canMessage, nothing is narrowed.
        if (!provider.hasMessageOrganizations()) {
            return provider;
        }
        provider.setProviderId(provider.getMessageProviderId());
        List<OrganizationInfo> organizationInfo = new ArrayList<>();
        organizationInfo.add(provider.getMessageOrganization());
        provider.setOrganizations(organizationInfo);
        return provider;
    }

    public boolean isOrganizationEnabled() {
        // True only when there is at least one organization and the first one reports isExternal.
        if (getOrganization() != null) {
            return getOrganization().isExternal();
        }
        else {
            return false;
        }
    }

    public boolean isHidden(){
        // A null status, as left by parse when the tag is absent, counts as not hidden.
        if (careTeamStatus == CareTeamStatus.Hidden){
            return true;
        } else {
            return false;
        }
    }

    public boolean isNewSchedulingEnabledValue() {
        return isNewSchedulingEnabled;
    }

    @Override
    public void parse(final XmlPullParser xpp, final String stopTag) throws XmlPullParserException, IOException {
        // Reads events until XmlUtils.isWithinElement reports that stopTag has closed. Start tags
        // not listed in the switch are skipped, because the switch has no default branch.
        for(int et = xpp.next(); XmlUtils.isWithinElement(xpp, et, stopTag); et = xpp.next())
        {
            if(et == XmlPullParser.START_TAG)
            {
                // Lower-casing with Locale.US makes tag matching case-insensitive, whatever the
                // device locale. For example, "ObjectID" and "objectid" reach the same case.
                switch (XmlUtils.getLocalName(xpp).toLowerCase(Locale.US))
                {
                    // Both orginfo and organizations replace the whole organization list through
                    // setOrganizations, so whichever tag comes later in the document wins.
                    case "orginfo":
                        setOrganizations(XmlUtils.parseList(xpp, "OrganizationInfo","orgInfo",OrganizationInfo.class).getItems());
                        break;
                    case "candirectschedule":
                        canDirectSchedule = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "canrequestappointment":
                        canRequestAppointment = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "requestappointmentorgswithprovids":
                        // Each map is cleared and refilled in place by parseKeyedOrganizationMap.
                        // A copy made earlier with the copy constructor shares these map objects
                        // and sees the change.
                        requestAppointmentOrgsWithProvIds = parseKeyedOrganizationMap("RequestAppointmentOrgsWithProvIDs","key","value", xpp, requestAppointmentOrgsWithProvIds);
                        break;
                    case "messageorgswithprovids":
                        messageOrgsWithProvIds = parseKeyedOrganizationMap("MessageOrgsWithProvIDs","key","value", xpp, messageOrgsWithProvIds);
                        break;
                    case "directscheduleorgswithprovids":
                        directScheduleOrgsWithProvIds = parseKeyedOrganizationMap("DirectScheduleOrgsWithProvIDs","key","value", xpp, directScheduleOrgsWithProvIds);
                        break;
                    case "canmessage":
                        canMessage = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "canrequestcustomappointment":
                        canRequestCustomAppointment = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "hasnoproviderrecord":
                        hasNoProviderRecord = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isnewschedulingenabled":
                        isNewSchedulingEnabled = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "providerroles":
                        // Unlike organizations, the role, visit-type, department, language and
                        // specialty lists are appended with addAll. Parsing twice into the same
                        // object therefore accumulates duplicates.
                        providerRoles.addAll(
                                XmlUtils.parseList(xpp, "RoleInfo","ProviderRoles",RoleInfo.class).getItems()
                        );
                        break;
                    case "schedulablevisittypes":
                        schedulableVisitTypes.addAll(
                                XmlUtils.parseList(xpp, "VisitType","SchedulableVisitTypes",VisitType.class).getItems()
                        );
                        break;
                    case "departments":
                        departments.addAll(
                                XmlUtils.parseList(xpp, "Department","Departments",Department.class).getItems()
                        );
                        break;
                    case "infoblurburl":
                        infoBlurbUrl = xpp.nextText();
                        break;
                    case "webpageurl":
                        webPageUrl = xpp.nextText();
                        break;
                    case "organizations":
                        setOrganizations(XmlUtils.parseList(xpp, "OrganizationInfo","Organizations", OrganizationInfo.class).getItems());
                        break;
                    case "name":
                        setName(xpp.nextText());
                        break;
                    case "oocenddate":
                        setOutOfContactEndDate(xpp.nextText());
                        break;
                    case "pcptype":
                        setPcpType(xpp.nextText());
                        break;
                    case "photourl":
                        setPhotoUrl(xpp.nextText());
                        break;
                    case "address":
                        setAddress(xpp.nextText());
                        break;
                    case "sex":
                        // Delegates to the Category parser with "Sex" as its stop tag, so the
                        // nested element is consumed before the loop continues.
                        sex.parse(xpp, "Sex");
                        break;
                    case "departmentname":
                        // Department names are stored as plain text. The provider name is instead
                        // stored raw and decoded later in getName.
                        setDepartmentName(TextHelper.htmlToPlainText(xpp.nextText()));
                        break;
                    case "phone":
                        setPhone(xpp.nextText());
                        break;
                    case "departmentids":
                        // collectStrings receives the current event so it can gather the
                        // DepartmentIDs children into the final list.
                        XmlUtils.collectStrings(xpp, et, departmentIds, "DepartmentIDs");
                        break;
                    // Either tag sets the same id. If both appear, the later one wins.
                    case "id":
                    case "objectid":
                        setId(xpp.nextText());
                        break;
                    case "ispcp":
                        setPcp(xpp.nextText());
                        break;
                    case "languages":
                        languages.addAll(
                                XmlUtils.parseList(xpp, "Language","Languages",Category.class).getItems()
                        );
                        break;
                    case "specialties":
                        specialties.addAll(
                                XmlUtils.parseList(xpp, "Specialty","Specialties",Category.class).getItems()
                        );
                        break;
                    case "department":
                        department.parse(xpp, "Department");
                        break;
                    case "type":
                        setProviderType(xpp.nextText());
                        break;
                    case "waittimeseconds":
                        setWaitTimeSeconds(xpp.nextText());
                        break;
                    case "hasphotoonblob":
                        hasPhotoOnBlob = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "providercareteamstatus":
                        // Enum.valueOf matches constant names exactly, so only "NoStatus" or
                        // "Hidden" succeed. Any other text throws IllegalArgumentException out of
                        // parse.
                        careTeamStatus = CareTeamStatus.valueOf(xpp.nextText());
                        break;
                }
            }
        }
    }

    //endregion

    //region Getters and Setters

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProviderId(String id) {
        this.providerId = id;
    }

    //endregion

    @Override
    public boolean equals(Object other) {
        // Check for reference equality.
        if (other == this) {
            return true;
        }

        // Type check and cast.
        if (!(other instanceof Provider)) {
            return false;
        }

        Provider item = (Provider)other;

        // The items are equal if they have the same id.
        return item.getId().equals(getId());
    }

    @Override
    public String getId() {
        return this.providerId;
    }

    @Override
    public String getName() {
        if (nameEncoded) {
            // For example, an encoded "Smith &amp; Jones" is returned as "Smith & Jones".
            return TextHelper.htmlToPlainText(name);
        } else {
            return name;
        }
    }

    /**
     * Returns the first organization of this provider, or null if there is none.
     */
    @Override
    public OrganizationInfo getOrganization() {
        if (getOrganizations().size() > 0) {
            return getOrganizations().get(0);
        }
        return null;
    }

    @Override
    public Date getOutOfContactEndDate() {
        // Interprets the stored string with the server date format, and parses it again on each
        // call.
        return MyChartDateUtil.parseDate(outOfContactEndDate, MyChartDateUtil.DateFormatType.SERVER_DATE);
    }

    @Override
    public String getPcpType() {
        return pcpType;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, which matches equals, so two parses of the same provider collapse
        // into one entry in a hash set.
        return getId().hashCode();
    }

    @Override
    public boolean isPcp() {
        return isPcp;
    }

    public boolean hasRequestAppointmentOrganizations(){
        // A null or empty map falls back to canRequestAppointment. A provider with map entries is
        // treated as able to request an appointment even if the flag is false.
        if(requestAppointmentOrgsWithProvIds != null && requestAppointmentOrgsWithProvIds.size() > 0) {
            return true;
        }
        return canRequestAppointment;
    }

    /**
     * Returns a user friendly string representing the department address in the following order:
     * 1. The display address of the department
     * 2. The address of the department
     * 3. The Provider Address
     *
     * @return A user friendly string representing the department address
     */
    public String getDisplayDepartmentOrAddress() {
        // The department can be null after reading from a Parcel, because readParcelable may
        // return null.
        if (department != null) {
            if (!StringUtils.isBlank(department.getDisplayAddress())) {
                // For example, a blank display address with a department address of "1 Main St"
                // returns "1 Main St". If both are blank, the provider-level address is returned.
                return department.getDisplayAddress();
            } else if (department.getAddress() != null
                    && !StringUtils.isBlank(department.getAddress().toString())) {
                return department.getAddress().toString();
            }
        }

        return address;
    }

    public Department getDepartment() {
        return department;
    }

    public ArrayList<String> getDepartmentIds() {
        return departmentIds;
    }

    /**
     * Returns a user friendly string representing the Department name or department name in the following order:
     * 1. The name of the Department in Department Node
     * 2. The name of the Department in Provider Node
     *
     * @return A user friendly string representing the department name
     */
    public String getDisplayDepartmentName() {
        // A department whose name is blank falls back to the departmentName field, which parse
        // strips of HTML.
        if (department != null && !StringUtils.isBlank(department.getName())) {
            return department.getName();
        } else {
            return departmentName;
        }
    }

    public OrganizationInfo getDirectScheduleOrganization() {
        // When the provider cannot direct schedule, an empty OrganizationInfo is returned rather
        // than null. Callers building PEOrganizationInfo rely on that.
        if(!hasDirectScheduleOrganizations()) {
            return new OrganizationInfo();
        }

       if(directScheduleOrgsWithProvIds != null && directScheduleOrgsWithProvIds.size() > 0) {
           // The key comes from the HashMap's first entry in iteration order. When the map holds
           // several organizations, which one is returned is not defined by insertion order.
           return directScheduleOrgsWithProvIds.entrySet().iterator().next().getKey();
       }
       // The map is empty here but canDirectSchedule is true, so the provider's first organization
       // is used. That is null when the provider has no organizations.
       return getOrganization();
    }

    public OrganizationInfo getMessageOrganization() {
        if(!hasMessageOrganizations()) {
            return new OrganizationInfo();
        }

        if(messageOrgsWithProvIds != null && messageOrgsWithProvIds.size() > 0) {
            return messageOrgsWithProvIds.entrySet().iterator().next().getKey();
        }
        return getOrganization();
    }

    public OrganizationInfo getRequestAppointmentOrganization() {
        if (!hasRequestAppointmentOrganizations()) {
            return new OrganizationInfo();
        }

        if(requestAppointmentOrgsWithProvIds != null && requestAppointmentOrgsWithProvIds.size() > 0) {
            return requestAppointmentOrgsWithProvIds.entrySet().iterator().next().getKey();
        }
        return getOrganization();
    }

    public List<OrganizationInfo> getOrganizations() {
        return organizations;
    }
    /**
     * Returns the phone number provided by the server.
     *
     * @return The phone number for the provider.
     */
    public String getPhone() {
        return phone;
    }

    public String getDirectScheduleProviderId() {
        if(!hasDirectScheduleOrganizations()) {
            // Returns null rather than the own id when direct scheduling is unavailable. This
            // keeps "not allowed" apart from "use own id".
            return null;
        }

        if(directScheduleOrgsWithProvIds != null && directScheduleOrgsWithProvIds.size() > 0) {
            // This reads the same first entry that getDirectScheduleOrganization uses, so the id
            // and the organization stay paired.
            return directScheduleOrgsWithProvIds.entrySet().iterator().next().getValue();
        }
        return getId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Parcel constructor reads these values back in exactly this order, so any field added
        // here must be read at the same position there.
        parcel.writeStringList(departmentIds);
        parcel.writeString(providerId);
        // Nine flags are packed into one array. The Parcel constructor allocates exactly nine and
        // maps them back by index, so the length and the order must match in both places.
        parcel.writeBooleanArray(
                new boolean[]{
                        isPcp,
                        canDirectSchedule,
                        canRequestAppointment,
                        canMessage,
                        canRequestCustomAppointment,
                        hasNoProviderRecord,
                        nameEncoded,
                        isNewSchedulingEnabled,
                        hasPhotoOnBlob
                }
        );
        parcel.writeString(name);
        parcel.writeString(photoUrl);
        parcel.writeParcelable(sex, flags);
        parcel.writeString(departmentName);
        parcel.writeString(phone);
        parcel.writeString(pcpType);
        parcel.writeString(outOfContactEndDate);
        parcel.writeString(address);
        parcel.writeTypedList(languages);
        parcel.writeTypedList(this.specialties);
        parcel.writeParcelable(department, flags);
        parcel.writeString(customPhotoUrl);
        parcel.writeList(providerRoles);
        parcel.writeList(schedulableVisitTypes);
        parcel.writeList(departments);
        parcel.writeString(infoBlurbUrl);
        parcel.writeString(webPageUrl);
        parcel.writeList(organizations);
        // A null status is written as NoStatus's value 0. After a round trip, a provider that had
        // no status reads back as NoStatus, not null.
        if (careTeamStatus != null){
            parcel.writeByte((byte) careTeamStatus.getValue());
        } else {
            parcel.writeByte((byte) CareTeamStatus.NoStatus.getValue());
        }
        // writeMap writes the keys with writeValue, so the OrganizationInfo keys must be writable
        // values for the Parcel.
        parcel.writeMap(messageOrgsWithProvIds);
        parcel.writeMap(directScheduleOrgsWithProvIds);
        parcel.writeMap(requestAppointmentOrgsWithProvIds);
    }

    public String getMessageProviderId() {
        // null means messaging is not available. An empty map with canMessage set yields the
        // provider's own id.
        if(!hasMessageOrganizations()) {
            return null;
        }

        if(messageOrgsWithProvIds != null && messageOrgsWithProvIds.size() > 0) {
            return messageOrgsWithProvIds.entrySet().iterator().next().getValue();
        }
        return getId();
    }

    public String getRequestAppointmentProviderId() {
        if (!hasRequestAppointmentOrganizations()) {
            // Returns null when no request-appointment path exists, and otherwise the first map
            // entry's id or the own id.
            return null;
        }

        if(requestAppointmentOrgsWithProvIds != null && requestAppointmentOrgsWithProvIds.size() > 0) {
            return requestAppointmentOrgsWithProvIds.entrySet().iterator().next().getValue();
        }
        return getId();
    }

    /**
     * Returns an user friendly string representing a provider's role information by checking in the following order
     * 1. The Provider's Role Specialty Name
     * 2. The Provider's Specialty Names
     * 3. The Specialty Names of the Provider's Departments
     *
     * Returns an empty string if they are all null or blank
     * @return An user friendly string representing the provider's specialty information
     */
    public CharSequence getDisplayTitle(){
        List<RoleInfo> providerRoles = getProviderRoles();
        // Within each source, the first entry with a non-blank name wins, and later entries are
        // not examined. Each department contributes a single specialty Category.
        if (providerRoles != null && providerRoles.size() > 0) {
            for (RoleInfo roleInfo : providerRoles) {
                Category role = roleInfo.getSpecialty();
                if (role != null && !StringUtils.isBlank(role.getName())) {
                    return role.getName();
                }
            }
        }

        List<Category> providerSpecialties = getSpecialties();
        if (providerSpecialties != null && providerSpecialties.size() > 0) {
            for (Category role : providerSpecialties) {
                    if (role != null && !StringUtils.isBlank(role.getName())) {
                        return role.getName();
                    }
            }
        }

        List<Department> departments = getDepartments();
        if (departments != null && departments.size() > 0) {
            for (Department department : departments) {
                Category role = department.getSpecialties();
                if (role != null && !StringUtils.isBlank(role.getName())) {
                    return role.getName();
                }
            }
        }
        return "";
    }
    @Override
    public String getSerId() {
        // Trimmed so that ids with surrounding spaces give the same image cache key.
        return TextHelper.trimOrEmpty(getId());
    }

    @Override
    public String getCacheKey() {
        // The key pairs the trimmed id with the first organization. The same id under different
        // organizations therefore caches separate images.
        return ImageCache.buildProviderKey(getSerId(), getOrganization());
    }

    @Override
    public boolean isBlobSupported() {
        return hasPhotoOnBlob;
    }

    @Override
    public PEOrganizationInfo getMessageOrganizationInfo() {
        OrganizationInfo organizationInfo;
        // Falls back to the first organization when messaging is unavailable, and to an empty
        // OrganizationInfo when there is none. This keeps the conversion below free of nulls.
        if (hasMessageOrganizations()) {
            organizationInfo = getMessageOrganization();
        } else {
            organizationInfo = getOrganization();
        }
        if (organizationInfo == null) {
            organizationInfo = new OrganizationInfo();
        }
        // The link status is converted to its numeric value for PEOrganizationInfo.
        return new PEOrganizationInfo(organizationInfo.getOrganizationId(), organizationInfo.getOrganizationName(), organizationInfo.getImageURL(), organizationInfo.getLinkStatus().getValue(), organizationInfo.isExternal());
    }

    @Override
    public boolean canDirectSchedule() {
        return canDirectSchedule;
    }

    @Override
    public PEOrganizationInfo getAppointmentOrganizationInfo() {
        OrganizationInfo organizationInfo;
        // The order is the same as in withAppointmentOrganization: direct schedule, then request
        // appointment, then the first organization.
        if (hasDirectScheduleOrganizations()) {
            organizationInfo = getDirectScheduleOrganization();
        } else if (hasRequestAppointmentOrganizations()) {
            organizationInfo = getRequestAppointmentOrganization();
        } else {
            organizationInfo = getOrganization();
        }
        if (organizationInfo == null) {
            organizationInfo = new OrganizationInfo();
        }
        return new PEOrganizationInfo(organizationInfo.getOrganizationId(), organizationInfo.getOrganizationName(), organizationInfo.getImageURL(), organizationInfo.getLinkStatus().getValue(), organizationInfo.isExternal());
    }

    public boolean hasDirectScheduleOrganizations(){
        // For example, a provider with an empty map and canDirectSchedule true still returns true,
        // and getDirectScheduleProviderId then falls back to getId.
        if(directScheduleOrgsWithProvIds != null && directScheduleOrgsWithProvIds.size() > 0) {
            return true;
        }
        return canDirectSchedule;
    }

    public boolean hasMessageOrganizations() {
        if(messageOrgsWithProvIds != null && messageOrgsWithProvIds.size() > 0) {
            return true;
        }
        return canMessage;
    }


    public enum CareTeamStatus{
        @SerializedName("0")
        NoStatus(0),
        @SerializedName("1")
        Hidden(1);

        private int _value;

        CareTeamStatus(int value){
            this._value = value;
        }

        /**
         * Returns null for any value other than 0 or 1. The Parcel constructor passes the byte
         * read back from writeToParcel.
         */
        public static CareTeamStatus fromValue(int value){
            for (CareTeamStatus careTeamEnum: CareTeamStatus.values()){
                if (careTeamEnum.getValue() == value){
                    return careTeamEnum;
                }
            }
            return null;
        }

        public int getValue(){
            return _value;
        }
    }

    /**
     * Used only to store the result of setProviderType.
     */
    private enum ProviderType {
        ERROR(-1),
        UNKNOWN(0),
        PROVIDER(1),
        RESOURCE(2),
        CLASS(3);

        private int _value;

        ProviderType(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Overloads the generated valueOf(String) with a numeric lookup. An unmatched number
         * yields ERROR instead of throwing.
         */
        public static ProviderType valueOf(int value) {
            for (ProviderType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return ERROR;
        }
    }

    /**
     * Creates the sex and department objects up front, because parse fills them in place and would
     * fail on null.
     */
    public Provider() {
        sex = new Category();
        department = new Department();
    }

    /**
     * Constructor
     *
     * @param noProviderTypeValue Whether the name is HTML-encoded
     */
    public Provider(boolean noProviderTypeValue) {
        // Calls the no-argument constructor first so sex and department exist. The flag then
        // controls whether getName decodes HTML.
        this();
        this.nameEncoded = noProviderTypeValue;
    }

    /**
     * Constructor
     *
     * To manually build up a Provider object
     * @param id ProviderId
     * @param name Provider Name
     * @param photoUrl Provider Photo Url
     * @param customPhotoUrl A custom photo URL, preferred over photoUrl when set
     * @param outOfContactEndDate Out of contact end date
     * @param canMessage Whether the provider can be messaged
     * @param nameEncoded Whether the name is HTML-encoded
     * @param hasPhotoOnBlob Whether or not provider photo is on blob
     * @param isPcp Whether the provider is primary care provider.
     * @param pcpType The provider pcp type
     * @param organizationExternal Sets if the organization associated with the provider is external
     * @param relationshipName of the provider
     * @param specialtyName of the provider
     */
    public Provider(String id, String name, String photoUrl, String customPhotoUrl,
                    String outOfContactEndDate, boolean canMessage, boolean nameEncoded,
                    boolean hasPhotoOnBlob, boolean isPcp, String pcpType,
                    boolean organizationExternal, String relationshipName, String specialtyName) {
        // The final fields sex and department must be assigned here, because this constructor does
        // not chain to this(). Flags that are not parameters, such as canDirectSchedule, stay
        // false.
        sex = new Category();
        department = new Department();
        setId(id);
        setName(name);
        setPhotoUrl(photoUrl);
        this.customPhotoUrl = customPhotoUrl;
        setOutOfContactEndDate(outOfContactEndDate);
        this.canMessage = canMessage;
        this.nameEncoded = nameEncoded;
        this.hasPhotoOnBlob = hasPhotoOnBlob;
        this.isPcp = isPcp;
        setPcpType(pcpType);
        // create and set OrgInfo for the provider
        OrganizationInfo organizationInfo = new OrganizationInfo(organizationExternal);
        this.organizations.clear();
        this.organizations.add(organizationInfo);
        // create and set providerRoles to label the providers
        Category relationship = new Category();
        relationship.setName(relationshipName);
        Category specialty = new Category();
        specialty.setName(specialtyName);
        // A single role carries both names, so getRoleDisplayName shows relationshipName and
        // getDisplayTitle shows specialtyName when they are non-blank.
        RoleInfo providerRole = new RoleInfo(relationship, specialty);
        this.providerRoles.clear();
        this.providerRoles.add(providerRole);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOrganizations(List<OrganizationInfo> organizations) {
        // Replaces the contents of the final list in place, so a reference obtained earlier from
        // getOrganizations sees the new contents.
        this.organizations.clear();
        this.organizations.addAll(organizations);
    }

    @Override
    public int compareTo(Provider o) {
        // Equal ids give 0 before anything else, so two PCP entries for the same provider never
        // compare by name.
        if (this.equals(o)) {
            return 0;
        }
        // A PCP sorts before a non-PCP. For example, comparing a PCP against a non-PCP returns -1
        // whatever their names.
        if (isPcp && !o.isPcp()) {
            return -1;
        } else if (o.isPcp() && !isPcp) {
            return 1;
        } else {

            // Perform the comparison in the app locale
            Collator collator = Collator.getInstance(LocaleUtil.getAppLocale());

            // Treat canonically equivalent character sequences as equal.
            collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

            // Accent differences count, case differences do not.
            collator.setStrength(Collator.SECONDARY);

            return collator.compare(getName(), o.getName());
        }
    }

    /**
     * Returns an user friendly string representing a provider's role information by checking in the following order
     * 1. The Provider's RoleInfoRelationship Name
     * 2. The Provider's RoleInfoPCPType
     *
     * Returns an empty string if the above check fails
     * @return An user friendly string representing the provider's role information
     */
    public CharSequence getRoleDisplayName(Context context){
        List<RoleInfo> roles = getProviderRoles();
        if (roles != null && roles.size() > 0) {
            // Roles are tried in order, and a role with neither a usable relationship nor a usable
            // PCP type is skipped.
            for (RoleInfo roleInfo : roles) {
                //Returns the relationship pertaining to the provider
                if (roleInfo.getRelationship() != null && !StringUtils.isBlank(roleInfo.getRelationship().getName())) {
                    return roleInfo.getRelationship().getName();
                //Returns the PCP Type of the provider, or the PCP string when its id is "1"
                } else if (roleInfo.getPcpType() != null) {
                    // An objectId of "1" always maps to the localized PCP string, even if the role
                    // also carries a PCP type value.
                    if ("1".equals(roleInfo.getPcpType().getObjectId())) {
                        return context.getString(R.string.wp_provider_pcp);
                    } else if (!StringUtils.isBlank(roleInfo.getPcpType().getValue())) {
                        return roleInfo.getPcpType().getValue();
                    }
                }
            }
        }
        return "";
    }

    @Override
    public String getImageURL() {
        return getPhotoUrl();
    }

    private Map<OrganizationInfo, String> parseKeyedOrganizationMap(final String stopTag, final String keyTag, final String valueTag, final XmlPullParser xpp, final Map<OrganizationInfo, String> toAppendTo) throws XmlPullParserException, IOException {
        // Reuses and clears the caller's map when it is not null, so existing references,
        // including those shared by copies, see the new entries.
        Map<OrganizationInfo, String> toReturn = toAppendTo;
        if(toReturn == null) {
            toReturn = new HashMap<>();
        } else {
            toReturn.clear();
        }

        int et = xpp.next();
        // Starts with an empty key, so a value that appears before any key element is stored under
        // an empty OrganizationInfo.
        OrganizationInfo lastKey = new OrganizationInfo();
        // Stops at the matching end tag, compared case-insensitively, or at end of document. This
        // means truncated input ends the loop instead of spinning.
        while (!(et == XmlPullParser.END_TAG && XmlUtils.getLocalName(xpp).equalsIgnoreCase(stopTag)) && et != XmlPullParser.END_DOCUMENT) {
            if (et == XmlPullParser.START_TAG && XmlUtils.getLocalName(xpp).equalsIgnoreCase(keyTag)) {
                lastKey = new OrganizationInfo();
                lastKey.parse(xpp, keyTag);
            } else if (et == XmlPullParser.START_TAG && XmlUtils.getLocalName(xpp).equalsIgnoreCase(valueTag)) {
                // Each value pairs with the most recent key. Two values after one key overwrite
                // each other, and only the last survives.
                toReturn.put(lastKey, xpp.nextText());
            }
            et = xpp.next();
        }

        return toReturn;
    }

    /**
     * Copy constructor used by withAppointmentOrganization and withMessageOrganization.
     * departmentIds and organizations are copied into new lists, but sex, department and the three
     * org-to-id maps are shared with the source, so changing one of those through either object
     * affects both. Fields not listed here, such as specialties and the scheduling flags, keep
     * their defaults in the copy.
     */
    public Provider(final Provider existingProvider) {
        this.departmentIds.addAll(existingProvider.departmentIds);
        this.providerId = existingProvider.providerId;
        this.isPcp = existingProvider.isPcp;
        this.canDirectSchedule = existingProvider.canDirectSchedule;
        this.canRequestAppointment = existingProvider.canRequestAppointment;
        this.canMessage = existingProvider.canMessage;
        this.name = existingProvider.name;
        this.nameEncoded = existingProvider.nameEncoded;
        this.hasPhotoOnBlob = existingProvider.hasPhotoOnBlob;
        this.outOfContactEndDate = existingProvider.outOfContactEndDate;
        // The list is new, but the RoleInfo objects inside it are the same instances as in the
        // source.
        this.providerRoles.addAll(existingProvider.providerRoles);
        this.phone = existingProvider.phone;
        this.address = existingProvider.address;
        this.photoUrl = existingProvider.photoUrl;
        this.sex = existingProvider.sex;
        this.departmentName = existingProvider.departmentName;
        this.pcpType = existingProvider.pcpType;
        this.department = existingProvider.department;
        this.customPhotoUrl = existingProvider.customPhotoUrl;
        this.organizations.addAll(existingProvider.organizations);
        this.careTeamStatus = existingProvider.careTeamStatus;
        this.messageOrgsWithProvIds = existingProvider.messageOrgsWithProvIds;
        this.directScheduleOrgsWithProvIds = existingProvider.directScheduleOrgsWithProvIds;
        this.requestAppointmentOrgsWithProvIds = existingProvider.requestAppointmentOrgsWithProvIds;
    }
    @SuppressWarnings("unchecked")
    public Provider(Parcel parcel) {
        // Reads the fields in the same order writeToParcel wrote them. Any mismatch shifts every
        // later field.
        parcel.readStringList(departmentIds);
        providerId = parcel.readString();
        boolean[] booleans = new boolean[9];
        parcel.readBooleanArray(booleans);
        isPcp = booleans[0];
        canDirectSchedule = booleans[1];
        canRequestAppointment = booleans[2];
        canMessage = booleans[3];
        canRequestCustomAppointment = booleans[4];
        hasNoProviderRecord = booleans[5];
        nameEncoded = booleans[6];
        isNewSchedulingEnabled = booleans[7];
        hasPhotoOnBlob = booleans[8];
        name = parcel.readString();
        photoUrl = parcel.readString();
        // The Category class loader is passed so the Parcel can find Category's creator.
        sex = (Category) parcel.readParcelable(Category.class.getClassLoader());
        departmentName = parcel.readString();
        phone = parcel.readString();
        pcpType = parcel.readString();
        outOfContactEndDate = parcel.readString();
        address = parcel.readString();
        parcel.readTypedList(languages, Category.CREATOR);
        parcel.readTypedList(specialties, Category.CREATOR);
        department = (Department) parcel.readParcelable(Department.class.getClassLoader());
        customPhotoUrl = parcel.readString();
        parcel.readList(providerRoles, RoleInfo.class.getClassLoader());
        parcel.readList(schedulableVisitTypes, VisitType.class.getClassLoader());
        parcel.readList(departments, Department.class.getClassLoader());
        infoBlurbUrl = parcel.readString();
        webPageUrl = parcel.readString();
        parcel.readList(organizations, OrganizationInfo.class.getClassLoader());
        // The byte is widened to an int before lookup. The value 0 written for a null status comes
        // back as NoStatus.
        careTeamStatus = CareTeamStatus.fromValue(parcel.readByte());
        // Entries are added into the empty HashMaps created by the field initializers, using the
        // OrganizationInfo class loader for the keys.
        parcel.readMap(messageOrgsWithProvIds, OrganizationInfo.class.getClassLoader());
        parcel.readMap(directScheduleOrgsWithProvIds, OrganizationInfo.class.getClassLoader());
        parcel.readMap(requestAppointmentOrgsWithProvIds, OrganizationInfo.class.getClassLoader());
    }
}
