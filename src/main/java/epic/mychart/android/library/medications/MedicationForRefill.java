/*
 * Wraps one Medication for the refill list together with its display subtext, its refill status
 * text, a free-text note and a selection flag. The first constructor computes the subtext and
 * refill text through MedicationText and starts with an empty note. The Parcel constructor
 * rebuilds an instance by reading the fields in the same order writeToParcel writes them. The
 * selection flag is not written to the parcel, so a rebuilt instance starts unselected.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class MedicationForRefill implements Parcelable {
    private Medication medication;
    private boolean selected;
    private String commonName;
    private String refillSubtext;
    private String note;

    public static final Creator<MedicationForRefill> CREATOR = new MedicationForRefillCreator();

    public MedicationForRefill(Medication med, Context context) {
        medication = med;
        this.setCommonName(MedicationText.getSubtext(medication, context));
        this.setRefillSubtext(MedicationText.getRefillText(medication, context));
        this.setNote("");
    }

    public String getCommonName() {
        return commonName;
    }

    public void setNote(String body) {
        note = body;
    }

    public void setRefillSubtext(String text) {
        refillSubtext = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNote() {
        return note;
    }

    public String getRefillSubtext() {
        return refillSubtext;
    }

    public boolean getSelected() {
        return selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commonName);
        dest.writeString(refillSubtext);
        dest.writeParcelable(medication, flags);
        dest.writeString(note);
    }

    public void setCommonName(String value) {
        commonName = value;
    }

    /**
     * getPharmacy and getMedicationId read through to the wrapped medication, so they need it to
     * be non-null.
     */
    public Pharmacy getPharmacy() {
        return medication.getPharmacy();
    }

    public String getMedicationId() {
        return medication.getMedicationId();
    }

    public String getProductName(Context context) {
        return MedicationText.getDisplayName(medication, context);
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    /**
     * The read order must match writeToParcel: the two strings, then the medication, then the
     * note.
     */
    public MedicationForRefill(Parcel input) {
        commonName = input.readString();
        refillSubtext = input.readString();
        medication = input.readParcelable(MedicationForRefill.class.getClassLoader());
        note = input.readString();
    }
}
