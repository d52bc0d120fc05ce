/*
 * Base for the appointment screen's section view models. It holds an observable list of markers
 * and an observable organization state, and it decides when a section shows. hasItems combines the
 * overridable canShow gate with a non-empty list, and hasStateDetails looks in the state for label
 * changes. The two nested abstract classes define the methods that wait-list and section view
 * models must supply to receive appointments.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.datasource.OrganizationListViewModel;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AppointmentViewModel {
    /**
     * Starts out null; hasStateDetails treats a null state as having no details.
     */
    public final PEChangeObservable<OrganizationListViewModel> stateObservable = new PEChangeObservable<>(null);
    public final PEListObservable<AppointmentMarker> itemsObservable = new PEListObservable<>(new ArrayList<>());

    /**
     * Can be overridden, defaults to true.
     *
     * @return If the view model should define {@link #hasItems} as true, it will show if there are items.
     */
    public boolean canShow() {
        return true;
    }

    /**
     * In this base class, this method and resetItems both empty the same observable list.
     */
    public void clearItems() {
        this.itemsObservable.clear();
    }

    public void resetItems() {
        this.itemsObservable.clear();
    }

    /**
     * A section that has items still reports false when canShow is overridden to return false.
     */
    public boolean hasItems() {
        return canShow() && (this.itemsObservable.size() > 0);
    }

    public boolean hasStateDetails() {
        OrganizationListViewModel state = stateObservable.getValue();

        if (state == null) {
            return false;
        }

        // Details exist only when the label-changes observable holds a non-null value.
        return state.getLabelChanges().getValue() != null;
    }

    /**
     * Does nothing by default, so a subclass that needs a delegate must override it.
     */
    public <DelegateType extends ViewModelDelegate> void setDelegate(DelegateType delegate) {}

    public static abstract class WaitListViewModel extends AppointmentViewModel {
        public abstract void showWaitList(List<Appointment> cancelledAppts,
                                   List<Appointment> surgeryAppointments,
                                   @Nullable List<WaitListEntry> waitListEntries,
                                   @Nullable List<OrganizationInfo> organizationInfoList,
                                   List<Appointment> scheduledAppts);
    }

    public static abstract class SectionViewModel extends AppointmentViewModel {
        public abstract void showAppointments(List<Appointment> cancelledAppts,
                                              boolean isPendingAppts,
                                              List<OrganizationInfo> organizationInfoList);

        public abstract void updateAppointments(List<Appointment> cancelledAppts,
                                                boolean isPendingAppts,
                                                List<OrganizationInfo> organizationInfoList);
    }
}
