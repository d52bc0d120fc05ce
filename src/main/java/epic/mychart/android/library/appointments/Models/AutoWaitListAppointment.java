package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Данные встречи из автоматического листа ожидания. */
public class AutoWaitListAppointment implements IParcelable {
    /** Контролируйте CSN, связанный со встречей */
    private String csn;
    /** Дата/время Запрашиваемая встреча */
    private Date dateTime;
    /** Тип посещения для запрашиваемой встречи */
    private Category visitType;
    /** Поставщики, связанные с запрашиваемыми встречами */
    private final ArrayList<Provider> providers = new ArrayList<>();
    /** Часовой пояс */
    private TimeZone timeZone;

    public AutoWaitListAppointment() {}

    /** Возвращает дату/время запрошенной встречи. */
    public Date getDateTime() {
        return dateTime;
    }

    /** Возвращает провайдера, связанного со встречей. */
    public Provider getProvider() {
        Provider provider;

        //Берётся первый провайдер из списка.
        if(!providers.isEmpty()) {
            // Only the first provider counts. With no providers, the result is null.
            provider = providers.get(0);
        } else {
            provider = null;
        }

        return provider;
    }

    /** Возвращает часовой пояс, в котором происходит встреча. Предполагается часовой пояс поставщика, если он доступен, в противном случае — часовой пояс по умолчанию, возвращаемый с сайта. */
    public TimeZone getTimeZone() {
        Provider provider = getProvider();
        // The department time zone wins when there is a provider. Assumes getDepartment() is
        // non-null for any provider in the list.
        TimeZone zone = provider != null ? provider.getDepartment().getTimeZone() : null;

        // Falls back to the zone taken from the DateTime string, which may still be null.
        return zone != null ? zone : timeZone;
    }

    /** Возвращает название категории типа визита. */
    public String getVisitTypeName() {
        // Requires a VisitType element to have been parsed, or this dereferences null.
        return visitType.getName();
    }

    /** Управляем CSN, связанным со встречей. */
    public String getCsn() {
        return csn;
    }

    /**
     * Устанавливает CSN, связанный со встречей.
     * @param csn Управляем CSN, связанным со встречей.
     */
    private void setCsn(String csn) {
        this.csn = csn;
    }

    /**
     * Устанавливает дату/время для запрошенной встречи.
     * @param dateTime дата/время Запрашиваемая встреча.
     */
    private void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(csn);
        // A missing date is written as -1. The constructor restores a date only when the value is
        // positive.
        dest.writeLong(dateTime == null ? -1 : dateTime.getTime());
        dest.writeParcelable(visitType, i);
        dest.writeTypedList(providers);
        // An empty string marks a missing time zone, and the constructor leaves the field null for
        // it.
        dest.writeString(timeZone == null ? "" : timeZone.getID());
    }

    public AutoWaitListAppointment(Parcel parcel) {
        csn = parcel.readString();
        long millis = parcel.readLong();
        if(millis > 0) {
            dateTime = new Date(millis);
        }
        visitType = parcel.readParcelable(Category.class.getClassLoader());
        // Must use Provider.CREATOR to mirror writeTypedList in writeToParcel.
        parcel.readTypedList(providers, Provider.CREATOR);
        String timeZoneID = parcel.readString();
        if(!TextHelper.isNullOrEmpty(timeZoneID)) {
            timeZone = TimeZone.getTimeZone(timeZoneID);
        }
    }

    @Override
    public void parse(XmlPullParser parser, String end) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while(XmlUtils.isWithinElement(parser, eventType, end)) {
            if(eventType == XmlPullParser.START_TAG) {
                switch(TextHelper.toLowercase(XmlUtils.getLocalName(parser))) {
                case "csn":
                    setCsn(parser.nextText());
                    break;
                case "visittype":
                    visitType = new Category();
                    visitType.parse(parser, "VisitType");
                    break;
                case "providers":
                    providers.addAll(XmlUtils.parseList(parser, "Provider", "Providers", Provider.class).getItems());
                    break;
                case "datetime":
                    String dateStr = parser.nextText();
                    // The same text supplies both the instant and the zone, so the zone matches
                    // the offset sent with the date.
                    setDateTime(MyChartDateUtil.parseDate(dateStr, MyChartDateUtil.DateFormatType.ISO_8601));
                    timeZone = MyChartDateUtil.parseTimeZone(dateStr);
                    break;
                }
            }
            eventType = parser.next();
        }
    }

    public static final Parcelable.Creator<AutoWaitListAppointment> CREATOR = new AutoWaitListAppointmentCreator();
}
