/*
 * Holds a patient's paperless-billing signup status, contact details and channel flags, filled
 * either by parse from the child tags of one XML element or by the Parcel constructor.
 * writeToParcel and the Parcel constructor must keep the same order: status name, email, phone,
 * then a three-element flag array.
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

/**
 * This class is used to hold information about the user's paperless signup settings.
 */
public class PaperlessBillingSignupSettings implements IParcelable {
    public static final Parcelable.Creator<PaperlessBillingSignupSettings> CREATOR = new PaperlessBillingSignupSettingsCreator();

    private SignUpStatus paperlessStatus;
    private String patientEmail;
    private String patientPhone;
    private boolean ticklerSignupRequired;
    private boolean emailAllowed;
    private boolean phoneAllowed;

    public PaperlessBillingSignupSettings() {
    }

    @Override
    public void parse(XmlPullParser parser, String nodeName) throws XmlPullParserException, IOException {
        // The parser advances first, so it should sit on the start tag of nodeName. The loop runs
        // while XmlUtils.isWithinElement reports the event as inside that element.
        int event_type = parser.next();
        while(XmlUtils.isWithinElement(parser, event_type, nodeName)) {
            if(event_type == XmlPullParser.START_TAG) {
                // Lowercasing with Locale.US makes the match ignore case whatever the device
                // locale, so "PatientEmail" and "PATIENTEMAIL" both reach the "patientemail"
                // branch. Unmatched tags are passed over.
                String temp = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                if(temp.equals("paperlessstatus")) {
                    setPaperlessStatus(SignUpStatus.getEnum(parser.nextText()));
                } else if(temp.equals("patientemail")) {
                    setPatientEmail(parser.nextText());
                } else if(temp.equals("patientphone")) {
                    setPatientPhone(parser.nextText());
                } else if(temp.equals("ticklersignuprequired")) {
                    // Boolean.valueOf gives true only for the text "true" in any case, so "1" or
                    // "yes" give false.
                    setTicklerSignupRequired(Boolean.valueOf(parser.nextText()));
                } else if(temp.equals("isemailallowed")) {
                    setEmailAllowed(Boolean.valueOf(parser.nextText()));
                } else if(temp.equals("isphoneallowed")) {
                    setPhoneAllowed(Boolean.valueOf(parser.nextText()));
                }
            }

            event_type = parser.next();
        }
    }

    public String getPatientEmail() {
        return patientEmail;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public boolean isEmailAllowed() {
        return emailAllowed;
    }

    public boolean isPhoneAllowed() {
        return phoneAllowed;
    }

    public boolean isTicklerSignupRequired() {
        return ticklerSignupRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name() cannot be called on null, so a null status is written as a placeholder. The
        // Parcel constructor turns the IllegalArgumentException from valueOf back into null.
        dest.writeString(paperlessStatus == null ? "" : paperlessStatus.name());
        dest.writeString(patientEmail);
        dest.writeString(patientPhone);
        // The flags travel in the fixed order tickler, email, phone, which the Parcel constructor
        // reads at indexes 0, 1 and 2.
        dest.writeBooleanArray(new boolean[]{ticklerSignupRequired, emailAllowed, phoneAllowed});
    }

    public PaperlessBillingSignupSettings(Parcel in) {
        try {
            paperlessStatus = SignUpStatus.valueOf(in.readString());
        } catch (IllegalArgumentException ex) {
            paperlessStatus = null;
        }
        setPatientEmail(in.readString());
        setPatientPhone(in.readString());
        // Parcel.readBooleanArray needs a destination as long as the written array, so this must
        // stay at three entries to match writeToParcel.
        boolean[] temp = new boolean[]{false, false, false};
        in.readBooleanArray(temp);
        setTicklerSignupRequired(temp[0]);
        setEmailAllowed(temp[1]);
        setPhoneAllowed(temp[2]);
    }

    public void setPatientPhone(String value) {
        patientPhone = value;
    }

    public void setTicklerSignupRequired(boolean value) {
        ticklerSignupRequired = value;
    }

    public void setPhoneAllowed(boolean value) {
        phoneAllowed = value;
    }

    public SignUpStatus getPaperlessStatus() {
        return paperlessStatus;
    }

    public void setPaperlessStatus(SignUpStatus _paperlessStatus) {
        paperlessStatus = _paperlessStatus;
    }

    public void setPatientEmail(String value) {
        patientEmail = value;
    }

    public void setEmailAllowed(boolean value) {
        emailAllowed = value;
    }
}
