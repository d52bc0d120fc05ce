/*
 * Holds one surgical case: identifiers, instruction texts, its procedures and questionnaires, and
 * when the surgery takes place. parse fills the fields from XML. getDate turns the stored date
 * text and optional surgery time into a Date on first use and caches it. writeToParcel and the
 * Parcel constructor carry the case through a Parcel in a fixed field order. The Parcel
 * constructor restores the cached Date directly and leaves dateIso at its empty default, so
 * getDate then depends on that cache.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.Questionnaire;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SurgicalCase implements IParcelable {
    /**
     * The empty-string defaults mean getters return "" rather than null when parse meets no tag
     * for a field.
     */
    private String csn = "";
    private String name = "";
    /**
     * Raw date text as read from XML. getDate joins it with surgeryTime; it is never written to a
     * Parcel.
     */
    private String dateIso = "";
    private String patientInstructions = "";
    private String plainPatientInstructions = "";
    private List<SurgicalProcedure> procedures = new ArrayList<>();
    private List<Questionnaire> questionnaires = new ArrayList<>();
    /**
     * When non-blank, switches both getDate and parceling to the SERVER_WITH_TIMEZONE format.
     */
    private String surgeryTime = "";
    private String timeOfDay = "";
    private String departmentInstructions = "";
    private String procedureInstructions = "";

    /**
     * Cached result of getDate; null until getDate parses it or the Parcel constructor sets it.
     */
    private Date date;

    public SurgicalCase() {}

    public String getCsn() {
        return csn;
    }

    public Date getDate() {
        // Only a null cache triggers parsing, so a successful result is computed once, while a
        // null result from parseDate is attempted again on the next call.
        if (date == null) {
            String dateString = dateIso;
            MyChartDateUtil.DateFormatType format = MyChartDateUtil.DateFormatType.SERVER_DATE;

            // With a time, the parts become date text + "T" + time text and are parsed as
            // SERVER_WITH_TIMEZONE; without one, the date text alone is parsed as SERVER_DATE.
            if (!StringUtils.isBlank(surgeryTime)) {
                dateString = dateString + "T" + surgeryTime;
                format = MyChartDateUtil.DateFormatType.SERVER_WITH_TIMEZONE;
            }

            // All spaces are removed first, so stray spaces in or around either part do not reach
            // the date parser.
            date = MyChartDateUtil.parseDate(dateString.replace(" ", ""), format);
        }
        return date;
    }

    public String getPatientInstructions() {
        return patientInstructions;
    }

    public String getPlainPatientInstructions() {
        return plainPatientInstructions;
    }

    public List<SurgicalProcedure> getProcedures() {
        return procedures;
    }

    public List<Questionnaire> getQuestionnaires() {
        return questionnaires;
    }

    public String getSurgeryTime() {
        return surgeryTime;
    }

    public String getTimeOfDay() {
        return timeOfDay;
    }

    public String getDepartmentInstructions() {
        return departmentInstructions;
    }

    public String getProcedureInstructions() {
        return procedureInstructions;
    }

    /**
     * Reads child tags until XmlUtils reports the parser has left elementName; names are
     * lower-cased with Locale.US, so matching ignores case.
     */
    @Override
    public void parse(XmlPullParser xpp, String elementName) throws XmlPullParserException, IOException {
        int type = xpp.next();
        while (XmlUtils.isWithinElement(xpp, type, elementName)) {
            if (type == XmlPullParser.START_TAG) {
                switch (XmlUtils.getLocalName(xpp).toLowerCase(Locale.US)) {
                    case "csn":
                        this.csn = xpp.nextText();
                        break;
                    case "name":
                        this.name = xpp.nextText();
                        break;
                    case "dateiso":
                        this.dateIso = xpp.nextText();
                        break;
                    case "patientinstructions":
                        this.patientInstructions = xpp.nextText();
                        break;
                    case "plainpatientinstructions":
                        this.plainPatientInstructions = xpp.nextText();
                        break;
                    case "procedures":
                        // Replaces the default empty list with the items parseList reads from the
                        // Procedure children of Procedures; questionnaires below follow the same
                        // pattern.
                        this.procedures = XmlUtils.parseList(xpp, "Procedure", "Procedures", SurgicalProcedure.class).getItems();
                        break;
                    case "questionnaires":
                        this.questionnaires = XmlUtils.parseList(xpp, "Questionnaire", "Questionnaires", Questionnaire.class).getItems();
                        break;
                    case "surgerytime":
                        this.surgeryTime = xpp.nextText();
                        break;
                    case "timeofday":
                        this.timeOfDay = xpp.nextText();
                        break;
                    case "departmentinstructions":
                        this.departmentInstructions = xpp.nextText();
                        break;
                    case "procedureinstructions":
                        this.procedureInstructions = xpp.nextText();
                        break;
                }
            }
            type = xpp.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(csn);
        dest.writeString(name);
        // surgeryTime is written before the date so that the Parcel constructor can pick the date
        // format before it reads the date string.
        dest.writeString(surgeryTime);

        // The date's format depends on whether a surgery time is present
        if (!StringUtils.isBlank(surgeryTime)) {
            // Goes through getDate so a date not yet computed is parsed before being formatted.
            dest.writeString(MyChartDateUtil.formatDateStyle(null, getDate(), MyChartDateUtil.DateFormatType.SERVER_WITH_TIMEZONE));
        } else {
            dest.writeString(MyChartDateUtil.formatDateStyle(null, getDate(), MyChartDateUtil.DateFormatType.SERVER_DATE));
        }
        // From here on, the order must match the Parcel constructor exactly, ending with timeOfDay
        // after the two instruction strings.
        dest.writeString(patientInstructions);
        dest.writeString(plainPatientInstructions);
        // Each procedure and questionnaire writes itself through its own writeToParcel; the reader
        // rebuilds them with their CREATOR fields.
        dest.writeTypedList(procedures);
        dest.writeTypedList(questionnaires);
        dest.writeString(departmentInstructions);
        dest.writeString(procedureInstructions);
        dest.writeString(timeOfDay);
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding a SurgicalCase; it hands the
     * Parcel to the constructor below.
     */
    public static final Parcelable.Creator<SurgicalCase> CREATOR = new SurgicalCaseCreator();

    /**
     * Reads the fields in the order writeToParcel wrote them. dateIso is not read and stays empty,
     * and date is set directly, so getDate returns a non-null value without parsing.
     */
    public SurgicalCase(Parcel in) {
        this.csn = in.readString();
        this.name = in.readString();
        surgeryTime = in.readString();
        // The surgeryTime just read selects the format the date string was written in, mirroring
        // the branch in writeToParcel.
        if (!StringUtils.isBlank(surgeryTime)) {
            date = MyChartDateUtil.parseDate(in.readString(), MyChartDateUtil.DateFormatType.SERVER_WITH_TIMEZONE);
        } else {
            date = MyChartDateUtil.parseDate(in.readString(), MyChartDateUtil.DateFormatType.SERVER_DATE);
        }
        this.patientInstructions = in.readString();
        this.plainPatientInstructions = in.readString();
        // readTypedList fills the lists made by the field initializers, which Java runs before
        // this constructor body.
        in.readTypedList(procedures, SurgicalProcedure.CREATOR);
        in.readTypedList(questionnaires, Questionnaire.CREATOR);
        this.departmentInstructions = in.readString();
        this.procedureInstructions = in.readString();
        this.timeOfDay = in.readString();
    }
}
