package epic.mychart.android.library.alerts;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;

import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The central location for all communication about alerts.
 */

public class AlertManager {

    /**
     * The singleton instance of this class
     */
    private static final AlertManager INSTANCE = new AlertManager();

    /**
     * Gets the singleton instance of this class
     * @return An instance of this class
     */
    public static AlertManager getInstance() { return INSTANCE; }

    //region Variables
    private final SparseArray<List<WeakReference<AlertListener>>> listeners;

    /**
     * A map of the PatientAccesses in the session corresponding to sorted lists of their respective BaseAlerts.
     */
    private final SortedMap<PatientAccess, PatientAlerts> patientAlerts;

    /**
     * A list of accesses for which we have not yet pulled data
     */
    private final List<PatientAccess> pendingAccesses;
    //endregion

    private AlertManager() {
        // Listener lists are keyed by patient index and hold weak references, so a registered
        // screen never stays alive only because it is listening here.
        listeners = new SparseArray<>();
        // The map is ordered by a comparator that receives this manager, so key order and lookups
        // depend on that comparator rather than on PatientAccess equality.
        patientAlerts = new TreeMap<>(new PatientAccessComparator(this));
        // Holds the load queue in FIFO order. Only the head is ever being fetched, and a non-empty
        // queue means a load is running or about to run.
        pendingAccesses = new LinkedList<>();
    }

    /**
     * Remove all invalid listeners from the collection.
     */
    private synchronized void removeClearedListeners() {
        // Walks each index's list backwards so removing an entry does not shift the ones still to
        // be checked. Empty lists are left in place.
        for (int ii = 0; ii < listeners.size(); ++ii) {
            Integer key = listeners.keyAt(ii);
            if (listeners.get(key) != null) {
                for (int jj = listeners.get(key).size() - 1; jj >= 0; --jj) {
                    if (listeners.get(key).get(jj).get() == null) {
                        listeners.get(key).remove(jj);
                    }
                }
            }
        }
    }

    /**
     * Removes all occurrences of the given listener from the list of listeners
     */
    public synchronized void removeListener(AlertListener listener) {
        // Every index is scanned because one listener may be registered under several patients.
        // Entries whose referent was collected are skipped, not removed.
        for (int ii = 0; ii < listeners.size(); ++ii) {
            int key = listeners.keyAt(ii);
            if (listeners.get(key) != null) {
                for (int jj = listeners.get(key).size() - 1; jj >= 0; --jj) {
                    AlertListener registered = listeners.get(key).get(jj).get();
                    if (registered != null && registered.equals(listener)) {
                        listeners.get(key).remove(jj);
                    }
                }
            }
        }
    }

    /**
     * Clear out all alerts and the listener collection.
     */
    public synchronized void clearAll() {
        // Listeners are dropped as well, so callers must register again after this before any load
        // reaches them.
        patientAlerts.clear();
        pendingAccesses.clear();
        listeners.clear();
    }

//region Listeners

    /**
     * Register a listener for alert updates and add all specified patients' indices to the list.
     *
     * @param listener  The listener to add
     * @param patients  A list of patients
     */
    public synchronized void addListenersForPatients(AlertListener listener, List<IWPPatient> patients) {
        // Only patients found in the session's access list are registered. Others are silently
        // skipped, and an empty list registers nothing.
        for (IWPPatient patient : patients) {
            final int index = Session.getPatientAccessList().indexOf(patient);
            if (index >= 0) {
                registerListener(listener, (Session.getPatientAccessList().get(index)));
            }
        }
    }

    /**
     * Register a listener for all accounts' alerts and add all patients' indices to the list.
     *
     * @param listener The listener to add
     */
    public synchronized void addListener(AlertListener listener) {
        // A null patient registers this listener under every index currently in the session.
        registerListener(listener, null);
    }

