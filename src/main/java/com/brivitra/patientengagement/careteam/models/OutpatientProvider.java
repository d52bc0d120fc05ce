/*
 * Models an outpatient care-team provider that Gson builds from server JSON and that Android moves
 * between components as a Parcelable. Each capability (messaging, requesting appointments, direct
 * scheduling) is true when its organization-to-provider-ID map is non-empty or when the server
 * flag is set. The matching getters take the organization and ID from that map's first entry, or
 * fall back to the base provider's own ID and organization. The copy methods build a new provider
 * narrowed to the chosen organization. getListEntries builds the sort options and sets the
 * collator that the name and role comparators read, so it must run before those comparators sort.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.enums.ProviderVisibility;
import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IMessageComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OutpatientProvider extends BaseParcelableProvider implements IListableProvider, IAppointmentComponentAPI.IAppointmentProvider, IMessageComponentAPI.IMessageProvider {
    public static final Parcelable.Creator<OutpatientProvider> CREATOR = new OutpatientProviderCreator();
    /**
     * This field is not parcelled. It stays null after construction or unparcelling until
     * getListEntries assigns it.
     */
    transient Collator collator; // package-private, not read from the server

    @SerializedName("ProviderRoles")
    private final RoleInfo[] roles;

    @SerializedName("Specialties")
    private final Specialty[] specialties;

    @SerializedName("Departments")
    private final Department[] departments;

    @SerializedName("CanMessage")
    private final boolean canMessage;

    @SerializedName("CanRequestAppointment")
    private final boolean canRequestAppointment;

    @SerializedName("IsNewSchedulingEnabled")
    private final boolean isNewSchedulingEnabled;

    @SerializedName("CanDirectSchedule")
    private final boolean canDirectSchedule;

    @SerializedName("CanHideProvider")
    private final boolean canHideProvider;

    /**
     * Not final, so setCareTeamStatus can change it. When parcelled, a null status is written as
     * the NoStatus value.
     */
    @SerializedName("ProviderCareTeamStatus")
    private ProviderVisibility careTeamStatus;

    /**
     * Each map is keyed by organization, with this provider's ID in that organization as the
     * value. After unparcelling the entries sit in a HashMap, so the "first" entry follows hash
     * order.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("MessageOrgsWithProvIDs")
    private Map<OrganizationInfo, String> messageOrgProviderIds = new HashMap<>();

    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("DirectScheduleOrgsWithProvIDs")
    private Map<OrganizationInfo, String> directScheduleOrgProviderIds = new HashMap<>();

    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("RequestAppointmentOrgsWithProvIDs")
    private Map<OrganizationInfo, String> requestAppointmentOrgProviderIds = new HashMap<>();

    /**
     * One server role entry. The Parcel constructor reads relationship, PCP type and specialty in
     * the same order writeToParcel writes them.
     */
    static class RoleInfo implements Parcelable {
        public static final Parcelable.Creator<RoleInfo> CREATOR = new RoleInfoCreator();

        @SerializedName("Relationship")
        private final Relationship relationship;

        @SerializedName("PCPType")
        private final PCPType pcpType;

        @SerializedName("Specialty")
        private final Specialty specialty;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(relationship, flags);
            dest.writeParcelable(pcpType, flags);
            dest.writeParcelable(specialty, flags);
        }

        RoleInfo(Parcel in) {
            relationship = in.readParcelable(Relationship.class.getClassLoader());
            pcpType = in.readParcelable(PCPType.class.getClassLoader());
            specialty = in.readParcelable(Specialty.class.getClassLoader());
        }
    }

    /**
     * Name/value pair shared by Relationship, Specialty and PCPType. Value is written before name
     * and read back in that order; changing one side alone would swap the two strings.
     */
    private static abstract class Category implements Parcelable {
        @SerializedName("Name")
        final String name;

        @SerializedName("Value")
        final String value;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(name);
        }

        /**
         * A private constructor is still reachable from the nested subclasses because they share
         * the enclosing class.
         */
        private Category(Parcel in) {
            value = in.readString();
            name = in.readString();
        }
    }

    static class Relationship extends Category {
        public static final Parcelable.Creator<Relationship> CREATOR = new RelationshipCreator();

        Relationship(Parcel in) {
            super(in);
        }
    }

    static class Specialty extends Category {
        public static final Parcelable.Creator<Specialty> CREATOR = new SpecialtyCreator();

        Specialty(Parcel in) {
            super(in);
        }
    }

    static class PCPType extends Category {
        public static final Parcelable.Creator<PCPType> CREATOR = new PCPTypeCreator();

        PCPType(Parcel in) {
            super(in);
        }
    }

    static class Department implements Parcelable {
        public static final Parcelable.Creator<Department> CREATOR = new DepartmentCreator();

        @SerializedName("ID")
        private final String departmentId;
        @SerializedName("Name")
        private final String departmentName;
        @SerializedName("Specialty")
        private final Specialty specialty;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(departmentId);
            dest.writeString(departmentName);
            dest.writeParcelable(specialty, flags);
        }

        /**
         * Reads ID, name and specialty in the order writeToParcel wrote them.
         */
        Department(Parcel in) {
            departmentId = in.readString();
            departmentName = in.readString();
            specialty = in.readParcelable(Department.class.getClassLoader());
        }
    }

    /**
     * True whenever any organization offers messaging, even if the CanMessage flag is false. The
     * flag decides only when the map is null or empty.
     */
    public boolean canMessage() {
        if(this.messageOrgProviderIds != null && this.messageOrgProviderIds.size() > 0) {
            return true;
        }
        return this.canMessage;
    }

    /**
     * Follows the same rule as canMessage, using the request-appointment map.
     */
    public boolean canRequestAppointment() {
        if(this.requestAppointmentOrgProviderIds != null && this.requestAppointmentOrgProviderIds.size() > 0) {
            return true;
        }
        return this.canRequestAppointment;
    }

    public boolean canHideProvider() {
        return this.canHideProvider;
    }


    /**
     * Follows the same rule as canMessage, using the direct-schedule map.
     * isDirectSchedulingEnabled reads only the flag, so with the flag false and one map entry this
     * returns true while that one returns false.
     */
    public boolean canDirectSchedule() {
        if(this.directScheduleOrgProviderIds != null && this.directScheduleOrgProviderIds.size() > 0) {
            return true;
        }
        return this.canDirectSchedule;
    }

    public void setCareTeamStatus(ProviderVisibility status) {
        this.careTeamStatus = status;
    }

    /**
     * Returns null when direct scheduling is unavailable. Otherwise it returns the first map
     * entry's ID, or the provider's own ID when only the flag enabled scheduling.
     */
    public String getDirectScheduleProviderId() {
        if (!canDirectSchedule()) return null;
        if (this.directScheduleOrgProviderIds != null && this.directScheduleOrgProviderIds.size() > 0) {
            return this.directScheduleOrgProviderIds.entrySet().iterator().next().getValue(); // Extract the next in line provider ID from the map.
        }
        return this.getId();
    }

    /**
     * Returns an empty OrganizationInfo instead of null when scheduling is unavailable. It reads
     * the same first entry as getDirectScheduleProviderId, so the ID and organization match while
     * the map is unchanged.
     */
    public OrganizationInfo getDirectScheduleOrganization() {
        if (!canDirectSchedule()) return new OrganizationInfo(); // Return dummy organization.
        if (this.directScheduleOrgProviderIds != null && this.directScheduleOrgProviderIds.size() > 0) {
            return this.directScheduleOrgProviderIds.entrySet().iterator().next().getKey(); // Extract the next in line organization from the map.
        }
        return this.getOrganization();
    }

    /**
     * Returns null when messaging is unavailable; otherwise it mirrors getDirectScheduleProviderId
     * for the messaging map.
     */
    public String getMessageProviderId() {
        if (!canMessage()) return null;
        if (this.messageOrgProviderIds != null && this.messageOrgProviderIds.size() > 0) {
            return this.messageOrgProviderIds.entrySet().iterator().next().getValue(); // Extract the next in line provider ID from the map.
        }
        return this.getId();
    }

    /**
     * Pairs with getMessageProviderId by reading the same first map entry.
     */
    public OrganizationInfo getMessageOrganization() {
        if (!canMessage()) return new OrganizationInfo(); // Return dummy organization.
        if (this.messageOrgProviderIds != null && this.messageOrgProviderIds.size() > 0) {
            return this.messageOrgProviderIds.entrySet().iterator().next().getKey(); // Extract the next in line organization from the map.
        }
        return this.getOrganization();
    }

    @Override
    public String getId() {
        return this.getProviderID();
    }

    @Override
    public String getSubtitle(Context context) {
        if (roles != null) {
            for (RoleInfo role : roles) {
                if (role.pcpType != null && role.pcpType.value != null && role.pcpType.value.equals("1")) {
                    return context.getResources().getString(R.string.wp_care_team_roles_pcp);
                } else if (role.relationship != null && !StringUtils.isBlank(role.relationship.name)) {
                    return role.relationship.name;
                } else if (role.pcpType != null && !StringUtils.isBlank(role.pcpType.name)) {
                    return role.pcpType.name;
                }
            }
        }
        return "";
    }

    /**
     * Returns the first non-null PCP type value, even a blank one, or "" if there is none.
     */
    @Override
    public String getPcpType() {
        if (roles == null)
            return "";
        for (RoleInfo role : roles) {
            if (role.pcpType != null && role.pcpType.value != null)
                return role.pcpType.value;
        }
        return "";
    }

    @Override
    public String getPhotoUrl() {
        return this.getImageURL();
    }

    @Override
    public Date getOutOfContactEndDate() {
        return null;
    }

    /**
     * Uses the messaging organization when messaging is possible, otherwise the base organization.
     * A null result is replaced with an empty OrganizationInfo, so the returned object is always
     * built from a non-null source.
     */
    @Override
    public PEOrganizationInfo getMessageOrganizationInfo() {
        OrganizationInfo org;
        if (canMessage()) {
            org = getMessageOrganization();
        } else {
            org = getOrganization();
        }
        if(org == null) {
            org = new OrganizationInfo();
        }
        return new PEOrganizationInfo(org.getOrganizationID(), org.getOrganizationName(), org.getLogoUrl(), org.getLinkStatus(), org.isExternal());
    }

    public boolean isDirectSchedulingEnabled() {
        return this.canDirectSchedule;
    }

    /**
     * Checks every role, unlike getSubtitle, which stops at the first usable role. If role one has
     * a relationship name and role two has PCP value "1", the subtitle is the relationship name
     * while this still returns true.
     */
    @Override
    public boolean isPcp() {
        if (roles == null)
            return false;
        for (RoleInfo info : roles) {
            if (info.pcpType != null && info.pcpType.value != null && info.pcpType.value.equals("1")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isProviderIdEncrypted() {
        return false;
    }

    /**
     * Direct scheduling takes precedence: when both scheduling paths are possible, the
     * direct-schedule organization is used.
     */
    @Override
    public PEOrganizationInfo getAppointmentOrganizationInfo() {
        OrganizationInfo org;
        if (canDirectSchedule()) {
            org = getDirectScheduleOrganization();
        } else if (canRequestAppointment()) {
            org = getRequestAppointmentOrganization();
        } else {
            org = getOrganization();
        }
        if(org == null) {
            org = new OrganizationInfo();
        }
        return new PEOrganizationInfo(org.getOrganizationID(), org.getOrganizationName(), org.getLogoUrl(), org.getLinkStatus(), org.isExternal());
    }

    /**
     * Mirrors getDirectScheduleOrganization for the request-appointment map.
     */
    public OrganizationInfo getRequestAppointmentOrganization() {
        if (!canRequestAppointment()) return new OrganizationInfo(); // Return dummy organization.
        if (this.requestAppointmentOrgProviderIds != null && this.requestAppointmentOrgProviderIds.size() > 0) {
            return this.requestAppointmentOrgProviderIds.entrySet().iterator().next().getKey(); // Extract the next in line organization from the map.
        }
        return this.getOrganization();
    }

    /**
     * Mirrors getDirectScheduleProviderId for the request-appointment map.
     */
    public String getRequestAppointmentProviderId() {
        if (!canRequestAppointment()) return null;
        if (this.requestAppointmentOrgProviderIds != null && this.requestAppointmentOrgProviderIds.size() > 0) {
            return this.requestAppointmentOrgProviderIds.entrySet().iterator().next().getValue(); // Extract the next in line provider ID from the map.
        }
        return this.getId();
    }

    public ProviderVisibility getCareTeamStatus() {
        return careTeamStatus;
    }

    @Override
    public ArrayList<CareTeamProviderList.SortOption> getListEntries(Context context) {
        ArrayList<CareTeamProviderList.SortOption> result = new ArrayList<>();
        collator = Collator.getInstance(LocaleUtil.getCurrentLocale());

        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        collator.setStrength(Collator.SECONDARY);

        // Options are added in menu order: relevance, name, role, specialty.
        result.add(new CareTeamProviderList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_relevance_item, context.getResources().getString(R.string.wp_care_team_sorting_relevance_option), new ProviderRelevanceComparator(this)));
        result.add(new CareTeamProviderList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_name_item, context.getResources().getString(R.string.wp_care_team_sorting_name_option), new ProviderNameComparator(this)));
        result.add(new CareTeamProviderList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_role_item, context.getResources().getString(R.string.wp_care_team_sorting_role_option), new ProviderRoleComparator(this, context)));
        result.add(new CareTeamProviderList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_specialty_item, context.getResources().getString(R.string.wp_care_team_sorting_specialty_option), new ProviderSortComparator(this)));

        return result;
    }

    /**
     * Only element zero of each array is checked, in this order: role specialty, listed specialty,
     * department specialty. If roles[0] has no specialty but roles[1] does, roles[1] is ignored
     * and specialties[0] is tried next.
     */
    public String getSpecialtyName() {
        if (roles != null && roles.length > 0 && roles[0].specialty != null && !StringUtils.isBlank(roles[0].specialty.name)) {
            return roles[0].specialty.name;
        }
        if (specialties != null && specialties.length > 0 && !StringUtils.isBlank(specialties[0].name)) {
            return specialties[0].name;
        }
        if (departments != null && departments.length > 0 && departments[0].specialty != null && !StringUtils.isBlank(departments[0].specialty.name)) {
            return departments[0].specialty.name;
        }
        return "";
    }

    /**
     * The copy takes the scheduling provider ID and a single organization, with direct scheduling
     * first. If neither scheduling path is possible, the copy keeps the original ID and
     * organizations.
     */
    public OutpatientProvider copyWithScheduleOrganization() {
        OutpatientProvider copy = new OutpatientProvider(this);
        if (copy.canDirectSchedule()) {
            copy.setProviderId(copy.getDirectScheduleProviderId());
            copy.setOrganizations(new OrganizationInfo[] { copy.getDirectScheduleOrganization() });
        } else if (copy.canRequestAppointment()) {
            copy.setProviderId(copy.getRequestAppointmentProviderId());
            copy.setOrganizations(new OrganizationInfo[] { copy.getRequestAppointmentOrganization() });
        }

        return copy;
    }

    /**
     * Unlike the schedule copy, this always overwrites. With messaging unavailable, the ID becomes
     * null and the organization becomes an empty OrganizationInfo.
     */
    public OutpatientProvider copyWithMessageOrganization() {
        OutpatientProvider copy = new OutpatientProvider(this);
        copy.setProviderId(copy.getMessageProviderId());
        copy.setOrganizations(new OrganizationInfo[]{ copy.getMessageOrganization() });
        return copy;
    }

    public boolean isExternalOrganization() {
        return this.getOrganization().isExternal();
    }

    /**
     * A null status counts as not hidden.
     */
    public boolean isCareTeamHidden() {
        return this.careTeamStatus == ProviderVisibility.Hidden;
    }

    public boolean isNewSchedulingEnabled() {
        return isNewSchedulingEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor exactly: base fields, three typed arrays, five
     * flag bytes, a status byte, then three maps.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.roles, flags);
        dest.writeTypedArray(this.specialties, flags);
        dest.writeTypedArray(this.departments, flags);
        dest.writeByte((byte) (this.canMessage ? 1 : 0));
        dest.writeByte((byte) (this.canRequestAppointment ? 1 : 0));
        dest.writeByte((byte) (this.isNewSchedulingEnabled ? 1 : 0));
        dest.writeByte((byte) (this.canDirectSchedule ? 1 : 0));
        dest.writeByte((byte) (this.canHideProvider ? 1 : 0));
        // A null status is written as NoStatus's value, so after unparcelling the status is
        // ProviderVisibility.fromValue of that value, not null.
        dest.writeByte((byte) (this.careTeamStatus == null ? ProviderVisibility.NoStatus.getValue() : this.careTeamStatus.getValue()));
        dest.writeMap(this.messageOrgProviderIds);
        dest.writeMap(this.directScheduleOrgProviderIds);
        dest.writeMap(this.requestAppointmentOrgProviderIds);
    }

    /**
     * readMap fills the HashMaps from the field initializers, which run after super(in) and before
     * these reads.
     */
    OutpatientProvider(Parcel in) {
        super(in);
        roles = in.createTypedArray(RoleInfo.CREATOR);
        specialties = in.createTypedArray(Specialty.CREATOR);
        departments = in.createTypedArray(Department.CREATOR);
        canMessage = in.readByte() != 0;
        canRequestAppointment = in.readByte() != 0;
        isNewSchedulingEnabled = in.readByte() != 0;
        canDirectSchedule = in.readByte() != 0;
        canHideProvider = in.readByte() != 0;
        careTeamStatus = ProviderVisibility.fromValue(in.readByte());
        in.readMap(messageOrgProviderIds, OrganizationInfo.class.getClassLoader());
        in.readMap(directScheduleOrgProviderIds, OrganizationInfo.class.getClassLoader());
        in.readMap(requestAppointmentOrgProviderIds, OrganizationInfo.class.getClassLoader());
    }

    /**
     * Field assignments only, so the copy shares the same role, specialty and department arrays
     * and the same map objects as the source.
     */
    private OutpatientProvider(OutpatientProvider from) {
        super(from);
        this.roles = from.roles;
        this.specialties = from.specialties;
        this.departments = from.departments;
        this.canMessage = from.canMessage;
        this.canRequestAppointment = from.canRequestAppointment;
        this.isNewSchedulingEnabled = from.isNewSchedulingEnabled;
        this.canDirectSchedule = from.canDirectSchedule;
        this.canHideProvider = from.canHideProvider;
        this.careTeamStatus = from.careTeamStatus;
        this.messageOrgProviderIds = from.messageOrgProviderIds;
        this.directScheduleOrgProviderIds = from.directScheduleOrgProviderIds;
        this.requestAppointmentOrgProviderIds = from.requestAppointmentOrgProviderIds;
    }
}
