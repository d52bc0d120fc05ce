package epic.mychart.android.library.medications;

import java.util.List;

/**
 * Set of static methods providing ecosystem look-ups for medication-related features.
 *
 */
public final class MedicationLookup
{
    /**
     * Search for and return a particular Medication by its Id.
     * Note: Case-insensitive search
     *
     * @param medicationId The Id to search for
     * @return The Medication object found that matches the provided Id. Null is returned if nothing is found.
     */
    public static Medication findMedicationById(String medicationId, List<Medication> meds)
    {
        for (Medication med : meds)
        {
            if (med.getMedicationId().equalsIgnoreCase(medicationId))
            {
                return med;
            }
        }

        return null;
    }
}
