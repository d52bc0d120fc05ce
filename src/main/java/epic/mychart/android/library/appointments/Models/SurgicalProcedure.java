/*
 * Models one surgical procedure as a name and a list of providers. parse fills it from XML, and
 * writeToParcel and the Parcel constructor carry it through a Parcel in the same order.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SurgicalProcedure implements IParcelable {
    private List<Provider> providers = new ArrayList<>();
    private String name = "";

    public SurgicalProcedure() {}

    /**
     * Only the first provider is exposed, and an empty list gives null, so callers must handle a
     * procedure with no providers.
     */
    public Provider getProvider() {
        return providers.size() > 0 ? providers.get(0) : null;
    }

    public String getName() {
        return name;
    }

    @Override
    public void parse(XmlPullParser xpp, String elementName) throws XmlPullParserException, IOException {
        // Loops over parser events until XmlUtils reports the end of elementName, lower-casing tag
        // names with Locale.US before matching them.
        int type = xpp.next();
        while (XmlUtils.isWithinElement(xpp, type, elementName)) {
            if (type == XmlPullParser.START_TAG) {
                switch (XmlUtils.getLocalName(xpp).toLowerCase(Locale.US)) {
                    case "providers":
                        // Replaces the initial empty list with the Provider items parsed from the
                        // Providers element.
                        this.providers = XmlUtils.parseList(xpp, "Provider", "Providers", Provider.class).getItems();
                        break;
                    case "name":
                        this.name = xpp.nextText();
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
        // The provider list goes first; swapping these two writes without changing the constructor
        // would misread the parcel.
        dest.writeTypedList(providers);
        dest.writeString(name);
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding a SurgicalProcedure from a
     * Parcel.
     */
    public static final Parcelable.Creator<SurgicalProcedure> CREATOR = new SurgicalProcedureCreator();

    public SurgicalProcedure(Parcel in) {
        // Must read exactly what writeToParcel wrote: the provider list, then the name.
        in.readTypedList(providers, Provider.CREATOR);
        name = in.readString();
    }
}
