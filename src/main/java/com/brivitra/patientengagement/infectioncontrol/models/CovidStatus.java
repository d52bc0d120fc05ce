/*
 * Gathers a patient's vaccine, testing and screening data as Gson fills it. Getters parse the ISO
 * date strings on demand and supply defaults for the organization name and the non-scored status.
 * fetchCovidStatus builds the web-service call that produces instances, and CovidStatusViewModel
 * runs it. As a Parcelable it carries only three values: the supporting test results, the
 * more-results flag and the previous screenings. Every other field keeps its Java default after a
 * Parcel round trip. The three values must be written and read in the same order.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.infectioncontrol.CovidStatusServiceProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Top-level status for one patient, covering vaccine, testing and screening data, filled from the
 * keys named in the SerializedName annotations.
 */
public class CovidStatus implements Parcelable {

    @SerializedName("PatientDisplayName")
    private String patientDisplayName;

    @SerializedName("PatientDOB")
    private String patientDob;

    @SerializedName("VaccineDosesAdministered")
    private int vaccineDosesAdministered;

    @SerializedName("VaccineDosesRequired")
    private int vaccineDosesRequired;

    @SerializedName("AdministeredVaccines")
    private List<CovidAdministeredVaccine> administeredVaccines;

    @SerializedName("NextVaccineDueDate")
    private String nextVaccineDueDate;
    @SerializedName("VaccineStatus")
    private VaccineStatus vaccineStatus;

    /**
     * Nested Gson target for the organization block. Only the ID, name, logo URL, external flag
     * and link status come from JSON; the refresh date and link type are fixed values.
     */
    private class OrganizationInfo implements IOrganizationInfo {
        @SerializedName("OrganizationID")
        private String organizationId;

        @SerializedName("OrganizationName")
        private String organizationName;

        @SerializedName("LogoUrl")
        private String logoUrl;

        @SerializedName("IsExternal")
        private boolean external;

        @SerializedName("LinkStatus")
        private int linkStatus;

        @Override
        public String getOrganizationID() {
            return organizationId;
        }

        @Override
        public String getOrganizationName() {
            return organizationName;
        }

        @Override
        public Date getLastRefreshDate() {
            // Always null, because no field holds a refresh date.
            return null;
        }

        @Override
        public int getLinkStatus() {
            return linkStatus;
        }

        @Override
        public int getOrganizationLinkType() {
            // Fixed at 0 for every instance, because no JSON key feeds it.
            return 0;
        }

        @Override
        public String getLogoUrl() {
            return logoUrl;
        }

        @Override
        public boolean isExternal() {
            return external;
        }
    }

    @SerializedName("SupportingTestResults")
    private List<CovidTestResult> supportingTestResults;

    @SerializedName("HasMoreResults")
    private boolean hasMoreResults;

    @SerializedName("PreviousScreeningSubmissions")
    private List<CovidPreviousScreening> previousScreeningSubmissions;

    @SerializedName("TestingStatus")
    private TestingStatus testingStatus;

    @SerializedName("ScreeningStatus")
    private ScreeningStatus screeningStatus;

    @SerializedName("NonScoredScreeningStatus")
    private NonScoredScreeningStatus nonScoredScreeningStatus;

    @SerializedName("ScreeningStatusDescription")
    private String screeningStatusDescription;

    @SerializedName("ScreeningAnswerDateISO")
    private String screeningAnswerDateIso;

    @SerializedName("ScreeningAnswerHoursAgo")
    private int screeningAnswerHoursAgo;

    @SerializedName("ScreeningEpicHttp")
    private String screeningEpicHttp;

    @SerializedName("ShowVaccineGreenLight")
    private boolean showVaccineGreenLight;

    @SerializedName("ResourceLinks")
    private List<ResourceLink> resourceLinks;

    @SerializedName("EmergencyPhoneNumber")
    private String emergencyPhoneNumber;

    @SerializedName("OrganizationInfo")
    private OrganizationInfo organizationInfo;

    /**
     * Mirrors writeToParcel: test results, then the flag as 1 or 0, then screenings. The lists are
     * created empty first because readTypedList fills an existing list.
     */
    CovidStatus(Parcel in) {
        supportingTestResults = new ArrayList<>();
        in.readTypedList(supportingTestResults, CovidTestResult.CREATOR);
        // Any stored value other than 1 reads as false.
        hasMoreResults = in.readInt() == 1;
        previousScreeningSubmissions = new ArrayList<>();
        in.readTypedList(previousScreeningSubmissions, CovidPreviousScreening.CREATOR);
    }

