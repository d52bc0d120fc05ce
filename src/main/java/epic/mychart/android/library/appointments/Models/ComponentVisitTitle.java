/*
 * Builds the visit title for an appointment made of several component appointments, resolving the
 * text against the Context passed to provide.
 */
package epic.mychart.android.library.appointments.Models;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * Implementation of StringProvider that will resolve the titles for appointments with more than one component, including additional components
 */
class ComponentVisitTitle implements TextSource.StringProviderSource.StringProvider {
    final Appointment appointment;
    final int componentCount;

    ComponentVisitTitle(Appointment appointment, int componentCount) {
        this.appointment = appointment;
        this.componentCount = componentCount;
    }

    @Override
    public String provide(Context context) {
        // Needs at least one component in the list, because the first component's type text leads
        // the title in both branches.
        String firstComponentTitle = appointment.getComponentAppointments().get(0).getAppointmentTypeText(context);
        // With exactly two components, both type names are shown; any other count falls through to
        // the summary form.
        if (componentCount == 2) {
            String secondComponentTitle = appointment.getComponentAppointments().get(1).getAppointmentTypeText(context);
            return context.getString(R.string.wp_appointment_panel_visit_title_two_component_appointments, firstComponentTitle, secondComponentTitle);
        } else {
            // The second argument counts the remaining components, e.g. a componentCount of 4
            // shows the first title plus "3".
            return context.getString(R.string.wp_appointment_panel_visit_title_more_than_two_component_appointments, firstComponentTitle, Integer.toString(componentCount - 1));
        }
    }
}
