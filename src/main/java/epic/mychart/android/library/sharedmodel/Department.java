package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Facilities for reading department objects and their sub-elements from XML.
 * This class is generalized for reuse by anything that needs, for instance, contact info (phone numbers.)
 *
 */
public class Department implements IParcelable
{
    private String arrivalInstructions;
    private String arrivalLocation;
    /**
     * Address, center and specialties are always non-null after the no-argument constructor, so
     * parse can delegate to them directly.
     */
    private final Address address;
    private final Category center;
    private String id = "";
    private String name = "";
    private String phone = "";
    private String schedulingPhone = "";
    private final Category specialties;
    private String displayAddress = "";
    /**
     * Stays null until a timezone element is parsed; getTimeZone returns null in that case.
     */
    private String timezone;
    private int waitTimeSeconds;
    private double latitude, longitude;
    /**
     * Only set by parse to values of at least 100; zero until a radius element is seen.
     */
    private int radius;
    private boolean arrivalDisabled;
    private boolean beaconsAppointmentArrivalExcluded;
    private boolean geolocationAppointmentArrivalExcluded;
    private String ibeaconUuid;
    private String ibeaconMajorValue;
    private String ibeaconMinorValue;

    /**
     * Creates a new Department.
     */
    public Department()
    {
        address = new Address();
        center = new Category();
        specialties = new Category();
    }

    /**
     * Creates a new department with a given id.
     *
     * @param id The id of the department.
     */
    public Department(String id)
    {
        // Chains to the default constructor so the nested Address and Category objects exist
        // before the id is set.
        this();
        this.id = id;
    }

    /**
     * Sets the id value.
     *
     * @param id The new id value to set.
     */
    private void setId(final String id)
    {
        this.id = id;
    }

    /**
     * Sets the name value.
     *
     * @param name The new name value to set.
     */
    @SuppressWarnings("MethodNameSameAsFieldName")
    private void setName(final String name)
    {
        this.name = name;
    }

    /**
     * Sets the phone value.
     *
     * @param phone The new phone value to set.
     */
    @SuppressWarnings("MethodNameSameAsFieldName")
    private void setPhone(final String phone)
    {
        this.phone = phone;
    }

    /**
     * Sets the schedulingPhone value.
     *
     * @param phone The new phone value to set.
     */
    private void setSchedulingPhone(final String phone)
    {
        this.schedulingPhone = phone;
    }

    /**
     * Sets the displayAddress value.
     *
     * @param address The new address value to set.
     */
    private void setDisplayAddress(final String address)
    {
        this.displayAddress = address;
    }

    /**
     * Sets the arrivalLocation value.
     *
     * @param location The new location value to set.
     */
    private void setArrivalLocation(final String location)
    {
        this.arrivalLocation = location;
    }

    /**
     * Sets the waitTimeSeconds value.
     *
     * @param waitTimeSeconds The new value to set.
     */
    private void setWaitTimeSeconds(final int waitTimeSeconds)
    {
        this.waitTimeSeconds = waitTimeSeconds;
    }

    /***
     * Sets the timezone value.
     * @param timezone The string representation of the timezone value to set.
     */
    private void setTimezone(final String timezone)
    {
        this.timezone = timezone;
    }

    /**
     * Sets the latitude value.
     *
     * @param latitude The new latitude value to set.
     */
    private void setLatitude(final double latitude)
    {
        this.latitude = latitude;
    }

    /**
     * Sets the longitude value.
     *
     * @param longitude The new longitude value to set.
     */
    private void setLongitude(final double longitude)
    {
        this.longitude = longitude;
    }

    /**
     * Sets the radius value.
     *
     * @param radius The new value to set.
     */
    private void setRadius(final int radius)
    {
        this.radius = radius;
    }

    /**
     * Sets the arrivalDisabled value.
     *
     * @param arrivalDisabled The new value to set.
     */
    private void setArrivalDisabled(final boolean arrivalDisabled)
    {
        this.arrivalDisabled = arrivalDisabled;
    }

    /**
     * Sets the beaconsAppointmentArrivalExcluded value.
     *
     * @param beaconsAppointmentArrivalExcluded The new value to set.
     */
    private void setBeaconsAppointmentArrivalExcluded(final boolean beaconsAppointmentArrivalExcluded)
    {
        this.beaconsAppointmentArrivalExcluded = beaconsAppointmentArrivalExcluded;
    }