    public String getPatientDisplayName() { return patientDisplayName;}

    public Date getPatientDob() {return DateUtil.parseIsoDate(patientDob);}

    public int getVaccineDosesAdministered() {
        return vaccineDosesAdministered;
    }

    public int getVaccineDosesRequired() {
        return vaccineDosesRequired;
    }

    public List<CovidAdministeredVaccine> getAdministeredVaccines() {
        return administeredVaccines;
    }

    public Date getNextVaccineDueDate() {
        return DateUtil.parseIsoDate(nextVaccineDueDate);
    }
    public VaccineStatus getVaccineStatus() {
        return vaccineStatus;
    }
    /**
     * False when Gson left vaccineStatus null, for example because the JSON had no VaccineStatus
     * key.
     */
    public boolean hasVaccineStatus() {
        return (vaccineStatus != null);
    }

    /**
     * Returns an empty string rather than null when the organization block is absent, so callers
     * can display the result directly.
     */
    public String getOrganizationName() {
        if (organizationInfo == null) {
            return "";
        }
        return organizationInfo.getOrganizationName();
    }

    public List<CovidTestResult> getSupportingTestResults() {
        return supportingTestResults;
    }

    /**
     * Scans the test results in order and stops at the first Detected or NotDetected entry.
     * Pending, Unknown and null statuses never count. For example, [Pending, NotDetected] returns
     * true at the second entry, while a null or empty list returns false.
     */
    public boolean hasConclusiveTestResult() {
        boolean hasConclusiveTest = false;
        if (supportingTestResults != null && !supportingTestResults.isEmpty()) {
            for (CovidTestResult testResult : supportingTestResults) {
                if (testResult.getStatus() == TestingStatus.Detected || testResult.getStatus() == TestingStatus.NotDetected) {
                    hasConclusiveTest = true;
                    break;
                }
            }
        }
        return hasConclusiveTest;
    }

    public NonScoredScreeningStatus getNonScoredScreeningStatus() {
        //default to error where NonScoredScreeningStatus is null.
        return (nonScoredScreeningStatus == null) ? NonScoredScreeningStatus.ScreenedError : nonScoredScreeningStatus;
    }
    public ScreeningStatus getScreeningStatus() {
        return screeningStatus;
    }

    public TestingStatus getTestingStatus() {
        return testingStatus;
    }

    public String getScreeningStatusDescription() {
        return screeningStatusDescription;
    }

    public int getScreeningAnswerHoursAgo() {
        return screeningAnswerHoursAgo;
    }

    public String getScreeningEpicHttp() {
        return screeningEpicHttp;
    }
    
    /**
     * True only when the screening link is non-blank according to StringUtils.isBlank.
     */
    public boolean hasScreeningEpicHttp() {
        return !StringUtils.isBlank(getScreeningEpicHttp());
    }
    
    public List<CovidPreviousScreening> getPreviousScreeningSubmissions() {
        return previousScreeningSubmissions;
    }

    public List<ResourceLink> getResourceLinks() {
        return resourceLinks;
    }
    
    public boolean shouldShowVaccineGreenLight() { return showVaccineGreenLight; }

    public String getEmergencyPhoneNumber() {
        return emergencyPhoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: test results, then the flag, then
        // screenings.
        dest.writeTypedList(supportingTestResults);
        dest.writeInt(hasMoreResults ? 1 : 0);
        dest.writeTypedList(previousScreeningSubmissions);
    }

    /**
     * Asks the shared CovidStatusServiceProvider for this patient's status call, passing the
     * platform name "Android". Callers such as CovidStatusViewModel attach listeners and then call
     * run().
     */
    public static WebService<CovidStatus> fetchCovidStatus(PatientContext contextPatient) {
        return (WebService) CovidStatusServiceProvider.getInstance().fetchCovidStatus(contextPatient, "Android");
    }

    /**
     * Android finds this field by name when unparceling. It delegates to the package-private
     * Parcel constructor.
     */
    public static final Creator<CovidStatus> CREATOR = new CovidStatusCreator();
}
