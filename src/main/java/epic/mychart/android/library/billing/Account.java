/*
 * Holds one billing account's id, patient name, service area name and service area id. The fields
 * are filled from an XML element by parse or from a Parcel, and are written back to a Parcel so
 * the account can be passed between Android components. The Parcel constructor and writeToParcel
 * must keep the same field order. toString yields the id, so converting an account to text gives
 * its id.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Account implements IParcelable {

    private String id;
    private String patientName;
    private String serviceAreaName;
    private String serviceAreaId;

    public static final Parcelable.Creator<Account> CREATOR = new AccountCreator();

    public Account() {}

    /**
     * Reads the fields in the exact order writeToParcel writes them: id, patientName,
     * serviceAreaId, serviceAreaName. All four are strings, so swapping two reads would put values
     * into the wrong fields without any error.
     */
    public Account(Parcel in) {
        this.id = in.readString();
        this.patientName = in.readString();
        this.serviceAreaId = in.readString();
        this.serviceAreaName = in.readString();
    }

    // Getters

    /**
     * Gets the ID of the Account
     * @return The Account ID
     */
    public String getId() {
        return this.id;
    }

    /**
     * Gets the Account patient's name
     * @return The name of the patient for the account
     */
    public String getPatientName() {
        return this.patientName;
    }

    /**
     * Gets the name of the service area for the account
     * @return The service area name
     */
    public String getServiceAreaName() {
        return this.serviceAreaName;
    }

    // Setters

    public void setId(String id) {
        this.id = id;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public void setServiceAreaId(String serviceAreaId) {
        this.serviceAreaId = serviceAreaId;
    }

    @Override
    public String toString() {
        // Returns the id alone, so converting to text gives null when no id was parsed.
        return this.id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(patientName);
        parcel.writeString(serviceAreaId);
        parcel.writeString(serviceAreaName);
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        for (int event = parser.next(); XmlUtils.isWithinElement(parser, event, endTag); event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                if (name.equals("patientname")) {
                    this.setPatientName(parser.nextText());
                }
                else if (name.equals("id")) {
                    this.setId(parser.nextText());
                }
                else if (name.equals("serviceareaname")) {
                    this.setServiceAreaName(parser.nextText());
                }
                else if (name.equals("serviceareaid")) {
                    this.setServiceAreaId(parser.nextText());
                }
            }
        }
    }
}
