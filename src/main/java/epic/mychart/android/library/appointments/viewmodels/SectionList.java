/*
 * Maps each layout of the details screen to two ordered lists: the sections to show and the
 * get-ready items. A switch on the constant chooses the list. ADMISSION and APPOINTMENT each build
 * their own list class, and any other constant falls to the default branch.
 */
package epic.mychart.android.library.appointments.viewmodels;

import java.util.ArrayList;
import java.util.List;

/**
 * The layouts of the appointment details screen: which sections appear, in what order, and the
 * order of the items of the get-ready section.
 */
public enum SectionList {
    /**
     * An upcoming or past admission: header, barcode, inpatient details, provider and department,
     * surgical cases, get ready.
     */
    ADMISSION,
    /**
     * An appointment: header, get ready, cancellation, time and wait list, provider and department.
     */
    APPOINTMENT,
    /**
     * The header, time and wait list, provider and department only.
     */
    SUMMARY;

    /**
     * Each call builds a new list object from this constant; SUMMARY takes the default branch.
     */
    public List<WaitListType> getOrderedFutureAppointmentDetailSections() {
        switch (this) {
            case ADMISSION:
                return new SectionTypeList(this);
            case APPOINTMENT:
                return new ReadyItemList(this);
            default:
                return new HeaderItemList(this);
        }
    }

    public List<GetReadyItemType> getOrderedGetReadyItems() {
        switch (this) {
            case ADMISSION:
                return new CheckinItemList(this);
            case APPOINTMENT:
                return new GetReadyTypeList(this);
            default:
                // Layouts other than ADMISSION and APPOINTMENT get a new, empty ArrayList, so a
                // summary has no get-ready items.
                return new ArrayList<>();
        }
    }
}
