/*
 * Holds the appointments linked to one visit, together with two cancel settings and the list of
 * cancel reasons. parse fills everything from XML, with both lists built by
 * XmlUtils.parseParcelableList. writeToParcel and the Parcel constructor move the two flags and
 * the two lists as Bundles in a fixed order. buildRequest writes the request XML that carries an
 * appointment CSN and optional organization data.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ParcelableObjectList;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Данные, представленные с точки зрения встреч. */
public class LinkedAppointments implements IParcelable{
    /** Разрешены ли комментарии. */
    private boolean allowComments;
    /** Связанные встречи. */
    private ParcelableObjectList<Appointment> appointments;
    /** Обязательна ли причина отмены. */
    private boolean cancelReasonRequired;
    /** Причины отмены. */
    private ParcelableObjectList<CancelReason> cancelReasons;

    public LinkedAppointments() {
    }

    public boolean isAllowComments() {
        return allowComments;
    }

    public void setAppointments(ParcelableObjectList<Appointment> appointments) {
        this.appointments = appointments;
    }

    /**
     * Returns the list typed as ItemCollection, so callers can read the items without the
     * ParcelableObjectList type. It is null until parse, setAppointments or the Parcel constructor
     * sets it.
     */
    public ItemCollection<Appointment> getAppointments() {
        return appointments;
    }

    public boolean isCancelReasonRequired() {
        return cancelReasonRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both flags go in one two-element array, read back into an array of the same length,
        // because readBooleanArray throws when lengths differ.
        boolean[] boolsToWrite = new boolean[2];
        boolsToWrite[0] = allowComments;
        boolsToWrite[1] = cancelReasonRequired;

        dest.writeBooleanArray(boolsToWrite);
        // appointments and cancelReasons are dereferenced here, so both must already be set by
        // parse, the setters or the Parcel constructor before writing.
        dest.writeBundle(appointments.toBundle());
        dest.writeBundle(cancelReasons.toBundle());
    }

    /**
     * Создание Linked Appointments с Parcel.
     *
     * @param in Parcel Linked Appointments.
     */
    public LinkedAppointments(Parcel in) {
        boolean[] oVals = new boolean[2];

        in.readBooleanArray(oVals);
        setAllowComments(oVals[0]);
        setCancelReasonRequired(oVals[1]);
        // The Bundles are read in write order, appointments first and cancel reasons second, and
        // each becomes a new ParcelableObjectList.
        setAppointments(new ParcelableObjectList<>(in.readBundle()));
        setCancelReasons(new ParcelableObjectList<>(in.readBundle()));
    }

    public void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    public void setCancelReasonRequired(boolean cancelReasonRequired) {
        this.cancelReasonRequired = cancelReasonRequired;
    }

    public void setCancelReasons(ParcelableObjectList<CancelReason> cancelReasons) {
        this.cancelReasons = cancelReasons;
    }

    public ItemCollection<CancelReason> getCancelReasons() {
        return cancelReasons;
    }

    @Override
    public void parse(XmlPullParser parser, String endTagName) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while(XmlUtils.isWithinElement(parser, eventType, endTagName)) {
            if(eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);
                if(tagName.equalsIgnoreCase("AllowComments")) {
                    // Boolean.parseBoolean yields true only for "true" in any case, and anything
                    // else gives false.
                    setAllowComments(Boolean.parseBoolean(parser.nextText()));
                }
                else if(tagName.equalsIgnoreCase("Appointments")) {
                    // Items are elements named "Appointment", and the helper stops at the
                    // "Appointments" end tag, so the outer loop resumes after the whole list.
                    setAppointments(XmlUtils.parseParcelableList(parser, "Appointment", "Appointments", Appointment.class));
                }
                else if(tagName.equalsIgnoreCase("CancelReasonRequired")) {
                    setCancelReasonRequired(Boolean.parseBoolean(parser.nextText()));
                }
                else if(tagName.equalsIgnoreCase("CancelReasons")) {
                    // Each cancel reason is an element named "WPObject" inside "CancelReasons",
                    // and each becomes one CancelReason.
                    setCancelReasons(XmlUtils.parseParcelableList(parser, "WPObject", "CancelReasons", CancelReason.class));
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Сбор XML-запроса.
     *
     * @param appointmentCsn Идентификационный номер просматриваемой встречи.
     * @param orgInfo {@link OrganizationInfo Данные об организации}.
     * @return XML-запрос.
     * @throws java.io.IOException Отказ от создания запроса.
     */
    public static String buildRequest(String appointmentCsn, OrganizationInfo orgInfo) throws IOException {
        // The writer is created for the 2018 MyChart service type. The document must be started
        // before any tag and ended before toString.
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2018_Service);

        writer.startDocumentUtf8();
        writer.startTag("GetLinkedAppointmentsRequest");

        // The CSN goes into the "Dat" element. With csn "123" and a null orgInfo, the root holds
        // only Dat with the value 123.
        writer.writeElement("Dat", appointmentCsn);
        if(orgInfo != null) {
            // The external flag is written as the text "true" or "false", followed by the
            // organization ID. Both appear only when orgInfo is not null.
            writer.writeElement("IsExternal", String.valueOf(orgInfo.isExternal()));
            writer.writeElement("OrganizationId", orgInfo.getOrganizationId());
        }

        writer.endTag("GetLinkedAppointmentsRequest");

        writer.endDocument();
        return writer.toString();
    }

    public static final Parcelable.Creator<LinkedAppointments> CREATOR = new LinkedAppointmentsCreator();
}