    /**
     * Sets the geolocationAppointmentArrivalExcluded value.
     *
     * @param geolocationAppointmentArrivalExcluded The new value to set.
     */
    private void setGeolocationAppointmentArrivalExcluded(final boolean geolocationAppointmentArrivalExcluded)
    {
        this.geolocationAppointmentArrivalExcluded = geolocationAppointmentArrivalExcluded;
    }

    /**
     * Sets the ibeaconUuid value.
     *
     * @param ibeaconUuid The new value to set.
     */
    private void setIbeaconUuid(final String ibeaconUuid)
    {
        // Null or empty values are stored as "", so after parsing the iBeacon getters do not
        // return null for a present element; they stay null if the element never appears.
        this.ibeaconUuid = TextHelper.isNullOrEmpty(ibeaconUuid) ? "" : ibeaconUuid;
    }

    /**
     * Sets the ibeaconMajorValue value.
     *
     * @param ibeaconMajorValue The new value to set.
     */
    private void setIbeaconMajorValue(final String ibeaconMajorValue)
    {
        this.ibeaconMajorValue = TextHelper.isNullOrEmpty(ibeaconMajorValue) ? "" : ibeaconMajorValue;
    }

    /**
     * Sets the ibeaconMinorValue value.
     *
     * @param ibeaconMinorValue The new value to set.
     */
    private void setIbeaconMinorValue(final String ibeaconMinorValue)
    {
        this.ibeaconMinorValue = TextHelper.isNullOrEmpty(ibeaconMinorValue) ? "" : ibeaconMinorValue;
    }

