/*
 * Builds the get-ready card: bind sets a header and hands the ordered item types of the
 * appointment's layout to ItemGroup, which rebuilds or rebinds its entries. The listener stored by
 * setListener reaches only item view models created during a later bind, so it has to be set
 * first.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The get-ready section of the appointment details screen: a header and one entry per get-ready
 * item type of the appointment's layout. Hidden items keep their entry with a null item, so list
 * positions stay equal to the ordered item types.
 */
public class GetReadySection implements AppointmentCardViewModel {

    public final PEChangeObservable<TextSource> header = new PEChangeObservable<>(null);
    public final ItemGroup items = new ItemGroup();

    @Nullable private Object listener;

    /**
     * @return The layout of the details screen for the appointment: admissions use their own.
     */
    static SectionList getSectionList(Appointment appointment) {
        return appointment.isInPastOrUpcomingAdmission() ? SectionList.ADMISSION : SectionList.APPOINTMENT;
    }

    /**
     * True as soon as one item type of the layout would be shown; false when none would be, so an
     * empty layout gives false.
     */
    public static boolean hasItems(AppointmentContext state) {
        for (GetReadyItemType type : getSectionList(state.appointment).getOrderedGetReadyItems()) {
            if (type.shouldDisplayItem(state)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setListener(Object listener) {
        this.listener = listener;
    }

    @Override
    public void bind(AppointmentContext context) {
        // The header text depends on whether the appointment has an e-visit, a flag passed to the
        // header provider at bind time.
        header.setValue(new TextSource.StringProviderSource(new GetReadySectionHeader(this, context.appointment.hasEVisit())));
        items.bind(getSectionList(context.appointment).getOrderedGetReadyItems(), context, listener);
    }

    public static class ItemGroup {
        public final PEListObservable<Entry> entries = new PEListObservable<>(new ArrayList<>());

        /**
         * Keeps the item view models of types still shown and builds those newly shown; the list
         * is replaced only when the ordered types change.
         */
        void bind(List<GetReadyItemType> types, AppointmentContext context, @Nullable Object listener) {
            // The types match when the sizes are equal and each entry's type equals the type at
            // its index; only then can old item view models be reused.
            boolean sameTypes = entries.size() == types.size();
            for (int i = 0; sameTypes && i < types.size(); i++) {
                sameTypes = entries.get(i).itemType == types.get(i);
            }

            List<Entry> newEntries = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                GetReadyItemType type = types.get(i);
                // Example: old entries ARRIVAL(x), COPAY(null) and VISIT_GUIDE(z), bound again
                // with the same types, COPAY now shown and VISIT_GUIDE now hidden. Then x is
                // rebound, COPAY gets a new view model and VISIT_GUIDE's item becomes null.
                AppointmentItem item = sameTypes ? entries.get(i).item : null;
                if (!type.shouldDisplayItem(context)) {
                    item = null;
                } else if (item == null) {
                    try {
                        // New items get the listener before their first bind; a failed reflective
                        // construction ends in an Error, not a checked exception.
                        item = type.getItemViewModelClass().newInstance();
                    } catch (Exception e) {
                        throw new Error("Each get-ready item view model should implement a constructor with no parameters");
                    }
                    item.setListener(listener);
                    item.bind(context);
                } else {
                    item.bind(context);
                }
                newEntries.add(new Entry(type, item));
            }

            if (!sameTypes) {
                entries.setAll(newEntries);
                return;
            }
            // With matching types, only the positions whose item object changed are replaced; in
            // the example those are indexes 1 and 2, while x stays in place and was only rebound.
            for (int i = 0; i < newEntries.size(); i++) {
                if (entries.get(i).item != newEntries.get(i).item) {
                    entries.setElement(i, newEntries.get(i));
                }
            }
        }

        public static class Entry {
            public final GetReadyItemType itemType;
            @Nullable public final AppointmentItem item;

            Entry(GetReadyItemType itemType, @Nullable AppointmentItem item) {
                this.itemType = itemType;
                this.item = item;
            }
        }
    }
}
