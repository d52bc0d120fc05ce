/*
 * Describes a pharmacy with contact details, an integration flag and delivery methods, built by
 * parse from XML, by the name-only constructor, or from a Parcel. Identity in equals and hashCode
 * rests on the id. An empty id marks a pharmacy known only by name, and such pharmacies are then
 * compared by name, ignoring case. A DeliveryMethods element that yields no list, and the
 * name-only constructor, both give a single pickup method.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ParcelableObjectList;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("unused")
public class Pharmacy implements IParcelable {
    public static final Parcelable.Creator<Pharmacy> CREATOR = new PharmacyCreator();
    /**
     * id is null, empty or a real identifier, and the empty case is what hasNoId detects.
     */
    private String address, id, name, phone, hours, departmentId;
    private boolean isIntegrated;
    private ArrayList<DeliveryMethod> deliveryMethods;

    /**
     * Reads a pharmacy from a parcel
     *
     * @param in the parcel to read from
     */
    public Pharmacy(Parcel in) {
        // Fields are read in the order writeToParcel writes them: phone, address, id, name, hours,
        // departmentId.
        phone = in.readString();
        address = in.readString();
        id = in.readString();
        name = in.readString();
        hours = in.readString();
        departmentId = in.readString();

        // Length 2 matches the array written in writeToParcel, whose second flag is true when the
        // list was null.
        boolean[] bools = new boolean[2];
        in.readBooleanArray(bools);
        isIntegrated = bools[0];

        // Check if there is a list attached
        if (!bools[1]) {
            deliveryMethods = new ArrayList<>();

            // Read the list in
            in.readList(deliveryMethods, DeliveryMethod.class.getClassLoader());
        }
    }

    //region Setters

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    //endregion

    /**
     * Only checks ids and names if necessary
     *
     * @param obj the object to compare with
     * @return whether objects are equivalent
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (Pharmacy.class != obj.getClass()) {
            return false;
        }
        Pharmacy other = (Pharmacy) obj;
        // Case by case: two null ids are equal whatever the names; an empty id equals only another
        // empty id with the same name ignoring case; any other id must match exactly, so ("",
        // "Main") equals ("", "MAIN").
        if (id == null) {
            if (other.getId() != null) {
                return false;
            }
        } else if (hasNoId()) {
            return other.hasNoId() && name.equalsIgnoreCase(other.getName());
        } else if (!id.equals(other.getId())) {
            return false;
        }
        return true;
    }

    //region Getters
    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    //endregion

    /**
     * @return whether the pharmacy is integrated
     */
    public boolean isIntegrated() {
        return isIntegrated;
    }

    @Override
    public int hashCode() {
        // Example: a null id gives 31, and an empty id gives 31 + 0 plus the lowercased name's
        // hash, so empty-id pharmacies "Main" and "MAIN" hash alike, as equals requires.
        int result = 31 + ((id == null) ? 0 : id.hashCode());
        if (hasNoId()) {
            result += name.toLowerCase(Locale.US).hashCode();
        }
        return result;
    }

    /**
     * @return whether this pharmacy has an empty id value
     */
    public boolean hasNoId() {
        // True only for an empty, non-null id, so a null id returns false.
        return id != null && id.equalsIgnoreCase("");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phone);
        out.writeString(address);
        out.writeString(id);
        out.writeString(name);
        out.writeString(hours);
        out.writeString(departmentId);
        // The second flag records a null list, so the reader knows whether a list follows.
        out.writeBooleanArray(new boolean[]{isIntegrated, deliveryMethods == null});

        if (deliveryMethods != null) {
            out.writeList(deliveryMethods);
        }
    }

    public Pharmacy() {
    }

    public Pharmacy(String name) {
        // The empty id makes hasNoId true, so this pharmacy is matched by name, and it offers
        // pickup only.
        this.id = "";
        this.name = name;
        this.deliveryMethods = new ArrayList<>(1);
        deliveryMethods.add(new DeliveryMethod(DeliveryMethod.DeliveryType.Pickup));
    }

    //region Setters
    private void setDepartmentId(String x) {
        departmentId = x;
    }

    //endregion

    //region Getters
    public String getAddress() {
        return address;
    }

    public ArrayList<DeliveryMethod> getDeliveryMethods() {
        return deliveryMethods;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getHours() {
        return hours;
    }

    public String getId() {
        return id;
    }
    //endregion

    public void setIntegrated(boolean x) {
        isIntegrated = x;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Names are lowercased with Locale.US, so matching ignores case and does not
                // depend on the device locale.
                String localName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                if (localName.equals("address")) {
                    setAddress(parser.nextText());
                } else if (localName.equals("id")) {
                    setId(parser.nextText());
                } else if (localName.equals("name")) {
                    setName(parser.nextText());
                } else if (localName.equals("phone")) {
                    setPhone(parser.nextText());
                } else if (localName.equals("hours")) {
                    setHours(parser.nextText());
                } else if (localName.equals("isintegrated")) {
                    // Boolean.valueOf gives true only for "true" in any case, so anything else,
                    // including empty text, is false.
                    setIntegrated(Boolean.valueOf(parser.nextText()));
                } else if (localName.equals("deliverymethods")) {
                    // Reads DeliveryMethod items up to the DeliveryMethods end tag, and a null
                    // result falls back to a single pickup method.
                    ItemCollection<DeliveryMethod> methods = XmlUtils.parseParcelableList(parser, "DeliveryMethod", "DeliveryMethods", DeliveryMethod.class);
                    if (methods == null) {
                        methods = new ParcelableObjectList<>();
                        methods.getItems().add(new DeliveryMethod(DeliveryMethod.DeliveryType.Pickup));
                    }
                    setDeliveryMethods(methods.getItems());
                } else if (localName.equals("departmentid")) {
                    setDepartmentId(parser.nextText());
                }
            }
            eventType = parser.next();
        }
    }

    public void setDeliveryMethods(ArrayList<DeliveryMethod> deliveryMethods) {
        this.deliveryMethods = deliveryMethods;
    }
}
