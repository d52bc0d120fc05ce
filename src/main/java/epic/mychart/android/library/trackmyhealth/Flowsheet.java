package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.graphics.GraphLegend;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Flowsheet class.
 * <p>
 * This class represents a flowsheet details.
 *
 */
public class Flowsheet implements IParcelable{
    /**
     * Each field is filled only by parse or the Parcel constructor; a tag absent from the XML
     * leaves its field null.
     */
    private Date startDate;
    private EntryMode entryMode;
    private EntryType entryType;
    private String episodeId;
    private String instructions;
    private String name;
    private final List<FlowsheetRowGroup> rowGroups = new ArrayList<>();
    private final List<FlowsheetRow> rows = new ArrayList<>();
    private Date endDate;
    private FlowsheetStatus status;

    /**
     * Cache flags for hasSingleRowPair: pairedRowsFound marks that the check has run,
     * pairedRowsComputed holds its result.
     */
    private boolean pairedRowsFound = false;
    private boolean pairedRowsComputed = false;
    /**
     * Cache flags for hasSecondRowPair, used the other way round: secondPairComputed marks the
     * run, secondPairFound holds the result.
     */
    private boolean secondPairFound = false;
    private boolean secondPairComputed = false;
    /**
     * Built lazily from rows by ensureRowMap and then kept in step by the metadata row add and
     * remove methods.
     */
    private Map<String, FlowsheetRow> rowMap;
    /**
     * Result of getRowGroups, computed once and then returned as is, so later changes to rowGroups
     * or rows are not reflected.
     */
    private List<FlowsheetRowGroup> filteredRowGroups;

    public Flowsheet() {
    }

    @Override
    public void parse(XmlPullParser xpp, String hostTag) throws XmlPullParserException, IOException {
        int eventType;
        do {
            eventType = xpp.next();

            if (eventType == XmlPullParser.START_TAG) {
                switch (TextHelper.toLowercase(XmlUtils.getLocalName(xpp))) {
                    case "startdate":
                        String startDateValue = xpp.nextText();
                        // A blank date leaves startDate unchanged rather than handing an empty
                        // string to the date parser.
                        if (!StringUtils.isBlank(startDateValue)) {
                            setStartDate(MyChartDateUtil.parseDate(startDateValue, MyChartDateUtil.DateFormatType.SERVER_DATE));
                        }
                        break;
                    case "entrymode":
                        // Non-numeric text goes through parseIntOrDefault, so the enum lookup
                        // always gets an int.
                        setEntryMode(EntryMode.toEntryMode(TrackMyHealthUtils.parseIntOrDefault(xpp.nextText())));
                        break;
                    case "entrytype":
                        setEntryType(EntryType.toEntryType(TrackMyHealthUtils.parseIntOrDefault(xpp.nextText())));
                        break;
                    case "episodeid":
                        setEpisodeId(xpp.nextText());
                        break;
                    case "instructions":
                        setInstructions(xpp.nextText());
                        break;
                    case "name":
                        setName(xpp.nextText());
                        break;
                    case "rowgroups":
                        setRowGroups(XmlUtils.parseList(xpp, "FlowsheetRowGroup", "RowGroups", FlowsheetRowGroup.class).getItems());
                        break;
                    case "rows":
                        setRows(XmlUtils.parseList(xpp, "FlowsheetRow", "Rows", FlowsheetRow.class).getItems());
                        break;
                    case "enddate":
                        String endDateValue = xpp.nextText();
                        if (!StringUtils.isBlank(endDateValue)) {
                            setEndDate(MyChartDateUtil.parseDate(endDateValue, MyChartDateUtil.DateFormatType.SERVER_DATE));
                        }
                        break;
                    case "status":
                        setStatus(FlowsheetStatus.toStatus(TrackMyHealthUtils.parseIntOrDefault(xpp.nextText())));
                        break;
                }
            }

        } while (XmlUtils.isWithinElement(xpp, eventType, hostTag));
    }

    /** Returns the Date object that holds the ending date of this Flowsheet */
    Date getEndDate() {
        return this.endDate;
    }

    /** Returns the entry mode of this Flowsheet */
    EntryMode getEntryMode() {
        return this.entryMode;
    }

