/*
 * Decides whether an appointment links to custom features (FDIs) other than its own and turns
 * those into CustomFeatureViewModel rows, published through the contextualFeatures observable.
 * bind reads the appointment's linked IDs and the session's map of upcoming-appointment links, and
 * it publishes a list every time, even an empty one. When a row is picked, the view model calls
 * onFeatureReady on this handler, which passes the feature and its parameters on to the
 * ContextualFdiListener given earlier through setListener.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureParameter;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  This class loads the contextual custom features (FDIs) linked to an appointment
 */
public class ContextualFdiHandler implements AppointmentItem, CustomFeatureViewModel.FeatureSelectionListener{
    /**
     * Only set through setListener. It stays null until an object of the right type is passed.
     */
    private ContextualFdiListener listener;

    /**
     * Starts as an empty list, and bind replaces it on every call, so observers always see the
     * rows for the most recently bound appointment.
     */
    public final PEChangeObservable<ArrayList<CustomFeatureViewModel>> contextualFeatures = new PEChangeObservable<>(new ArrayList<CustomFeatureViewModel>());

    /**
     * Returns true only if some linked ID is in the session map and differs from the appointment's
     * own FDI ID. For example, with linked IDs ["A","B"], current ID "A" and both in the map, "B"
     * qualifies and the result is true. If the map held only "A", the result would be false.
     */
    public static boolean hasContextualFeatures(AppointmentContext context) {
        Appointment appointment = context.appointment;
        // Appointments from an external organization never get contextual features.
        if (appointment.isOrgExternal()) {
            return false;
        }
        if (!Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.APPOINTMENT_FDI_LINKS)) {
            return false;
        }

        // A null or empty session map means nothing can be matched, so it returns early.
        HashMap<String, CustomFeature> fdis = Session.getUpcomingAppointmentLinks();
        if (fdis == null || fdis.size() == 0) {
            return false;
        }
        List<String> linkedDepartments = appointment.getFdiIds();
        if (linkedDepartments.size() == 0) {
            return false;
        }

        // Check current appointment FDI
        String currentFdiId = appointment.getFdiid();

        // Stops at the first match. Whether the ID is found in the map is checked before the ID is
        // compared with the current one.
        for (String departmentId : linkedDepartments) {
            CustomFeature fdi = fdis.get(departmentId);
            if (fdi != null && !currentFdiId.equals(departmentId)) {
                return true;
            }
        }
        return false;
    }


    ////////////////////////////////////////////////////////////////////////////
    // BEGIN AppointmentItem
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void setListener(Object listener) {
        // Objects of other types and null are ignored, so an existing listener cannot be cleared
        // this way.
        if (listener instanceof ContextualFdiListener) {
            this.listener = (ContextualFdiListener) listener;
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    // BEGIN Contextual FDIs
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void bind(AppointmentContext context) {
        Appointment appointment = context.appointment;

        // Each early exit publishes a new empty list so that rows from a previously bound
        // appointment are cleared.
        if (!hasContextualFeatures(context)) {
            contextualFeatures.setValue(new ArrayList<CustomFeatureViewModel>());
            return;
        }

        HashMap<String, CustomFeature> fdis = Session.getUpcomingAppointmentLinks();

        if (fdis == null || fdis.size() == 0) {
            contextualFeatures.setValue(new ArrayList<CustomFeatureViewModel>());
            return;
        }

        List<String> linkedDepartments = appointment.getFdiIds();
        if (linkedDepartments.size() == 0) {
            contextualFeatures.setValue(new ArrayList<CustomFeatureViewModel>());
            return;
        }

        // Rows keep the order of the linked IDs. A repeated ID yields a repeated row.
        ArrayList<CustomFeatureViewModel> featureViewModels = new ArrayList<>();

        // Check current appointment FDI
        String currentFdiId = appointment.getFdiid();

        for (String departmentId : linkedDepartments) {
            CustomFeature fdi = fdis.get(departmentId);
            if (fdi != null) {
                // The appointment's own FDI is skipped. Because the comparison is called on
                // departmentId, a null current ID just counts as different.
                if (!departmentId.equals(currentFdiId)) {
                    // Sets the type on the CustomFeature object taken from the session map before
                    // wrapping it in a view model.
                    fdi.setType(CustomFeature.FeatureType.CONTEXTUAL_FDI);
                    featureViewModels.add(new CustomFeatureViewModel(appointment, fdi, this));
                }
            }
        }
        contextualFeatures.setValue(featureViewModels);
    }

    /**
     * Builds up a list of feature parameters with the appointment's CSN and DAT values.
     *
     * @param appointment The appointment that will be sent as parameters
     * @return The list of Parameters, or null if either value is missing
     */
    static List<CustomFeatureParameter> buildFeatureParams(Appointment appointment) {
        //Sanity check, if there is no csn/fdiid then we cannot show it, so skip it.
        if (StringUtils.isBlank(appointment.getCsn()) || StringUtils.isBlank(appointment.getDat())) {
            // Callers get null rather than a partial list when either value is blank.
            return null;
        }

        List<CustomFeatureParameter> customFeatureParameters = new ArrayList<>(2);

        // Builds two parameters, CSN and DAT, in that order, from the appointment's current
        // values.
        customFeatureParameters.add(new CustomFeatureParameter("1", "CSN", appointment.getCsn()));
        customFeatureParameters.add(new CustomFeatureParameter("1", "DAT", appointment.getDat()));


        return customFeatureParameters;
    }


    ////////////////////////////////////////////////////////////////////////////
    // BEGIN CustomFeatureViewModel.FeatureSelectionListener
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onFeatureReady(CustomFeature feature, List<CustomFeatureParameter> customFeatureParameters) {
        // Reads the field once, so the null check and the call use the same listener.
        ContextualFdiListener localListener = listener;
        if (localListener != null) {
            localListener.onFeatureReady(feature, customFeatureParameters);
        }
    }

    /**
     * {@link AppointmentItem} listener for the ContextualFdiHandler
     */

    public interface ContextualFdiListener {

        /**
         * Gets the chosen feature and the parameters to open it with.
         */
        void onFeatureReady(CustomFeature feature, List<CustomFeatureParameter> customFeatureParameters);
    }
}
