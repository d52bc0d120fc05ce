package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Facilities for reading address objects and their sub-elements from XML.
 * This class is generalized for reuse by anything that needs to read addresses.
 *
 */
public class Address implements IParcelable
{
    /**
     * Starts empty rather than null so toString can call length() on it without a null check;
     * parse and the Parcel constructor may replace it.
     */
    private String city = "";
    private final Category country;
    private final Category county;
    private final Category district;
    private String houseNumber = "";
    private final ArrayList<String> lines = new ArrayList<>();
    private final Category state;
    private String zip = "";

    /**
     * Creates a new Address.
     */
    public Address()
    {
        // The Category members are created eagerly so parse can delegate into them directly and
        // toString can read the state name without null checks.
        country = new Category();
        county = new Category();
        district = new Category();
        state = new Category();
    }

    /**
     * Sets the city value.
     *
     * @param city The new value to set.
     */
    private void setCity(final String city)
    {
        this.city = city;
    }

    /**
     * Sets the houseNumber value.
     *
     * @param houseNumber The new value to set.
     */
    private void setHouseNumber(final String houseNumber)
    {
        this.houseNumber = houseNumber;
    }

    /**
     * Sets the zip value.
     *
     * @param zip The new value to set.
     */
    private void setZip(final String zip)
    {
        this.zip = zip;
    }

    @SuppressWarnings("serial")
    @Override
    public void parse(final XmlPullParser parser, final String endTag) throws XmlPullParserException, IOException
    {
        // Advancing once skips the opening tag of this element, so the loop begins at the first
        // child event and stops at the matching end tag named by endTag.
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, endTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                final String localName = XmlUtils.getLocalName(parser);
                if (localName.equals("City"))
                {
                    setCity(parser.nextText());
                }
                else if (localName.equals("HouseNumber"))
                {
                    setHouseNumber(parser.nextText());
                }
                else if (localName.equals("ZIP"))
                {
                    setZip(parser.nextText());
                }
                else if (localName.equals("Country"))
                {
                    // Nested elements are handed to the Category with their own end tag, so the
                    // parser comes back positioned on that end tag and the outer loop carries on
                    // after it.
                    country.parse(parser, "Country");
                }
                else if (localName.equals("County"))
                {
                    county.parse(parser, "County");
                }
                else if (localName.equals("District"))
                {
                    district.parse(parser, "District");
                }
                else if (localName.equals("State"))
                {
                    state.parse(parser, "State");
                }
                else if (localName.equals("Lines"))
                {
                    // Lines are appended to the existing list rather than replacing it, so parsing
                    // twice into one Address accumulates both sets.
                    XmlUtils.collectStrings(parser, eventType, lines, "Lines");
                }
            }
            // Unrecognized children are skipped one event at a time; their nested tags only count
            // when they match a handled name.
            eventType = parser.next();
        }
    }

    /**
     * Gets an ArrayList of any "lines" entries.
     *
     * @return A list of Strings representing the lines.
     */
    @SuppressWarnings("TypeMayBeWeakened")
    public ArrayList<String> getLines()
    {
        // Returns the live list, so callers that modify it change this Address too.
        return lines;
    }

    /**
     * Returns a multi-line string of the text describing this address.
     *
     * @return A representative string.
     */
    @Override
    public String toString()
    {
        final StringBuilder sb1 = new StringBuilder();
        final StringBuilder sb2 = new StringBuilder();

        for (String line : lines)
        {
            sb1.append(line.trim());
            sb1.append("\n");
        }

        // Title-cases cities longer than one character, for example "MADISON" becomes "Madison"; a
        // one-letter or empty city is left as is.
        sb2.append(city.length() > 1 ? city.substring(0, 1).toUpperCase() + city.substring(1).toLowerCase() : city);
        sb2.append(", ");
        sb2.append(state.getName());
        sb2.append(" ");
        sb2.append(zip);

        // An empty city leaves the text starting with ", ", so those two characters are removed;
        // "" + ", " + "WI" + " " + "53703" gives "WI 53703".
        if (sb2.charAt(0) == ',')
            sb2.delete(0, 2);

        String cityStateZip = sb2.toString().trim();
        if (StringUtils.isBlank(cityStateZip))
        {
            // With no lines and no city, state or zip the result is the empty string.
            if (StringUtils.isBlank(sb1.toString()))
            {
                return "";
            }
            // With lines but no city, state or zip, the trailing newline after the last line is
            // dropped so the text does not end in a blank line.
            sb1.delete(sb1.length() - 1, sb1.length());
        }
        else
        {
            sb1.append(cityStateZip);
        }

        return sb1.toString();
    }

    /**
     * Writes this object to the passed in Parcel object.
     *
     * @param dest  The Parcelable object to write this object's state onto.
     * @param flags Extra flags on how to write this object onto the Parcel.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // The field order here must match the read order in Address(Parcel) exactly, since Parcel
        // values have no names.
        dest.writeString(city);
        dest.writeParcelable(country, flags);
        dest.writeParcelable(county, flags);
        dest.writeParcelable(district, flags);
        dest.writeString(houseNumber);
        dest.writeStringList(lines);
        dest.writeParcelable(state, flags);
        dest.writeString(zip);
    }

    /**
     * Creates a new Address based on the data contained within the passed in Parcel object.  Note that the order
     * in which you write this object to a Parcel (via writeToParcel) should use the same order in which you read
     * it back from that Parcel (via the constructor.)
     *
     * @param in The Parcel whose contents should be read into this object.
     */
    public Address(Parcel in)
    {
        // The Category class loader is passed so the nested Parcelables can be found when the
        // Parcel is read in a different loader context.
        ClassLoader classLoader = Category.class.getClassLoader();

        city = in.readString();
        country = in.readParcelable(classLoader);
        county = in.readParcelable(classLoader);
        district = in.readParcelable(classLoader);
        houseNumber = in.readString();
        // Reads into the list already created by the field initializer, which is why lines can
        // stay final.
        in.readStringList(lines);
        state = in.readParcelable(classLoader);
        zip = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Helper object to assist with the Parcelable interface.
     * <p/>
     * This is what the Android SDK will actually use to create instances of this Parcelable type.
     */
    public static final Parcelable.Creator<Address> CREATOR = new AddressCreator();
}
