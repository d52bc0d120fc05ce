/*
 * Lists the appointments-list sections in declaration order. Each section is tied to the view
 * model class that builds its rows, or to null.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the appointments list. A section without a view model class has no rows of its
 * own; the list model skips it.
 */
public enum AppointmentFilterType {
    PVG(null),
    OFFERS(null),
    UPCOMING(null),
    INPROGRESS(InProgressAppointmentsPresenter.class),
    FUTURE(FutureAppointmentsPresenter.class),
    PAST(PastAppointmentsViewModel.class);

    @Nullable
    private final Class<? extends AppointmentViewModel> viewModelClass;

    AppointmentFilterType(@Nullable Class<? extends AppointmentViewModel> viewModelClass) {
        this.viewModelClass = viewModelClass;
    }

    @Nullable
    public Class<? extends AppointmentViewModel> getViewModelClass() {
        return viewModelClass;
    }

    /**
     * The sections that have a view model, in the order they are shown.
     */
    public static List<AppointmentFilterType> orderedSections() {
        // Builds a new list on each call, so callers can change it without affecting the enum.
        List<AppointmentFilterType> sections = new ArrayList<>();
        for (AppointmentFilterType type : values()) {
            // Skips PVG, OFFERS and UPCOMING, whose class is null, so the result is INPROGRESS,
            // FUTURE, PAST in that order.
            if (type.viewModelClass != null) {
                sections.add(type);
            }
        }
        return sections;
    }
}
