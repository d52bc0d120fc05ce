package epic.mychart.android.library.googlefit;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.trackmyhealth.DataType;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Container class for all information that will be relevant to knowing whether or not to display a certain Google Fit
 * displayable row to the user.
 */
public class GoogleFitInfo implements IParcelable {
    private boolean allowExternalLinking;
    private final List<AllowedRowInformation> allowedRows = new ArrayList<>();
    private final List<LinkedDevice> linkedDevices = new ArrayList<>();
    private LinkInformation linkInformation = new LinkInformation();
    private int maxSyncDays;
    private int[] decimals = null;

    /**
     * Public constructor.
     */
    public GoogleFitInfo() {
    }

    /**
     * Sort the rows so that Blood pressure rows are at the end in the order they want to display
     * @param rows the unsorted incoming rows for sorting
     */
    private void sortAllowedRows(List<AllowedRowInformation> rows) {
        // Replaces any earlier contents, so a repeated AllowedRows element keeps only the last
        // list.
        allowedRows.clear();

        AllowedRowInformation systolicRow = null;
        AllowedRowInformation diastolicRow = null;
        // Rows other than blood pressure keep their incoming order; if a type appears twice, only
        // the last systolic or diastolic row is kept.
        for (AllowedRowInformation row : rows) {
            if (row.getRowType() == DataType.SYSTOLIC) {
                systolicRow = row;
            } else if (row.getRowType() == DataType.DIASTOLIC) {
                diastolicRow = row;
            } else {
                allowedRows.add(row);
            }
        }

        // Blood pressure rows are added only as a pair, systolic then diastolic; if either is
        // missing, both are dropped.
        if (systolicRow != null && diastolicRow != null) {
            allowedRows.add(systolicRow);
            allowedRows.add(diastolicRow);
        }
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "allowexternalaccountlinking": {
                        String allowText = parser.nextText();
                        allowExternalLinking = Boolean.parseBoolean(allowText);
                        break;
                    }
                    case "allowedrows": {
                        // The parsed list is routed through sortAllowedRows instead of being
                        // stored directly, so the blood pressure ordering always applies after
                        // parsing.
                        sortAllowedRows(XmlUtils.parseList(parser, "RowInformation", "AllowedRows", AllowedRowInformation.class).getItems());
                        break;
                    }
                    case "devices": {
                        setLinkedDevices(XmlUtils.parseList(parser, "Device", "Devices", LinkedDevice.class).getItems());
                        break;
                    }
                    case "linkinformation": {
                        // Parses into the existing LinkInformation, so fields missing from the XML
                        // keep their current values.
                        linkInformation.parse(parser, "LinkInformation");
                        break;
                    }
                    case "maxsyncdays": {
                        try {
                            setMaxSyncDays(Integer.parseInt(parser.nextText()));
                        } catch (NumberFormatException ignore) {
                            // A non-numeric value falls back to 90 days; zero or negative values
                            // are stored as given and mapped to 90 by getMaxSyncDays.
                            setMaxSyncDays(90);
                        }
                        break;
                    }
                }
            }
        } while (XmlUtils.isWithinElement(parser, event, endTag));
    }

    /**
     * @return the basic linking information for this account.
     */
    public LinkInformation getLinkInformation() {
        return linkInformation;
    }

    /**
     * @return a list of all devices for the associated Google Fit account.
     */
    public List<LinkedDevice> getLinkedDevices() {
        return linkedDevices;
    }

    /**
     * @return the maximum number of days ago to obtain data for syncing. Defaults to 90.
     */
    public int getMaxSyncDays() {
        // Any value of zero or less, including the unset default, reads as 90.
        return maxSyncDays <= 0 ? 90 : maxSyncDays;
    }

    /**
     * @return if external account linking is allowed.
     */
    public boolean isAllowExternalLinking() {
        return allowExternalLinking;
    }

    // region IParcelable Methods

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean array is written instead of a single boolean; the Parcel constructor reads it
        // back into a one-element array.
        dest.writeBooleanArray(new boolean [] {allowExternalLinking});
        dest.writeTypedList(allowedRows);
        dest.writeTypedList(linkedDevices);
        dest.writeParcelable(linkInformation, flags);
        dest.writeInt(maxSyncDays);
        // A null or empty decimals array is written as a length of 0 only, with no array after it.
        if (decimals != null && decimals.length > 0) {
            dest.writeInt(decimals.length);
            // The length is written before the array so the reader can size its buffer first.
            dest.writeIntArray(decimals);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Parcelable content, need to do order sensitive read
     */
    public GoogleFitInfo(Parcel source) {
        boolean [] allowLinkArr = new boolean[1];
        source.readBooleanArray(allowLinkArr);
        allowExternalLinking = allowLinkArr[0];
        // Fills the final lists in place, in the same order writeToParcel wrote them.
        source.readTypedList(allowedRows, AllowedRowInformation.CREATOR);
        source.readTypedList(linkedDevices, LinkedDevice.CREATOR);
        linkInformation = source.readParcelable(LinkInformation.class.getClassLoader());
        maxSyncDays = source.readInt();
        int decimalsLength = source.readInt();
        // When the length is 0, decimals stays null, so an empty array written from another
        // instance comes back as null.
        if (decimalsLength > 0) {
            decimals = new int[decimalsLength];
            source.readIntArray(decimals);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoogleFitInfo> CREATOR = new GoogleFitInfoCreator();

    // endregion

    /**
     * Get the array of decimals for all supported rows.
     * @return integer array containing <row type int value>,<num of decimals> for all syncable rows.
     */
    public int[] getDecimals() {
        return decimals;
    }

    /**
     * @return a list of all data types that are allowed to sync.
     */
    public List<AllowedRowInformation> getAllowedRows() {
        return allowedRows;
    }

    /**
     * Set the list of linked devices.
     * @param devices the devices to add to the private list
     */
    public void setLinkedDevices(List<LinkedDevice> devices) {
        // Copies the entries, so later changes to the caller's list do not affect this one.
        linkedDevices.clear();
        linkedDevices.addAll(devices);
    }

    /**
     * Set the max sync days value.
     * @param maxSyncDays the max sync days.
     */
    private void setMaxSyncDays(int maxSyncDays) {
        this.maxSyncDays = maxSyncDays;
    }

    /**
     * Set the array of decimal values.
     * @param decimals integer array containing <row type int value>,<num of decimals> for all syncable rows.
     */
    public void setDecimals(int[] decimals) {
        this.decimals = decimals;
    }
}
