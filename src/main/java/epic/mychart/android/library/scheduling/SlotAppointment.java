package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An appointment within a slot, with its pools.
 */
public class SlotAppointment implements IParcelable {
    private int index;
    private ArrayList<SlotAppointmentPool> pools;

    public SlotAppointment() {}

    /**
     * Parses SlotAppointment data from the XML.
     *
     * @param xpp The XmlPullParser to be used for the parsing.
     * @param endTag The end tag for a chunk of XML to be parsed, when the tag is seen parsing for
     *               this data should cease.
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        int eventType = xpp.next();

        while (XmlUtils.isWithinElement(xpp, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = XmlUtils.getLocalName(xpp);

                if (tag.equals("Index")) {
                    setIndex(xpp.nextText());
                } else if (tag.equals("Pools")) {
                    pools = XmlUtils.parseList(xpp, "SlotAppointmentPool", "Pools", SlotAppointmentPool.class).getItems();
                }
            }

            eventType = xpp.next();
        }

        // After parsing, pools is never null, even when the Pools element is absent.
        if (pools == null) {
            pools = new ArrayList<>(0);
        }
    }

    /**
     * The describeContents method of Parcelable, required to implement the Parcelable interface.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The writeToParcel method of Parcelable.
     *
     * @param dest The output data.
     * @param flags Any flags given.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeTypedList(pools);
    }

    /**
     * Creates a SlotAppointment from a Parcel.
     *
     * @param input The Parcel to unparcel a SlotAppointment from.
     */
    public SlotAppointment(Parcel input) {
        // The read order must match writeToParcel: the index, then the pool list.
        index = input.readInt();
        pools = new ArrayList<>();
        input.readTypedList(pools, SlotAppointmentPool.CREATOR);
    }

    /**
     * The parcel creator for the SlotAppointment.
     */
    public static final Parcelable.Creator<SlotAppointment> CREATOR = new SlotAppointmentParcelCreator();

    /**
     * Sets the index.
     *
     * @param val The new index.
     */
    private void setIndex(String val) {
        // A non-numeric Index throws NumberFormatException out of parse.
        index = Integer.parseInt(val);
    }

    /**
     * Return the pool.
     *
     * @return The pool.
     */
    public ArrayList<SlotAppointmentPool> getPools() {
        return pools;
    }

    /**
     * Appends the SlotAppointment as XML to our working StringBuilder.
     *
     * @param sb The StringBuilder to append our XML to.
     */
    public void appendXml(StringBuilder sb) {
        sb.append(XmlUtils.openTag("SlotAppointment"));
        sb.append(XmlUtils.wrapElement("Index", Integer.toString(index)));
        sb.append(XmlUtils.openTag("Pools"));

        // This requires pools to be non-null, which holds only after parse or unparceling.
        for (SlotAppointmentPool pool : pools) {
            pool.appendXml(sb);
        }

        sb.append(XmlUtils.closeTag("Pools"));
        sb.append(XmlUtils.closeTag("SlotAppointment"));
    }
}