    @Override
    public void parse(final XmlPullParser parser, final String endTag) throws XmlPullParserException, IOException
    {
        String localName;
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, endTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // Tag names are compared in lower case, so "Phone", "PHONE" and "phone" all match.
                localName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (localName)
                {
                    case "id":
                    // Either "id" or "objectid" sets the id; when both appear, the later one wins.
                    case "objectid":
                        setId(parser.nextText());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "displayaddress":
                        setDisplayAddress(parser.nextText());
                        break;
                    case "phone":
                        setPhone(parser.nextText());
                        break;
                    case "schedulingphone":
                        setSchedulingPhone(parser.nextText());
                        break;
                    case "address":
                        // The lower-cased name picks the case, but the end tag passed on keeps its
                        // original casing, so the nested parse only stops on an exactly matching
                        // end tag.
                        address.parse(parser, "Address");
                        break;
                    case "center":
                        center.parse(parser, "Center");
                        break;
                    case "arrivallocation":
                        setArrivalLocation(parser.nextText());
                        break;
                    case "arrivalinstructions":
                        arrivalInstructions = parser.nextText();
                        break;
                    case "specialty":
                        specialties.parse(parser, "Specialty");
                        break;
                    case "timezone":
                        setTimezone(parser.nextText());
                        break;
                    case "waittimeseconds":
                        // A missing or non-numeric value leaves the wait time at 0 instead of
                        // failing the whole department parse.
                        try {
                            setWaitTimeSeconds(Integer.parseInt(parser.nextText()));
                        } catch (Exception e) {
                            waitTimeSeconds = 0;
                        }
                        break;
                    case "latitude":
                        try
                        {
                            // Out-of-range or non-numeric values fall back to 0.0, so a bad
                            // coordinate reads as 0 rather than as an invalid latitude.
                            setLatitude(Double.parseDouble(parser.nextText()));

                            // Don't allow latitude to be more than 90 or less than -90. If so, set to 0.
                            if (Math.abs(latitude) > 90)
                                setLatitude(0.0);
                        }
                        catch (NumberFormatException nfe)
                        {
                            setLatitude(0.0);
                        }
                        break;
                    case "longitude":
                        try
                        {
                            setLongitude(Double.parseDouble(parser.nextText()));

                            // Don't allow longitude to be more than 180 or less than -180. If so, set to 0.
                            if (Math.abs(longitude) > 180)
                                setLongitude(0.0);
                        }
                        catch (NumberFormatException nfe)
                        {
                            setLongitude(0.0);
                        }
                        break;
                    case "radius":
                        try
                        {
                            // The radius is clamped to a minimum of 100; for example "40" becomes
                            // 100 and "250" stays 250, and non-numeric text also gives 100.
                            setRadius(Math.max(Integer.parseInt(parser.nextText()), 100));
                        }
                        catch (NumberFormatException nfe)
                        {
                            setRadius(100);
                        }
                        break;
                    case "geolocationdisabled":
                    // Both tag names set the same flag, so the later of the two in the document
                    // decides its value.
                    case "appointmentarrivaldisabled":
                        // Boolean.parseBoolean yields true only for "true" in any case; anything
                        // else, including empty text, gives false.
                        setArrivalDisabled(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "beaconsappointmentarrivalexcluded":
                        setBeaconsAppointmentArrivalExcluded(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "geolocationappointmentarrivalexcluded":
                        setGeolocationAppointmentArrivalExcluded(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "ibeaconuuid":
                        setIbeaconUuid(parser.nextText());
                        break;
                    case "ibeaconmajorvalue":
                        setIbeaconMajorValue(parser.nextText());
                        break;
                    case "ibeaconminorvalue":
                        setIbeaconMinorValue(parser.nextText());
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Location within the parent institution to arrive for check-in.
     *
     * @return Where to arrive to check in.
     */
    @SuppressWarnings("unused")
    public String getArrivalLocation()
    {
        return arrivalLocation;
    }

    /**
     * Center of Department
     *
     * @return Center Category Object
     */
    @SuppressWarnings("unused")
    public Category getCenter()
    {
        return center;
    }

    /**
     * Determines if two Department objects are for the same department.
     *
     * @param obj The other object to test against.
     * @return True, if the Department objects are for the same department; otherwise, false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact class, so a subclass instance is never equal to a Department, which
        // keeps equals symmetric.
        if (Department.class != obj.getClass())
            return false;
        Department other = (Department) obj;
        // Departments are equal when their ids are equal, whatever the other fields hold; this
        // must stay consistent with hashCode, which also uses only the id.
        if (id == null)
        {
            return other.id == null;
        }
        else
        {
            return id.equals(other.id);
        }
    }

    /**
     * Determines the appropriate hash code for this department.
     *
     * @return The hash code for this object.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes only the id, the same field equals compares, so equal departments produce equal
        // hash codes.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Gets the name.
     *
     * @return The name value.
     */
    public String getName()
    {
        return name;
    }

    /**
     * If {@link #schedulingPhone} is not blank, that is returned.  Otherwise, {@link #phone} is returned.
     *
     * @return The phone number to use (as a String).
     */
    public String getPhoneNumber()
    {
        // A blank scheduling phone, meaning null, empty or whitespace, falls back to the general
        // phone.
        if (!StringUtils.isBlank(schedulingPhone))
            return schedulingPhone;
        return phone;
    }

    /**
     * The radius is adjusted during retrieval so that it is at least 100.
     *
     * @return The radius of the department.
     */
    @SuppressWarnings("unused")
    public int getRadius()
    {
        return radius;
    }

    /**
     * Gets the specialties value.
     *
     * @return The specialties value.
     */
    public Category getSpecialties()
    {
        return specialties;
    }

    /**
     * Gets the timezone for this department.
     *
     * @return the Timezone for this department.
     */
    public TimeZone getTimeZone()
    {
        // A null or empty timezone gives null rather than a default zone; the Java runtime returns
        // GMT for an unrecognized id.
        return !TextHelper.isNullOrEmpty(timezone) ? TimeZone.getTimeZone(timezone) : null;
    }

    /**
     * True if automatic check-in has been disabled for this department. Otherwise it is false.
     *
     * @return The disabled state related to automatic check-in.
     */
    public boolean isArrivalDisabled()
    {
        return arrivalDisabled;
    }

    /**
     * If the organization supports beacons, then this returns true if they have excluded this department from appointment arrival by beacons.
     *
     * @return whether this department has been excluded from beacons appointment arrival.
     */
    @SuppressWarnings("unused")
    public boolean isBeaconsAppointmentArrivalExcluded()
    {
        return beaconsAppointmentArrivalExcluded;
    }

    /**
     * If the organization supports geolocation, then this returns true if they have excluded this department from appointment arrival by geolocation.
     *
     * @return whether this department has been excluded from appointment arrival by geolocation.
     */
    @SuppressWarnings("unused")
    public boolean isGeolocationAppointmentArrivalExcluded()
    {
        return geolocationAppointmentArrivalExcluded;
    }

    /**
     * Address of Department
     *
     * @return Address Object
     */
    public Address getAddress()
    {
        return address;
    }

    /**
     * Gets the displayAddress value.
     *
     * @return The displayAddress value.
     */
    @SuppressWarnings("unused")
    public String getDisplayAddress()
    {
        return displayAddress;
    }

    /**
     * Instructions to provide during check-in when the patient arrives in the department.
     *
     * @return The instructions for checking in.
     */
    public String getArrivalInstructions()
    {
        return arrivalInstructions;
    }

    /**
     * If the organization supports beacons, then this returns the iBeacon UUID for this department.
     *
     * @return the iBeacon UUID for this department.
     */
    public String getIbeaconUuid()
    {
        return ibeaconUuid;
    }

    /**
     * If the organization supports beacons, then this returns the iBeacon major value for this department.
     *
     * @return the iBeacon major value for this department.
     */
    public String getIbeaconMajorValue()
    {
        return ibeaconMajorValue;
    }

    /**
     * If the organization supports beacons, then this returns the iBeacon minor value for this department.
     *
     * @return the iBeacon minor value for this department.
     */
    public String getIbeaconMinorValue()
    {
        return ibeaconMinorValue;
    }

    /**
     * Gets the id for this Department.
     *
     * @return The id for this department.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Convenience method that returns this Department's internal coordinates.
     *
     * @return The coordinates for this department.
     */
    @SuppressWarnings("unused")
    public LatLng getLatLng()
    {
        // Returns a new LatLng on every call; coordinates that were never parsed give (0, 0).
        return new LatLng(latitude, longitude);
    }

    /**
     * Standard constructor to copy a parcel object into a given Department object.
     *
     * @param in The parcel to transfer.
     */
    @SuppressWarnings("ConstantConditions")
    public Department(Parcel in)
    {
        // Reads in exactly the order writeToParcel writes; any change to one side must be mirrored
        // in the other.
        address = in.readParcelable(Address.class.getClassLoader());
        arrivalLocation = in.readString();
        arrivalInstructions = in.readString();
        center = in.readParcelable(Category.class.getClassLoader());
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        schedulingPhone = in.readString();
        specialties = in.readParcelable(Category.class.getClassLoader());
        displayAddress = in.readString();
        timezone = in.readString();
        waitTimeSeconds = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readInt();
        // The three flags go through one fixed-length array; its size and index order must match
        // writeToParcel.
        boolean[] booleans = new boolean[3];
        in.readBooleanArray(booleans);
        arrivalDisabled = booleans[0];
        beaconsAppointmentArrivalExcluded = booleans[1];
        geolocationAppointmentArrivalExcluded = booleans[2];
        ibeaconUuid = in.readString();
        ibeaconMajorValue = in.readString();
        ibeaconMinorValue = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes this object to the passed in Parcel object.
     *
     * @param dest  The Parcelable object to write this object's state onto.
     * @param flags Extra flags on how to write this object onto the Parcel.
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(address, flags);
        dest.writeString(arrivalLocation);
        dest.writeString(arrivalInstructions);
        dest.writeParcelable(center, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(schedulingPhone);
        dest.writeParcelable(specialties, flags);
        dest.writeString(displayAddress);
        dest.writeString(timezone);
        dest.writeInt(waitTimeSeconds);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(radius);
        // Index 0 is arrivalDisabled, 1 is beacons excluded and 2 is geolocation excluded,
        // matching the read side.
        boolean[] booleans = new boolean[3];
        booleans[0] = arrivalDisabled;
        booleans[1] = beaconsAppointmentArrivalExcluded;
        booleans[2] = geolocationAppointmentArrivalExcluded;
        dest.writeBooleanArray(booleans);
        dest.writeString(ibeaconUuid);
        dest.writeString(ibeaconMajorValue);
        dest.writeString(ibeaconMinorValue);
    }

    /**
     * Helper object to assist with the Parcelable interface.
     * <p/>
     * This is what the Android SDK will actually use to create instances of this Parcelable type.
     */
    @SuppressWarnings("WeakerAccess")
    public static final Parcelable.Creator<Department> CREATOR = new DepartmentCreator();
}