    /** Returns the entry type of this Flowsheet */
    EntryType getEntryType() {
        return this.entryType;
    }

    /** Returns the string that holds the episode ID of this Flowsheet */
    String getEpisodeId() {
        return this.episodeId;
    }

    /** Returns the string that holds the instructions of this Flowsheet */
    String getInstructions() {
        return this.instructions;
    }

    /** Returns the name of this Flowsheet */
    String getName() {
        return this.name;
    }

    /** Returns the list of row groups in this Flowsheet */
    List<FlowsheetRowGroup> getRowGroups() {
        // Once computed, the filtered groups are cached; the merge below changes the placeholder
        // group's row id list in place, so running it twice would insert the blood pressure rows
        // again.
        if (filteredRowGroups != null) {
            return filteredRowGroups;
        }

        //If we have blood pressure rows, we want to see a single set of rows with systolic on top and diastolic on bottom.
        //Filtering each row group independently (keeping the first instance of systolic/diastolic) lets the row groups be combined.

        //To access actual rows, we'll build a map of row IDs to FlowsheetRow objects.
        ensureRowMap();

        //Filter each row group independently.
        List<FlowsheetRowGroup> filteredRowGroups = filterRowGroups(rowGroups);

        //Only exactly two row groups can be combined; otherwise return the filtered row groups as they are.
        if (filteredRowGroups.size() != 2) {
            this.filteredRowGroups = filteredRowGroups;
            return this.filteredRowGroups;
        }

        //Exactly two row groups - check whether one is a placeholder and the other holds the blood pressure rows.
        FlowsheetRowGroup placeholderRowGroup = null;
        FlowsheetRowGroup bloodPressureRowGroup = null;
        for (FlowsheetRowGroup filteredRowGroup : filteredRowGroups) {
            //Remember the placeholder row group.
            if (filteredRowGroup.isPlaceholder()) {
                placeholderRowGroup = filteredRowGroup;
                continue;
            }

            List<String> rowIds = filteredRowGroup.getRowIds();
            //We can't combine if we have something other than two rows in any of the groups.
            if (rowIds.size() != 2) {
                this.filteredRowGroups = filteredRowGroups;
                return this.filteredRowGroups;
            }

            for (String rowId : rowIds) {
                // Every row id in a group must be in rowMap; an unknown id gives a null row and a
                // NullPointerException here.
                FlowsheetRow row = rowMap.get(rowId);

                //If a row is neither systolic nor diastolic, return the filtered row groups as they are.
                if (!(row.isSystolic() || row.isDiastolic())) {
                    this.filteredRowGroups = filteredRowGroups;
                    return this.filteredRowGroups;
                }

                bloodPressureRowGroup = filteredRowGroup;
            }
        }

        // If neither group is a placeholder, both hold systolic and diastolic rows and they are
        // returned unmerged; bloodPressureRowGroup is then the later one.
        if (placeholderRowGroup != null) {
            //Put the blood pressure rows first in the placeholder row group, and remove their own row group.
            placeholderRowGroup.getRowIds().addAll(0, bloodPressureRowGroup.getRowIds());
            filteredRowGroups.remove(bloodPressureRowGroup);
        }

        this.filteredRowGroups = filteredRowGroups;
        return this.filteredRowGroups;
    }

    /**
     * Makes a map of IDs and FlowsheetRows.
     */
    private void ensureRowMap() {
        // Built once; rows parsed or unparcelled later would not be added to the map.
        if (rowMap == null) {
            rowMap = new HashMap<>();
            for (FlowsheetRow row : getRows()) {
                rowMap.put(row.getId(), row);
            }
        }
    }

    /** Returns the map of row IDs and FlowsheetRow objects of this Flowsheet */
    Map<String,FlowsheetRow> getRowMap() {
        ensureRowMap();
        return rowMap;
    }

    /** Returns the list of rows in this Flowsheet */
    List<FlowsheetRow> getRows() {
        return this.rows;
    }

    /** Returns the Date object that holds the starting date of this Flowsheet */
    Date getStartDate() {
        return this.startDate;
    }

    /** Returns the status of this Flowsheet */
    FlowsheetStatus getStatus() {
        return this.status;
    }

    private void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    private void setEntryMode(EntryMode entryMode) {
        this.entryMode = entryMode;
    }

