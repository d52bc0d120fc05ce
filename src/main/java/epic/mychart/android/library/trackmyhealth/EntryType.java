package epic.mychart.android.library.trackmyhealth;

/**
 * Represents Entry Type for a flowsheet.  currently only have pt entered and device synced
 */
enum EntryType {
    /**
     * The int values are the stored codes; toEntryType maps any unknown code to PATIENT_ENTERED.
     */
    PATIENT_ENTERED(1),
    DEVICE_SYNCED(2);

    private final int _value;
    EntryType(int value){_value=value;}

    /** Method to convert from integer to entry type.
     *
     * @param value The integer representing an entry type.
     * @return The resulting entry type or PATIENT_ENTERED if value does not match
     */
    public static EntryType toEntryType(int value) {
        for (EntryType e : EntryType.values()) {
            if(e.getValue() == value) return e;
        }
        return PATIENT_ENTERED;
    }

    public int getValue(){return _value;}
}
