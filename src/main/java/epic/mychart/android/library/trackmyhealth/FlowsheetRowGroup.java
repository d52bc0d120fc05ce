/*
 * Holds a row group's id, name and ordered row ids. The group is filled either from XML by parse
 * or from a Parcel. writeToParcel writes the three fields in the order the Parcel constructor
 * reads them back.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class contains the data for a Flowsheet Row Group
 */
public class FlowsheetRowGroup implements IParcelable {
    private String id;
    private String name;
    /**
     * getRowIds hands out this list itself, so changes made by callers alter this group.
     */
    private final List<String> rowIds = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Reads events until XmlUtils reports the parser has left endTag. Tag names are
        // lowercased, so "RowIDs" and "rowids" both match; unknown tags are skipped.
        int tag;
        do {
            tag = parser.next();
            if (tag == XmlPullParser.START_TAG) {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "id":
                        setId(parser.nextText());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "rowids":
                        // The RowIDs element is passed to XmlUtils, which gathers its strings into
                        // rowIds.
                        XmlUtils.collectStrings(parser, tag, rowIds, "RowIDs");
                        break;
                }
            }
        } while(XmlUtils.isWithinElement(parser, tag, endTag));
    }

    void setId(String id) {
        this.id = id;
    }

    void setName(String name) {
        this.name = name;
    }

    /**
     * Returns true if this {@link FlowsheetRowGroup} is a placeholder, identified by the id "-1".
     */
    boolean isPlaceholder() {
        // Uses string equality, so only the exact text "-1" counts as a placeholder.
        return getId().equals("-1");
    }

    // region Parcelable data creator
    public static final Parcelable.Creator<FlowsheetRowGroup> CREATOR =
            new Parcelable.Creator<FlowsheetRowGroup>() {
                @Override
                public FlowsheetRowGroup createFromParcel(Parcel source) {
                    return new FlowsheetRowGroup(source);
                }

                @Override
                public FlowsheetRowGroup[] newArray(int size) {
                    return new FlowsheetRowGroup[size];
                }
            };
    // endregion

    public FlowsheetRowGroup() {}

    public FlowsheetRowGroup(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Must follow the order of writeToParcel: id, name, then the row id list.
        in.readStringList(rowIds);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeStringList(rowIds);
    }

    String getName() {
        return name;
    }

    List<String> getRowIds() {
        return rowIds;
    }

    public int indexOfRowId(String rowId) {
        // Returns -1 when rowId is not in the list.
        return rowIds.indexOf(rowId);
    }

    public void removeRowAt(int rowIndex) {
        // An index at or past the end is ignored. With three ids, for example, index 3 does
        // nothing.
        if (rowIndex >= rowIds.size())
            return;

        rowIds.remove(rowIndex);
    }

    String getId() {
        return id;
    }
}