    private void setEntryType(EntryType entryType) {
        this.entryType = entryType;
    }

    private void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    private void setInstructions(String instructions) {
        //Make sure it's clear that \r\n, \r, and \n should all be treated as newline characters.
        if (!StringUtils.isBlank(instructions)) {
            // Line breaks become br tags so Html.fromHtml keeps them; \r\n is replaced first so it
            // yields one break, not two. Any other markup in the text is interpreted too.
            this.instructions = Html.fromHtml(
                    instructions.replace("\r\n", "<br />")
                    .replace("\r", "<br />")
                    .replace("\n", "<br />")).toString();
        } else {
            // Blank or missing instructions are stored as an empty string, never null.
            this.instructions = "";
        }
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setRowGroups(List<FlowsheetRowGroup> rowGroups) {
        // The list is final, so the contents are replaced rather than the list itself.
        this.rowGroups.clear();
        this.rowGroups.addAll(rowGroups);
    }

    private void setRows(List<FlowsheetRow> rows) {
        this.rows.clear();
        this.rows.addAll(rows);
    }

    private void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    private void setStatus(FlowsheetStatus status) {
        this.status = status;
    }

    //
    // BP streamlining methods
    //

    /**
     * Returns whether there's a single pair of systolic (SR) and
     * diastolic (DI) rows. This flag includes only the single pair of SR and DI rows; all other
     * configurations will have this flag set to false.
     *
     * @return whether there's a single pair of systolic and diastolic rows.
     */
    boolean hasSingleRowPair() {
        // The result is computed once and cached.
        if (pairedRowsFound)
            return pairedRowsComputed;

        pairedRowsFound = true;

        ensureRowMap();

        // Runs over the filtered and possibly merged groups from getRowGroups, not the raw
        // rowGroups, so duplicate systolic or diastolic rows are already dropped.
        for (FlowsheetRowGroup rowGroup : getRowGroups()) {
            int srCount = 0;
            int diCount = 0;
            for (String rowId : rowGroup.getRowIds()) {
                FlowsheetRow row = getRowMap().get(rowId);
                // A row marked both systolic and diastolic counts only as systolic.
                if (row.isSystolic()) {
                    srCount++;
                } else if (row.isDiastolic()) {
                    diCount++;
                }
            }
            // True as soon as any group has exactly one of each, whatever other rows it holds.
            if (srCount == 1 && diCount == 1) {
                pairedRowsComputed = true;
                return true;
            }
        }
        pairedRowsComputed = false;
        return false;
    }

    /**
     * Returns false for a single row group and true for more than three row groups.
     * Two row groups give false if a systolic (SR)/ diastolic (DI) or bolus (BL)/ basal (BS)
     * pair is found, three row groups give false if both pairs are found.
     *
     * @return whether the row groups don't match one of the paired layouts
     */
    boolean hasMixedLayout() {
        // Unlike the pair checks, this works on the raw rowGroups, not the filtered ones.
        if (rowGroups.size() == 1) {
            return false;
        }

        if (rowGroups.size() > 3) {
            return true;
        }

        ensureRowMap();

        boolean systolicRowsPaired = false;
        boolean bolusRowsPaired = false;

        for (FlowsheetRowGroup rowGroup : rowGroups) {
            // a row group is paired if it holds both rows of a pair
            if (rowGroup.getRowIds().size() != 2) continue;
            boolean systolicRowExists = false, diastolicRowExists = false;
            boolean bolusRowExists = false, basalRowExists = false;
            for (String rowId : rowGroup.getRowIds()) {
                FlowsheetRow row = getRowMap().get(rowId);

                if (row.isSystolic()) {
                    systolicRowExists = true;
                }
                if (row.isDiastolic()) {
                    diastolicRowExists = true;
                }
                if (row.isBolusInsulin()) {
                    bolusRowExists = true;
                }
                if (row.isBasalInsulin()) {
                    basalRowExists = true;
                }
            }
            if (systolicRowExists && diastolicRowExists) {
                systolicRowsPaired = true;
            }
            if (bolusRowExists && basalRowExists) {
                bolusRowsPaired = true;
            }
        }

        boolean twoRowGroupsPaired = (rowGroups.size() == 2 && (systolicRowsPaired || bolusRowsPaired));
        // Example: three groups, one systolic/diastolic and one bolus/basal, gives false; with
        // only one of the pairs present it gives true.
        boolean threeRowGroupsPaired = (rowGroups.size() == 3 && (systolicRowsPaired && bolusRowsPaired));

        return !twoRowGroupsPaired && !threeRowGroupsPaired;
    }

    /**
     * Returns whether a row group holds exactly one bolus row and one basal row.
     *
     * @return whether there's a single pair of bolus and basal rows.
     */
    boolean hasSecondRowPair() {
        // The result is computed once and cached.
        if (secondPairComputed)
            return secondPairFound;

        secondPairComputed = true;

        ensureRowMap();

        for (FlowsheetRowGroup rowGroup : getRowGroups()) {
            int mdiCount = 0;
            int bbCount = 0;
            for (String rowId : rowGroup.getRowIds()) {
                FlowsheetRow row = getRowMap().get(rowId);
                // A row marked both bolus and basal counts only as bolus.
                if (row.isBolusInsulin()) {
                    mdiCount++;
                } else if (row.isBasalInsulin()) {
                    bbCount++;
                }
            }
            if (mdiCount == 1 && bbCount == 1) {
                secondPairFound = true;
                return true;
            }
        }

        secondPairFound = false;
        return false;

    }

    /**
     * Returns whether the flowsheet is active.
     */
    boolean isActive() {
        return getStatus() == FlowsheetStatus.ACTIVE;
    }

    /**
     * Returns whether flowsheet is entered by day.
     */
    boolean isDayEntry() {
        return getEntryMode() == EntryMode.DAY;
    }

    /**
     * Returns whether the flowsheet has device synced entries.
     */
    boolean isDeviceSynced() {
        return getEntryType() == EntryType.DEVICE_SYNCED;
    }

    /**
     * Returns whether the flowsheet is active and not synced with a device.
     */
    boolean isActiveUnsynced() {
        return isActive() && !isDeviceSynced();
    }

    //We'll take only the first row of a given type (systolic or diastolic) from each row group.
    private List<FlowsheetRowGroup> filterRowGroups(List<FlowsheetRowGroup> oldRowGroups) {
        List<FlowsheetRowGroup> filteredRowGroups = new ArrayList<>();

        for (FlowsheetRowGroup oldRowGroup : oldRowGroups) {
            FlowsheetRowGroup newRowGroup = new FlowsheetRowGroup();

            boolean systolicRowFound = false;
            boolean diastolicRowFound = false;
            List<String> rowIds = oldRowGroup.getRowIds();
            // Walking backwards keeps the last occurrence when rows are compared from the end;
            // with front insertion the final order matches the source, but the kept duplicate is
            // the one nearest the end.
            for (int i = rowIds.size() - 1; i >= 0; i--) {
                String rowId = rowIds.get(i);
                FlowsheetRow row = rowMap.get(rowId);
                //When building the row group, we'll iterate through the rows from back to front and insert them at 0,
                //so that in the end, they'll be in the original order.
                if (row.isSystolic()) {
                    if (!systolicRowFound) {
                        newRowGroup.getRowIds().add(0, rowId);
                        systolicRowFound = true;
                    }
                } else if (row.isDiastolic()) {
                    if (!diastolicRowFound) {
                        newRowGroup.getRowIds().add(0, rowId);
                        diastolicRowFound = true;
                    }
                } else {
                    newRowGroup.getRowIds().add(0, rowId);
                }
            }
            // Groups left with no rows are dropped, so the result can hold fewer groups than the
            // input.
            if (newRowGroup.getRowIds().size() > 0) {
                newRowGroup.setName(oldRowGroup.getName());
                newRowGroup.setId(oldRowGroup.getId());
                filteredRowGroups.add(newRowGroup);
            }
        }

        return filteredRowGroups;
    }

    /**
     * For any flowsheets containing Blood Glucose readings,
     * adds a fake Meal Time metadata row to display in the reading tooltip.
     * @param context The context used to load the meal time labels.
     */
    public void addGlucoseMetadataRows(Context context) {
        ensureRowMap();
        ArrayList<Integer> glucoseRowIndexes = new ArrayList<>();
        // A glucose row already followed by a fake metadata row is skipped, so calling this twice
        // adds no duplicates.
        for (int i = 0; i < this.rows.size(); i++) {
            FlowsheetRow row = this.rows.get(i);
            DataType type = DataType.toDataType(row.getDataType());
            if (type == DataType.BLOOD_GLUCOSE) {
                // Check that this is not a row we've already added.
                boolean alreadyContainsMetaDataRow = this.rows.size() > i + 1 &&
                        this.rows.get(i + 1) instanceof FlowsheetFakeMetadataRow;

                if (!alreadyContainsMetaDataRow) {
                    glucoseRowIndexes.add(i);
                }
            }
        }
        // Insert from the back so earlier insertions don't shift the remaining indexes.
        for (int i = glucoseRowIndexes.size() - 1; i >= 0; i--) {
            int rowIndex = glucoseRowIndexes.get(i);
            FlowsheetRow row = this.rows.get(rowIndex);
            DataType type = DataType.toDataType(row.getDataType());
            if (type == DataType.BLOOD_GLUCOSE) {
                FlowsheetRow metadataRow = new FlowsheetFakeMetadataRow(context, GraphLegend.LegendType.BLOOD_GLUCOSE, row);
                this.rows.add(rowIndex + 1, metadataRow);
                // New rows go into rows and rowMap only; no row group gets their ids, and the
                // cached filtered groups are not rebuilt.
                rowMap.put(metadataRow.getId(), metadataRow);
            }
        }
    }

    /**
     * For any flowsheets containing Blood Glucose readings,
     * removes the fake Meal Time metadata row used in the reading tooltip.
     */
    public void removeFakeMetadataRows() {
        ArrayList<Integer> deleteIndexes = new ArrayList<>();
        ArrayList<String> rowIDs = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof FlowsheetFakeMetadataRow) {
                deleteIndexes.add(i);
                rowIDs.add(rows.get(i).getId());
            }
        }

