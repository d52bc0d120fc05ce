package epic.mychart.android.library.location;

import android.content.Context;
import android.content.SharedPreferences;

import epic.mychart.android.library.location.models.MonitoredAppointment;
import epic.mychart.android.library.utilities.AesCrypto;
import epic.mychart.android.library.utilities.AppInfo;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This class is responsible for performing the saving/removing of an appointment, as well as fetching
 * the appointments saved for a specific user.
 *
 */
public class AppointmentArrivalStore {

    private final String storeName = "epic.mychart.android.library.location.AppointmentArrivalStore";

    /**
     * A single shared instance; all state is kept in shared preferences, not in fields.
     */
    private static final AppointmentArrivalStore instance = new AppointmentArrivalStore();

    public static AppointmentArrivalStore getInstance() {
        return instance;
    }

    /**
     * Save this appointment to shared preferences.
     * If an object is already saved for this encrypted org id, it is overwritten.
     */
    void saveAppointment(Context context, MonitoredAppointment appointment) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);
        // The encrypted org id is the key, so each user has at most one stored appointment.
        String encryptedOrgId = appointment.getEncryptedOrgId();

        SharedPreferences.Editor prefEditor = prefs.edit();
        if (prefs.contains(encryptedOrgId)) {
            // Remove entry if it exists
            prefEditor.remove(encryptedOrgId);
        }
        prefEditor.putString(encryptedOrgId, appointment.getEncryptedData());
        // apply writes asynchronously; a read made right after sees the change in memory.
        prefEditor.apply();
    }

    /**
     * Remove this appointment from shared preferences.
     * This may trigger onChanged listeners as a result.
     * @param context The current context.
     * @param appointment The appointment to remove.
     */
    void removeAppointment(Context context, MonitoredAppointment appointment) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(storeName,
                Context.MODE_PRIVATE);
        String encryptedOrgId = appointment.getEncryptedOrgId();

        SharedPreferences.Editor prefEditor = pref.edit();
        // Remove the entry if it exists
        if (pref.contains(encryptedOrgId)) {
            prefEditor.remove(encryptedOrgId);
        }
        // Applying an editor with no changes is harmless when the key was absent.
        prefEditor.apply();
    }

    /**
     * Fetch the appointment associated with the given userId.
     * @param context The current context.
     * @param userId  The id of the user.
     * @param isEncrypted If the userId String is encrypted or not.
     * @return This appointment or null if the appointment does not exist with the supplied user id
     */
    public MonitoredAppointment getAppointment(Context context, String userId, boolean isEncrypted) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);

        if (!isEncrypted) {
            // We will always save appointments with encrypted userIds.
            // We assume the passed in value is not encrypted - encrypt it before fetching the encrypted appointment
            userId = AesCrypto.encrypt(userId, AppInfo.encodedId);
        }

        if (pref.contains(userId)) {
            String savedObject = pref.getString(userId, null);
            if (!TextHelper.isNullOrEmpty(savedObject)) {
                return new MonitoredAppointment(savedObject);
            }
        }

        return null;
    }

    /**
     * - INTERNAL.  Do not call this method!  Use
     * {@link #getAndClearAppointments(Context)} or
     * {@link #getStoredAppointments(Context)} instead.
     */
    private List<MonitoredAppointment> readAppointments(Context context, boolean doErase) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);
        // Every key in this preference file is treated as an org id holding appointment data.
        Set<String> orgIds = pref.getAll().keySet();
        List<MonitoredAppointment> appointments = new ArrayList<>();

        SharedPreferences.Editor prefEditor = pref.edit();
        for (String orgId : orgIds) {
            if (pref.contains(orgId)) {
                String savedObject = pref.getString(orgId, null);
                if (!TextHelper.isNullOrEmpty(savedObject)) {
                    // Empty values are skipped but their keys are still removed when erasing.
                    appointments.add(new MonitoredAppointment(savedObject));
                }
                // Remove the element now that we have it in hand
                if (doErase) {
                    prefEditor.remove(orgId);
                    // Each apply commits the removals made so far; getAll returns a copy, so
                    // removing keys does not disturb this loop.
                    prefEditor.apply();
                }
            }
        }
        return appointments;
    }

    /**
     * Return the list of stored MonitoredAppointment objects. If
     * there are none in storage, an empty list will be returned. Note that this will clear the
     * appointments from preference storage after they are fetched.
     * @param context The current context.
     * @return List of all MonitoredAppointment objects.
     */
    public List<MonitoredAppointment> getAndClearAppointments(Context context) {
        return readAppointments(context, true);
    }

    /**
     * Return the list of stored MonitoredAppointment objects. If
     * there are none in storage, an empty list will be returned. Note that this will NOT clear
     * the appointments from preference storage after they are fetched.
     * @param context The current context.
     * @return List of all MonitoredAppointment objects.
     */
    public List<MonitoredAppointment> getStoredAppointments(Context context) {
        return readAppointments(context, false);
    }
}
