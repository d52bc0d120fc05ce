package epic.mychart.android.library.medications;

import android.text.TextUtils;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * POJO representing the preferredPharmacies Web Service response.
 */
public class PharmacyListResponse implements XmlReadable {
    private boolean integratedOnly;
    /**
     * These three flags stay true unless the response explicitly sends a value; integratedOnly
     * defaults to false.
     */
    private boolean allowFreeTextPharmacy = true; // Default to true.
    private boolean includeOwningPharmacy = true; // Default to true (same as above).
    private boolean showPickupDateTime = true; // Default to true - same as above.
    private String mailingAddress;

    private ArrayList<Pharmacy> preferredPharmacies;

    public PharmacyListResponse() {
    }

    @Override
    public void parse(XmlPullParser xpp, String rootNodeName) throws XmlPullParserException, IOException {
        // Starts after the root tag; the loop stops when the root element closes.
        int eventType = xpp.next();
        while (XmlUtils.isWithinElement(xpp, eventType, rootNodeName)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tags are matched in lowercase so the server's element case does not matter;
                // unknown tags are skipped.
                switch (XmlUtils.getLocalName(xpp).toLowerCase(Locale.US)) {
                    case "preferredpharmacies":
                        preferredPharmacies = XmlUtils.parseList(xpp, "Pharmacy", "PreferredPharmacies", Pharmacy.class).getItems();
                        break;
                    case "integratedonly":
                        // parseBoolean returns false for anything except "true" in any case, so a
                        // malformed value turns a true default off.
                        integratedOnly = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "allowfreetextpharmacy":
                        allowFreeTextPharmacy = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "includeowningpharmacy":
                        includeOwningPharmacy = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "mailingaddress":
                        // The mailing address is read as one string per address line.
                        ArrayList<String> addressStrings = new ArrayList<>();
                        XmlUtils.collectStrings(xpp, eventType, addressStrings, "MailingAddress");
                        // Lines are joined with newlines, e.g. ["1 Main St", "Town"] gives "1 Main
                        // St\nTown"; an empty element gives "".
                        mailingAddress = TextUtils.join("\n", addressStrings);
                        break;
                    case "showpickupdatetime":
                        showPickupDateTime = Boolean.parseBoolean(xpp.nextText());
                        break;
                }
            }
            eventType = xpp.next();
        }

        // Default to an empty list if preferredPharmacies was not parsed.
        if (preferredPharmacies == null) {
            // Guarantees callers a non-null list.
            preferredPharmacies = new ArrayList<>(0);
        }
    }

    public ArrayList<Pharmacy> getPreferredPharmacies() {
        return preferredPharmacies;
    }

    public boolean isShowPickupDateTime() {
        return showPickupDateTime;
    }

    public boolean isIntegratedOnly() {
        return integratedOnly;
    }

    /**
     * Gets whether the patient's list of preferred pharmacies can include free-text entries.
     * @return whether the patient's list of preferred pharmacies can include free-text entries
     */
    public boolean isAllowFreeTextPharmacy() {
        return allowFreeTextPharmacy;
    }

    /**
     * Gets whether single-pharmacy filtering at the patient's current org is allowed
     * @return whether single-pharmacy filtering at the patient's current org is allowed
     */
    public boolean isOwningPharmacyFilterable() {
        // When the pharmacy filtering permission is set, the owning pharmacy is never filterable
        // here, whatever the server sent.
        boolean isPharmacyFilteringEnabled = Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.PHARMACY_FILTERING);
        return includeOwningPharmacy && !isPharmacyFilteringEnabled;
    }

    /**
     * Gets the mailing address provided by this response.
     * @return the mailing address provided in this response.
     */
    public String getMailingAddress() {
        return mailingAddress;
    }
}