        for (FlowsheetRowGroup rowGroup : rowGroups) {
            ArrayList<Integer> locations = new ArrayList<>();
            for (String rowID : rowIDs) {
                int location = rowGroup.indexOfRowId(rowID);
                if (location >= 0) {
                    locations.add(location);
                }
            }
            // Remove only the located positions, from the back so earlier removals don't shift the rest.
            for (int i = rowGroup.getRowIds().size() - 1; i >= 0; i--) {
                if (locations.contains(i)) {
                    rowGroup.removeRowAt(i);
                }
            }
        }
        // Remove from the back so earlier removals don't shift the remaining indexes.
        for (int i = deleteIndexes.size() - 1; i >= 0; i--) {
            int index = deleteIndexes.get(i);
            // rowMap must already exist here; this method does not call ensureRowMap.
            rowMap.remove(rows.get(index).getId());
            rows.remove(index);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back the same way;
        // both must change together. entryMode, entryType and status must be set or this throws.
        dest.writeLong(MyChartDateUtil.toMillis(endDate));
        dest.writeInt(entryMode.getValue());
        dest.writeInt(entryType.getValue());
        dest.writeString(episodeId);
        dest.writeString(instructions);
        dest.writeString(name);
        dest.writeList(rowGroups);
        dest.writeList(rows);
        dest.writeLong(MyChartDateUtil.toMillis(startDate));
        dest.writeInt(status.getValue());
    }

    public static final Parcelable.Creator<Flowsheet> CREATOR = new FlowsheetCreator();

    public Flowsheet(Parcel parcel) {
        endDate = MyChartDateUtil.fromMillis(parcel.readLong());
        entryMode = EntryMode.toEntryMode(parcel.readInt());
        entryType = EntryType.toEntryType(parcel.readInt());
        episodeId = parcel.readString();
        instructions = parcel.readString();
        name = parcel.readString();
        // The cache and the flags are not parcelled, so they are rebuilt on demand after
        // unparcelling.
        parcel.readList(rowGroups, FlowsheetRowGroup.class.getClassLoader());
        parcel.readList(rows, FlowsheetRow.class.getClassLoader());
        startDate = MyChartDateUtil.fromMillis(parcel.readLong());
        status = FlowsheetStatus.toStatus(parcel.readInt());
    }
}
