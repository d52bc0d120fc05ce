/*
 * Holds one organization's medication list together with two flags, and fills them either from an
 * XML element or from a Parcel. parse walks the element's child tags and routes each one to a
 * setter. writeToParcel and the Parcel constructor must keep the same field order: the flag array
 * first, then the medication list, then the organization info. Medications live in one final list,
 * and every path that sets them copies the entries into that list.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommunityMedication implements IParcelable {

    private boolean possiblyFiltered;
    /**
     * The list is never replaced, only cleared and refilled, so a list returned by getMedications
     * stays current after later calls to setMedications.
     */
    private final List<Medication> medications = new ArrayList<>();
    private OrganizationInfo organizationInfo;
    private boolean admittedForMedRefill;

    public CommunityMedication(){
    }

    @Override
    public void parse(XmlPullParser parser, String localName) throws XmlPullParserException, IOException {
        // The first next() moves past the opening tag of localName, so the loop only sees the
        // children and ends when isWithinElement reports the closing tag.
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, localName)) {
            if(eventType == XmlPullParser.START_TAG){
                // Tag names are lowercased before matching, so "OrgInfo" and "orginfo" both match.
                // Other tags are ignored, but the loop still steps through their contents one
                // event at a time.
                switch (TextHelper.toLowercase(XmlUtils.getLocalName(parser))){
                    case "possiblyfiltered":
                        setPossiblyFiltered(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "medications":
                        setMedications(XmlUtils.parseList(parser, "Medication", "Medications", Medication.class).getItems());
                        break;
                    case "orginfo":
                        OrganizationInfo organizationInfo = new OrganizationInfo();
                        // The nested parse reads the whole orgInfo element, so the outer loop
                        // continues after it.
                        organizationInfo.parse(parser, "orgInfo");
                        setOrganizationInfo(organizationInfo);
                        break;
                    case "isadmittedformedrefill":
                        setAdmittedForMedRefill(Boolean.parseBoolean(parser.nextText()));
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    public List<Medication> getMedications() {
        return medications;
    }

    public OrganizationInfo getOrganizationInfo() {
        return organizationInfo;
    }

    public CommunityMedication(Parcel in) {
        // Both flags arrive in one two-element array: index 0 is possiblyFiltered and index 1 is
        // admittedForMedRefill, the order writeToParcel uses.
        boolean[] bVals = new boolean[2];
        in.readBooleanArray(bVals);
        possiblyFiltered = bVals[0];
        admittedForMedRefill = bVals[1];

        in.readTypedList(medications, Medication.CREATOR);
        organizationInfo = in.readParcelable(OrganizationInfo.class.getClassLoader());

    }

    /**
     * admittedForMedRefill is not a parameter here, so it keeps its default of false.
     */
    public CommunityMedication(List<Medication> medications, boolean possiblyFiltered, OrganizationInfo organizationInfo) {
        this.medications.clear();
        this.medications.addAll(medications);
        this.possiblyFiltered = possiblyFiltered;
        this.organizationInfo = organizationInfo;
    }

    public void setPossiblyFiltered(boolean possiblyFiltered) {
        this.possiblyFiltered = possiblyFiltered;
    }

    public boolean isPossiblyFiltered() {
        return possiblyFiltered;
    }

    /**
     * Copies the entries into the existing list instead of keeping the caller's list. A null
     * argument makes addAll throw.
     */
    public void setMedications(List<Medication> medications) {
        this.medications.clear();
        this.medications.addAll(medications);
    }

    public boolean isAdmittedForMedRefill() {
        return admittedForMedRefill;
    }

    public void setOrganizationInfo(OrganizationInfo organizationInfo) {
        this.organizationInfo = organizationInfo;
    }

    public void setAdmittedForMedRefill(boolean admittedForMedRefill) {
        this.admittedForMedRefill = admittedForMedRefill;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBooleanArray(new boolean[] { possiblyFiltered, admittedForMedRefill});
        out.writeTypedList(medications);
        out.writeParcelable(organizationInfo, flags);
    }

    public static final Parcelable.Creator<CommunityMedication> CREATOR = new CommunityMedicationCreator();
}
