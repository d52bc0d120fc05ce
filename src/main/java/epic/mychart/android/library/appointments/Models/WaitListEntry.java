/*
 * Represents one wait-list entry: the current appointment, an optional linked appointment, an
 * identifier and the offers made for it. parse and the Parcel constructor both fill the offers
 * list and point each offer back at this entry through setParent. The preferred offer is the first
 * actionable offer after sorting, and it decides both ordering and equality between entries.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The appointment wait list entry POJO
 */
public class WaitListEntry implements IParcelable, Comparable<WaitListEntry> {
    private AutoWaitListAppointment currentAppointment;
    private AutoWaitListAppointment linkedAppointment;
    private String csn;
    /**
     * Final and handed out as is by getOffers. parse appends to it rather than replacing it, so
     * parsing twice adds the offers twice; the capacity of 3 only sizes the first allocation.
     */
    private final ArrayList<Offer> offers = new ArrayList<>(3);

    public WaitListEntry() {}

    public AutoWaitListAppointment getCurrentAppointment() {
        return currentAppointment;
    }

    public AutoWaitListAppointment getLinkedAppointment() {
        return linkedAppointment;
    }

    public String getCsn() {
        return csn;
    }

    public ArrayList<Offer> getOffers() {
        return offers;
    }

    /**
     * True whenever no linked appointment was parsed, including when its element was nil.
     */
    public boolean isUnlinked() {
        return getLinkedAppointment() == null;
    }

    public Offer getPreferredOffer() {
        List<Offer> offers = getOffers();
        // Sorts the live offers list in place by Offer's natural order, so this call also reorders
        // what getOffers returns. The result is the first offer AppointmentDisplayUtils finds
        // actionable, or null when none is.
        Collections.sort(offers);
        for (Offer offer : offers) {
            if (AppointmentDisplayUtils.isOfferActionable(offer)) {
                return offer;
            }
        }
        return null;
    }

    @Override
    public int compareTo(WaitListEntry o) {
        Offer otherPreferredOffer = o.getPreferredOffer();
        Offer thisPreferredOffer = getPreferredOffer();
        // Entries without an actionable offer sort before entries that have one, and two such
        // entries compare as equal; otherwise the preferred offers decide.
        if (thisPreferredOffer == null) {
            return otherPreferredOffer == null ? 0 : -1;
        } else if (otherPreferredOffer == null) {
            return 1;
        } else {
            return thisPreferredOffer.compareTo(otherPreferredOffer);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WaitListEntry)) {
            return false;
        }
        Offer otherPreferredOffer = ((WaitListEntry) o).getPreferredOffer();
        Offer thisPreferredOffer = getPreferredOffer();
        // Compares the preferred Offer objects by identity, not by field values, and an entry
        // without an actionable offer equals no entry, not even itself.
        return otherPreferredOffer != null && thisPreferredOffer != null && otherPreferredOffer == thisPreferredOffer;
    }

    @Override
    public void parse(XmlPullParser xpp, String elementName) throws XmlPullParserException, IOException {
        int type = xpp.next();
        while (XmlUtils.isWithinElement(xpp, type, elementName)) {
            if (type == XmlPullParser.START_TAG) {
                String tag = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                if (tag.equals("linkedappointment")) {
                    // A nil element leaves the appointment null, which is what makes isUnlinked
                    // return true.
                    if (!XmlUtils.isNilElement(xpp)) {
                        linkedAppointment = new AutoWaitListAppointment();
                        // The appointment parses itself under its own element name, so it stops at
                        // the end of that element.
                        linkedAppointment.parse(xpp, "LinkedAppointment");
                    }
                } else if (tag.equals("currentappointment")) {
                    if (!XmlUtils.isNilElement(xpp)) {
                        currentAppointment = new AutoWaitListAppointment();
                        currentAppointment.parse(xpp, "CurrentAppointment");
                    }
                } else if (tag.equals("csn")) {
                    csn = xpp.nextText();
                } else if (tag.equals("offers")) {
                    List<Offer> parsed = XmlUtils.parseList(xpp, "Offer", "Offers", Offer.class).getItems();
                    for (Offer offer : parsed) {
                        // Each parsed offer is given this entry as its parent before it is added.
                        offer.setParent(this);
                        offers.add(offer);
                    }
                }
            }
            type = xpp.next();
        }
    }

    public static final Parcelable.Creator<WaitListEntry> CREATOR = new WaitListEntryCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(csn);
        // writeParcelable records the class name and also accepts null, so a missing appointment
        // is read back as null.
        parcel.writeParcelable(currentAppointment, i);
        parcel.writeParcelable(linkedAppointment, i);
        parcel.writeTypedList(offers);
    }

    public WaitListEntry(Parcel in) {
        csn = in.readString();
        // AutoWaitListAppointment's class loader lets readParcelable resolve the class name
        // recorded by writeParcelable.
        currentAppointment = in.readParcelable(AutoWaitListAppointment.class.getClassLoader());
        linkedAppointment = in.readParcelable(AutoWaitListAppointment.class.getClassLoader());
        // Parent links are not written to the parcel, so they are set again here after the offers
        // are read.
        in.readTypedList(offers, Offer.CREATOR);
        for (Offer offer : offers) {
            if (offer != null) {
                offer.setParent(this);
            }
        }
    }
}