    /**
     * Send a local broadcast that alerts for a patient were invalidated.
     *
     * @param patient The patient whose alerts were invalidated
     */
    private synchronized void sendInvalidatedBroadcast(Context context, PatientAccess patient) {
        Intent intent = new Intent("WPAPIAlerts.Patient_Alert_Invalidated");
        intent.putExtra("patient_intent_index_key", patient.getIndex());
        // Broadcast locally through LocalBroadcastManager with the patient's index as the extra
        // read back by getPatientFromIntent.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Get a list of all the patients registered for a particular listener.
     *
     * @param listener  The listener to get a list for
     * @return a list of all the patients this listener is registered for
     */
    private synchronized List<PatientAccess> getPatientsForListener(AlertListener listener) {
        // Find the patients with the corresponding listener
        List<Integer> indices = new ArrayList<>();
        // Adds each index at most once per listener, because of the break after the first match,
        // so a duplicate registration does not load a patient twice.
        for (int ii = 0; ii < listeners.size(); ++ii) {
            Integer key = listeners.keyAt(ii);
            if (listeners.get(key) != null) {
                for (WeakReference<AlertListener> registered : listeners.get(key)) {
                    AlertListener validListener = registered.get();
                    if (validListener != null && validListener.equals(listener)) {
                        indices.add(key);
                        break;
                    }
                }
            }
        }
        // We found all of them
        List<PatientAccess> patients;
        if (indices.isEmpty()) {
            // An immutable empty list is returned here, so callers must not add to the result.
            patients = Collections.emptyList();
        } else {
            patients = new ArrayList<>();
            for (Integer index : indices) {
                // Indices are mapped back through the session. An index no longer in the session
                // may give a null entry.
                patients.add(Session
                        .getPatientAccess(index));
            }
        }
        return patients;
    }

    /**
     * Register a listener for alert updates. If toLoad is null, register for all patients.
     *
     * @param listener      The listener to add
     * @param toLoad        The patient we have to add, or null to register for all accounts
     */
    public synchronized void registerListener(AlertListener listener, PatientAccess toLoad) {
        // Get all the indexes to register for
        List<Integer> indexes;
        if (toLoad == null) {
            indexes = new ArrayList<>();
            // Uses the accesses present at registration time. Patients added to the session later
            // are not covered by this call.
            for (PatientAccess access : Session.getPatientAccessList()) {
                indexes.add(access.getIndex());
            }
        } else {
            indexes = Collections.singletonList(toLoad.getIndex());
        }

        // Create the listener list for each index if needed
        for (Integer index : indexes) {
            // Registering the same listener twice adds a second weak reference, so it is then
            // notified twice per update.
            if (listeners.get(index) == null) {
                listeners.put(index, new ArrayList<WeakReference<AlertListener>>());
            }

            // Add the listener for the given patient
            listeners.get(index).add(new WeakReference<>(listener));
        }
    }
//endregion

//region Loading and Caching
    /**
     * Refreshes the next patient in the pendingAccesses queue, if there is one
     * @param context       The current context
     */
    private synchronized void refreshNextPending(Context context) {
        // Precondition: the queue is non-empty. The head stays in the queue while its fetch runs,
        // which is what keeps queueLoad from starting a second chain.
        final PatientAccess next = pendingAccesses.get(0);
        // An already loaded patient, or one without the ALERTS feature, is reported to listeners
        // as failed and skipped without any request.
        if (!isLoaded(next) && AlertLoader.isAlertsEnabled(next)) {
            // Get the next alerts and recursively load the next alert
            AlertLoader.fetchAlerts(context, next, new RefreshCallback(this, context, next));
        } else {
            // Notify any listeners of the failure and recursively go to the next refresh
            pendingAccesses.remove(0);
            // The patient is removed before notifying, so listeners that call hasPendingLoads see
            // the updated queue.
            notifyListeners(context, next, true);
            if (pendingAccesses.size() > 0) {
                // Recursion continues until a patient needs a fetch or the queue is empty. Its
                // depth grows with the number of skipped patients in a row.
                refreshNextPending(context);
            }
        }
    }

    /**
     * Indicates if we are currently have pending loads
     * @return true if we are loading, false otherwise
     */
    public synchronized boolean hasPendingLoads() {
        return pendingAccesses.size() > 0;
    }

    /**
     * Queue the alerts of the given patient to be loaded.
     * @param context       The current context
     * @param toLoad        The relevant PatientAccess
     */
    private synchronized void queueLoad(Context context, PatientAccess toLoad) {
        // Cache the empty state before hand
        boolean wasEmpty = pendingAccesses.isEmpty();

        // Add the index if we aren't already loading
        if (!pendingAccesses.contains(toLoad)) {
            // A patient already queued is not added again, so repeated requests collapse into one
            // load.
            pendingAccesses.add(toLoad);
        }

        // Start loading if we were empty before
        if (wasEmpty) {
            // Only the call that finds the queue empty starts the chain. Later entries are drained
            // by storeLoadedAlerts or by the skip path above.
            refreshNextPending(context);
        }
    }

    /**
     * Load the alerts for the given listener.
     * @param context       The current context
     * @param listener      The AlertListener to load alerts for
     */
    public synchronized void loadAlertsForListener(Context context, AlertListener listener) {
        // Only patients this listener registered for are considered. An unregistered listener gets
        // no callback at all.
        List<PatientAccess> patients = getPatientsForListener(listener);

        for (PatientAccess patient : patients) {
            // If we have alerts for this index, don't get new ones
            if (patientAlerts.containsKey(patient) && patientAlerts.get(patient).isLoaded()) {
                // Cached, loaded data is delivered straight to this listener only. Other listeners
                // are not notified.
                listener.onAlertsUpdated(patient, getAlerts(patient));

            } else {
                // Stale or missing data is queued, and the result reaches every listener of that
                // patient through notifyListeners.
                queueLoad(context, patient);
            }
        }
    }

    /**
     * Call the listeners for the given index
     * @param context       The current context
     * @param patient       The PatientAccess whose listeners we should notify, or null to only clean up listeners
     * @param remove        If the load of the patient's alerts failed
     */
    private synchronized void notifyListeners(Context context, PatientAccess patient, boolean remove) {
        // Notify if the patient exists
        if (patient != null) {
            // Listeners are found by index, so accesses must keep their index for this to reach
            // the right lists.
            int index = patient.getIndex();

            // Only if we have any listeners, though
            if (listeners.get(index) != null) {
                // Notify the patient's listeners
                for (int ii = 0; ii < listeners.get(index).size(); ++ii) {
                    AlertListener listener = listeners.get(index).get(ii).get();
                    if (listener != null) {
                        // Update based on success
                        if (remove) {
                            // A failure passes no alerts. Any cached alerts for the patient stay
                            // as they were.
                            listener.onAlertsFailed(patient);
                        } else {
                            listener.onAlertsUpdated(patient, getAlerts(patient));
                        }
                    }
                }
            }
            // Notify that the indicated patient's alerts are now invalid
            sendInvalidatedBroadcast(context, patient);
        }

        // Garbage collect
        removeClearedListeners();
    }
//endregion

//region Getters
    /**
     * Get the sorted list of alerts for the provided PatientAccess
     * @param patient   The relevant PatientAccess
     * @return An ordered list of alerts for that patient index
     */
    public synchronized List<BaseAlert> getAlerts(PatientAccess patient) {
        if (patientAlerts.containsKey(patient)) {
            // Returns a fresh copy holding pending alerts before loaded ones, so callers may
            // change it freely.
            return new ArrayList<>(patientAlerts.get(patient).getAlerts());
        }

        // Immutable empty list for patients with no cache entry.
        return Collections.emptyList();
    }

    /**
     * Get a list of all of the alerts for all patient indices
     * @return A collection of all BaseAlerts
     */
    public synchronized List<BaseAlert> getAllAlerts() {
        List<BaseAlert> allAlerts = new ArrayList<>();
        for (PatientAccess patient : patientAlerts.keySet()) {
            // Alerts are grouped per patient in the comparator's key order, not merged or sorted
            // by alert.
            allAlerts.addAll(patientAlerts.get(patient).getAlerts());
        }
        return allAlerts;
    }

    /**
     * Get if the patient index has already been loaded.
     * @param patient   The relevant PatientAccess
     * @return A flag indicating if this index has loaded.
     */
    private synchronized boolean isLoaded(PatientAccess patient) { return patientAlerts.containsKey(patient) && patientAlerts.get(patient).isLoaded(); }

    /**
     * Determines if any of the patients for this listener are waiting to load
     *
     * @param listener  The listener to check
     * @return true if their are alerts to be loaded, false otherwise
     */
    public synchronized boolean hasPendingForListener(AlertListener listener) {
        for (PatientAccess access : getPatientsForListener(listener)) {
            if (pendingAccesses.contains(access)) {
                return true;
            }
        }

        return false;
    }

//endregion

//region Setters

    /**
     * Adds a single alert to the cache.
     * @param context - The current context.
     * @param alert   - An alert to be added.
     */
    public synchronized void addAlert(Context context, BaseAlert alert) {
        // The alert's patient id is looked up in the session. An alert for an unknown patient is
        // dropped without notice.
        PatientAccess patient = Session.getPatientAccess(alert.getPatientId());

        // Ensure that the patient exists before adding an alert for him/her
        if (patient != null) {
            if (!patientAlerts.containsKey(patient)) {
                // An entry made here is not loaded, so the next loadAlertsForListener still
                // fetches from the server. The added alert stays pending alongside the loaded
                // ones.
                patientAlerts.put(patient, new PatientAlerts());
            }

            // The alert goes to the pending list, which a later load leaves in place, so added
            // alerts survive refreshes.
            patientAlerts.get(patient).addAlert(alert);
            notifyListeners(context, patient, false);
        }
    }

    /**
     * Removes alerts of type provided for the specified patient.
     * @param context - The current context
     * @param patient - The patient for whom the corresponding alerts will be removed.
     * @param type    - The type of alerts to be removed.
     */
    public synchronized void removeAlertsOfType(Context context, PatientAccess patient, AlertType type) {
        // Only pending alerts are removed. Loaded alerts of the same type stay until the next load
        // replaces them.
        if (patientAlerts.containsKey(patient)) {
            patientAlerts.get(patient).removeAlertsOfType(type);
            notifyListeners(context, patient, false);
        }
    }

    /**
     * Refresh alerts for all patients registered for alert updates.
     * @param context - The current context
     */
    public synchronized void refreshAll(Context context) {
        // Make sure the context is valid
        if(context == null) {
            // Returns early without marking anything stale or refreshing the home page when there
            // is no context.
            return;
        }

        // Only patients already in the cache are refreshed. Patients never loaded are not queued
        // here.
        for (PatientAccess patient : patientAlerts.keySet()) {
            // The home page is refreshed once below instead of once per patient.
            clearPatient(context, patient, false);
        }

        IHomePageComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        if (api != null) {
            api.refreshHome(context);
        }
    }

    /**
     * Clear the cached patient and refresh the dashboard for that patient.
     * @param context - The current context
     * @param toClear - The index of the patient to clear
     */
    public synchronized void refreshPatient(Context context, PatientAccess toClear) {
        // Refreshes the home page even when the patient has no cached alerts to invalidate.
        clearPatient(context, toClear, true);
    }

    /**
     * Clear the cached patient
     * @param context       The current context
     * @param toClear       The index of the patient we should clear
     * @param refreshHome   If we should refresh the dashboard now as well.
     */
    private synchronized void clearPatient(Context context, PatientAccess toClear, boolean refreshHome) {
        if (patientAlerts.containsKey(toClear)) {
            // Marked stale before queueing. Otherwise refreshNextPending would see the patient as
            // loaded and skip the fetch.
            patientAlerts.get(toClear).markStale();
            queueLoad(context, toClear);
            // The cached alerts stay readable until the new load replaces them. This broadcast
            // only tells receivers that they are out of date.
            sendInvalidatedBroadcast(context, toClear);
        }

        if (refreshHome) {
            IHomePageComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            if (api != null) {
                api.refreshHome(context);
            }
        }
    }

//endregion

//region Callbacks

    public static IWPPatient getPatientFromIntent(Intent intent) {
        // Returns null when the extra is absent. The 0 default is never used because the extra is
        // checked first.
        if (intent.hasExtra("patient_intent_index_key")) {
            return Session
                    .getPatientAccess(intent.getIntExtra("patient_intent_index_key", 0));
        }
        return null;
    }

    /**
     * Store the completed loaded alerts
     * @param alertList     The list of loaded alerts
     * @param patient       The PatientAccess corresponding to the loaded alerts
     */
    synchronized void storeLoadedAlerts(Context context, List<BaseAlert> alertList, PatientAccess patient) {
        // Only update the alerts if the load succeeded
        if (alertList != null) {
            // Keep a copy of the original list
            List<BaseAlert> originalCache = new ArrayList<>(alertList);

            AlertCacheHelper.prepareAlerts(alertList);

            // Disabled alerts are dropped only when the notification alerts feature is off. The
            // stored original copy still holds them.
            if(!AlertLoader.isAlertsFeatureEnabled()) {
                AlertCacheHelper.removeDisabledAlerts(alertList);
            }

            if (patientAlerts.containsKey(patient)) {
                // Reusing the entry keeps its pending alerts and marks it loaded again.
                patientAlerts.get(patient).setAlerts(alertList, originalCache);
            } else {
                // The list passed in is stored as is, not copied.
                patientAlerts.put(patient, new PatientAlerts(alertList, originalCache));
            }
        }

        // Remove from the pending list
        pendingAccesses.remove(patient);

        // Alert the listeners
        notifyListeners(context, patient, alertList == null);
        // A null list means the load failed. The patient is still removed from the queue and
        // reported as failed, and the queue moves on either way.
        if (pendingAccesses.size() > 0) {
            refreshNextPending(context);
        }
    }
//endregion

//region Helper classes

    /**
     * A class to hold a patient's alerts. It is filterable by type and has its alerts updated
     * by the callback
     */
    private static class PatientAlerts {
        //region Variables
        /**
         * The list of alerts
         */
        List<BaseAlert> alerts;
        /**
         * The list of alerts pending to be added
         */
        List<BaseAlert> pendingAlerts;

        /**
         * The original list of loaded alerts, before preparation
         */
        List<BaseAlert> originalAlerts;

        /**
         * A flag that indicates if the actual loaded alerts are loaded or if the object isn't
         * ready yet.
         */
        boolean loaded;
        //endregion

        /**
         * A private constructor for a new object with an empty list of alerts.
         */
        private PatientAlerts() {
            // A new entry starts unloaded, so readers treat its alerts as not yet fetched even
            // though the lists exist.
            alerts = new ArrayList<>();
            pendingAlerts = new ArrayList<>();
            originalAlerts = new ArrayList<>();
            loaded = false;
        }

        /**
         * Mark the alerts as stale and in need of a refresh
         */
        private void markStale() {
            loaded = false;
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Get all of the pending alerts along with the loaded ones in order
         * @return  An order list of all current alerts
         */
        public List<BaseAlert> getAlerts() {
            // Pending alerts are placed ahead of loaded ones. The result is a new list each call.
            List<BaseAlert> allAlerts = new ArrayList<>();
            allAlerts.addAll(pendingAlerts);
            allAlerts.addAll(alerts);
            return allAlerts;
        }

        /**
         * Creates a list of alerts with the provided loaded alerts.
         * @param alerts    The list of loaded alerts
         * @param original  The original list of loaded alerts
         */
        private PatientAlerts(List<BaseAlert> alerts, List<BaseAlert> original) {
            // Leaves no pending alerts and becomes loaded immediately through setAlerts.
            pendingAlerts = new ArrayList<>();
            setAlerts(alerts, original);
        }

        /**
         * Set the loaded alerts and the original list. Marks the collection as loaded.
         * @param alerts    The new loaded alerts
         */
        private void setAlerts(List<BaseAlert> alerts, List<BaseAlert> original) {
            // Replaces only the loaded lists. Pending alerts are kept.
            this.alerts = alerts;
            this.originalAlerts = original;
            this.loaded = true;
        }

        /**
         * Adds an alert to the pending alerts collection.
         * @param alert  The alert to add
         */
        private void addAlert(BaseAlert alert) { pendingAlerts.add(alert); }

        /**
         * Removes all alerts from the pending alerts collection that match the AlertType.
         * @param type  The type to remove.
         */
        private void removeAlertsOfType(AlertType type) {
            // Iterates backwards so removals do not skip the next element.
            for (int ii = pendingAlerts.size() - 1; ii >= 0; --ii) {
                if (pendingAlerts.get(ii).getAlertType().equals(type)) {
                    pendingAlerts.remove(ii);
                }
            }
        }
    }

    /**
     * An interface for listeners for alert updates
     */
    public interface AlertListener {
        /**
         * Respond to a failure to load this patient's alerts
         * @param patient The patient whose alerts failed to load
         */
        void onAlertsFailed(PatientAccess patient);

        /**
         * Respond to updates in alerts
         * @param patient   The relevant patient
         * @param alerts    The new list of alerts
         */
        void onAlertsUpdated(PatientAccess patient, List<BaseAlert> alerts);
    }
//endregion

}
