/*
 * Models a provider record with scheduling and messaging flags, name, photo, roles, organizations,
 * specialties and departments, filled by Gson or from a Parcel. getDisplayRole and
 * getDisplaySpecialty scan the role list, and for specialty also the specialty and department
 * lists, returning the first non-blank label. The parcel form carries only the three capability
 * flags, the name and the four lists, so the other fields come back as null or false after a round
 * trip.
 */
package com.brivitra.patientengagement.todo.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;

import java.util.ArrayList;
import java.util.List;

public class EscalationProvider implements Parcelable {

    public static final Creator<EscalationProvider> CREATOR = new EscalationProviderCreator();
    @com.google.gson.annotations.SerializedName("CanDirectSchedule")
    private boolean canDirectSchedule;

    @com.google.gson.annotations.SerializedName("CanMessage")
    private boolean canMessage;

    @com.google.gson.annotations.SerializedName("CanRequestAppointment")
    private boolean canRequestAppointment;

    @com.google.gson.annotations.SerializedName("IsPCP")
    private boolean isPcp;

    @com.google.gson.annotations.SerializedName("PcpType")
    private String pcpType;

    @com.google.gson.annotations.SerializedName("HasPhotoOnBlob")
    private boolean hasPhotoOnBlob;

    @com.google.gson.annotations.SerializedName("PhotoURL")
    private String photoUrl;

    @com.google.gson.annotations.SerializedName("Name")
    private String name;

    @com.google.gson.annotations.SerializedName("OOCEndDate")
    private String oocEndDate;

    @com.google.gson.annotations.SerializedName("ObjectID")
    private String objectId;

    private String pcpName;

    @com.google.gson.annotations.SerializedName("Departments")
    private List<Department> departments = new ArrayList<>();

    @com.google.gson.annotations.SerializedName("ProviderRoles")
    private List<RoleInfo> roleInfos = new ArrayList<>();

    @com.google.gson.annotations.SerializedName("Specialties")
    private ArrayList<Specialty> specialties = new ArrayList<>(1);

    @com.google.gson.annotations.SerializedName("orgInfo")
    private final List<OrganizationInfo> organizationInfos = new ArrayList<>();

    /**
     * Reads in writeToParcel's order: three flags as canDirectSchedule, canRequestAppointment,
     * canMessage, then the name, then roles, organizations, specialties and departments.
     */
    public EscalationProvider(Parcel dest) {
        boolean[] boolarray = new boolean[3];
        dest.readBooleanArray(boolarray);
        canDirectSchedule = boolarray[0];
        canRequestAppointment = boolarray[1];
        canMessage = boolarray[2];

        name = dest.readString();

        // readList appends into the lists created at field initialization, so each starts empty
        // and ends holding only the parceled items.
        dest.readList(roleInfos, RoleInfo.class.getClassLoader());
        dest.readList(organizationInfos, OrganizationInfo.class.getClassLoader());
        dest.readList(specialties, Category.class.getClassLoader());
        dest.readList(departments, Department.class.getClassLoader());
    }

    private List<Department> getDepartments() {
        return departments;
    }

    private List<RoleInfo> getRoleInfos() {
        return roleInfos;
    }


    private ArrayList<Specialty> getSpecialties() {
        return specialties;
    }


    public boolean isCanMessage() {
        return canMessage;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getPcpName() {
        return pcpName;
    }

    public String getOocEndDate() {
        return oocEndDate;
    }

    public List<OrganizationInfo> getOrganizationInfos() {
        return organizationInfos;
    }

    /**
     * The first organization in the list counts as primary; an empty list gives null.
     */
    public OrganizationInfo getPrimaryOrganization() {
        if (getOrganizationInfos().size() > 0) {
            return getOrganizationInfos().get(0);
        } else {
            return null;
        }
    }

    /**
     * Walks the roles in order and stops at the first usable label. A relationship with a
     * non-blank display name wins; otherwise, a PCP type whose value equals "1" gives the
     * localized PCP string, and any other PCP type gives its non-blank name. A role matching none
     * of these is skipped, and an empty string is returned when no role matches, including when
     * the list is empty.
     */
    public CharSequence getDisplayRole(Context context) {
        List<RoleInfo> roleInfos = getRoleInfos();
        if (roleInfos != null && roleInfos.size() > 0) {
            for (RoleInfo roleInfo : roleInfos) {
                // A non-null relationship with a blank display name still falls through to the PCP
                // type check for the same role.
                if (roleInfo.getRelationship() != null && !StringUtils.isBlank(roleInfo.getRelationship().getDisplayName())) {
                    return roleInfo.getRelationship().getDisplayName();
                } else if (roleInfo.getPcpType() != null) {
                    if ("1".equals(roleInfo.getPcpType().getValue())) {
                        return context.getString(R.string.wp_todo_change_provider_pcp);
                    } else if (!StringUtils.isBlank(roleInfo.getPcpType().getName())) {
                        return roleInfo.getPcpType().getName();
                    }
                }
            }
        }
        return "";
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Tries three sources in turn and returns the first non-blank specialty display name: each
     * role's specialty, then the provider's own specialties, then each department's specialty. For
     * example, roles with no specialty, an empty specialty list and a department specialty named
     * Cardiology give Cardiology; with nothing found it returns an empty string.
     */
    public CharSequence getDisplaySpecialty() {
        List<RoleInfo> roleInfos = getRoleInfos();

        if (roleInfos != null && roleInfos.size() > 0) {
            for (RoleInfo roleInfo : roleInfos) {
                Specialty specialty = roleInfo.getSpecialty();
                if (specialty != null && !StringUtils.isBlank(specialty.getDisplayName())) {
                    return specialty.getDisplayName();
                }
            }
        }

        List<Specialty> providerSpecialties = getSpecialties();

        if (providerSpecialties != null && providerSpecialties.size() > 0) {
            for (Specialty specialty : providerSpecialties) {
                if (specialty != null && !StringUtils.isBlank(specialty.getDisplayName())) {
                    return specialty.getDisplayName();
                }
            }
        }

        List<Department> departments = getDepartments();

        if (departments != null && departments.size() > 0) {
            for (Department department : departments) {
                Specialty specialty = department.getSpecialty();
                if (specialty != null && !StringUtils.isBlank(specialty.getDisplayName())) {
                    return specialty.getDisplayName();
                }
            }
        }
        return "";
    }

    public boolean isPhotoOnBlob() {
        return hasPhotoOnBlob;
    }

    /**
     * Reports the primary organization's isExternal value, and false when there is no
     * organization.
     */
    public boolean isPrimaryOrganizationEnabled() {
        if (getPrimaryOrganization() != null) {
            return getPrimaryOrganization().isExternal();
        } else {
            return false;
        }
    }


    public boolean isPcp() {
        return isPcp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag order here must match the constructor's reads; pcpType, isPcp, photoUrl,
        // hasPhotoOnBlob, objectId, oocEndDate and pcpName are not written.
        boolean[] boolarray = new boolean[]{canDirectSchedule, canRequestAppointment, canMessage};
        dest.writeBooleanArray(boolarray);
        dest.writeString(name);

        dest.writeList(roleInfos);
        dest.writeList(organizationInfos);
        dest.writeList(specialties);
        dest.writeList(departments);
    }

    public String getPcpType() {
        return pcpType;
    }
}
