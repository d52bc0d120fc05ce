package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that holds data about a patient's immunizations
 *
 */
public class Immunization extends HealthSummaryItem implements IParcelable
{
    private String immunizationId;
    private String name;
    private List<Date> dates;


    public Immunization()
    {
        dates = new ArrayList<>(0);
    }

    /**
     * @return All of the dates this patient has received this immunization
     * Will return an empty list if no date data was set
     */
    public List<Date> getDates()
    {
        return dates;
    }

    /**
     * Sets the list of dates for this immunization
     *
     * @param dates The dates to set
     */
    public void setDates(List<Date> dates)
    {
        this.dates = dates;
    }

    /**
     * @return The name of this immunization
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name for this immunization
     *
     * @param name The name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the ImmId for this immunization
     *
     * @return This immunization's immId
     */
    public String getImmunizationId()
    {
        return immunizationId;
    }

    /**
     * Sets the ImmId for this immunization
     *
     * @param immunizationId The ImmId to set
     */
    public void setImmunizationId(String immunizationId)
    {
        this.immunizationId = immunizationId;
    }

    /**
     * @return The inline education source to use for this Immunization
     */
    public IInlineEducationSource getInlineEducationSource()
    {
        return new ImmunizationInlineEducationSource(this);
    }

    @Override
    public void parse(XmlPullParser xpp, String name) throws XmlPullParserException, IOException
    {
        int eventType = xpp.next();

        while(XmlUtils.isWithinElement(xpp, eventType, name))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String tagName = StringUtils.toLowerCaseUs(XmlUtils.getLocalName(xpp));
                switch(tagName)
                {
                    case "immid":
                        setImmunizationId(xpp.nextText());
                        break;
                    case "name":
                        setName(xpp.nextText());
                        break;
                    case "dates":
                        List<Date> dates = new ArrayList<>();
                        while(XmlUtils.isWithinElement(xpp, eventType, "Dates"))
                        {
                            if(eventType == XmlPullParser.START_TAG && XmlUtils.getLocalName(xpp).equalsIgnoreCase("dateTime"))
                            {
                                dates.add(MyChartDateUtil.parseServerDate(xpp.nextText()));
                            }
                            eventType = xpp.next();
                        }
                        setDates(dates);
                        break;
                }
            }
            eventType = xpp.next();
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(immunizationId == null ? "" : immunizationId);
        dest.writeInt(dates.size());
        long[] longs = new long[dates.size()];
        int i = 0;
        for(Date date : dates)
        {
            longs[i++] = date.getTime();
        }
        dest.writeLongArray(longs);
    }

    /**
     * Constructs this Immunization from a parcel
     *
     * @param parcel The parcel to construct from
     */
    public Immunization(Parcel parcel)
    {
        name = parcel.readString();
        immunizationId = parcel.readString();
        int size = parcel.readInt();
        long[] longs = new long[size];
        parcel.readLongArray(longs);
        dates = new ArrayList<>(size);
        for(long l : longs)
        {
            dates.add(new Date(l));
        }
    }

    public static final Parcelable.Creator<Immunization> CREATOR = new ImmunizationCreator();

    /**
     * A private implementation of the Parcelable specifics
     */
    private static class ImmunizationCreator implements Parcelable.Creator<Immunization>
    {

        @Override
        public Immunization createFromParcel(final Parcel parcel)
        {
            return new Immunization(parcel);
        }

        @Override
        public Immunization[] newArray(final int size)
        {
            return new Immunization[size];
        }
    }
}
