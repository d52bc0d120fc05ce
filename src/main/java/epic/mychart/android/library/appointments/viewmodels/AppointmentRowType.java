/*
 * Maps each row kind of the appointments list to a stable int, the view class that draws it, and
 * the item class whose instances it shows. The int serves as a view type: get turns it back into a
 * kind and getViewClass gives the class to build. typeForItemViewModel finds the kind for an item
 * by checking its class.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.view.View;

import androidx.annotation.Nullable;

import epic.mychart.android.library.appointments.Views.FooterSpacerItemView;
import epic.mychart.android.library.appointments.Views.FutureAppointmentItemView;
import epic.mychart.android.library.appointments.Views.LoadMoreItemView;
import epic.mychart.android.library.appointments.Views.MessageItemView;
import epic.mychart.android.library.appointments.Views.PastAppointmentItemView;
import epic.mychart.android.library.appointments.Views.StandAloneOfferView;
import epic.mychart.android.library.appointments.Views.UpcomingAppointmentItemView;
import epic.mychart.android.library.appointments.Views.VisitGuideItemView;
import epic.mychart.android.library.shared.Views.SectionHeaderView;

/**
 * The kinds of rows of the appointments list: each has its view model type and the view class
 * that shows it (created with its one-Context constructor).
 */
public enum AppointmentRowType {
    /**
     * Has no item class, so typeForItemViewModel never returns SECTION_HEADER; header rows have to
     * get their type another way.
     */
    SECTION_HEADER(0, SectionHeaderView.class, null),
    FOOTER_SPACER(1, FooterSpacerItemView.class, CountItem.class),
    IN_PROGRESS(2, UpcomingAppointmentItemView.class, AppointmentCheckInItem.class),
    FUTURE(3, FutureAppointmentItemView.class, FutureAppointmentItem.class),
    PAST(4, PastAppointmentItemView.class, PastAppointmentItem.class),
    OFFER(5, StandAloneOfferView.class, WaitListEntryViewModel.class),
    VISIT_GUIDE(6, VisitGuideItemView.class, VisitGuideRow.class),
    MORE(7, LoadMoreItemView.class, MoreAppointmentsItem.class),
    /**
     * Shares LoadMoreItemView with MORE; the two kinds differ only by item class.
     */
    LOADING(8, LoadMoreItemView.class, CountryClickHandler.class),
    MESSAGE(9, MessageItemView.class, TitleProvider.class),
    /**
     * Shares MessageItemView with MESSAGE, told apart by WaitListEntryItem.
     */
    WAIT_LIST_ENTRY(10, MessageItemView.class, WaitListEntryItem.class);

    /**
     * Values run from 0 to 10 with no gaps or repeats, so each int names at most one kind.
     */
    private final int value;
    private final Class<? extends View> viewClass;
    @Nullable
    private final Class<? extends AppointmentMarker> itemClass;

    AppointmentRowType(int value, Class<? extends View> viewClass, @Nullable Class<? extends AppointmentMarker> itemClass) {
        this.value = value;
        this.viewClass = viewClass;
        this.itemClass = itemClass;
    }

    public int intValue() {
        return value;
    }

    public Class<? extends View> getViewClass() {
        return viewClass;
    }

    @Nullable
    public static AppointmentRowType get(int value) {
        // A linear scan over the kinds; an int outside 0 to 10 gives null.
        for (AppointmentRowType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    @Nullable
    public static AppointmentRowType typeForItemViewModel(AppointmentMarker item) {
        // Checks kinds in declaration order and returns the first match, so an item that is an
        // instance of two item classes gets the earlier kind. A null item matches nothing, since
        // isInstance(null) is false, and gives null.
        for (AppointmentRowType type : values()) {
            if (type.itemClass != null && type.itemClass.isInstance(item)) {
                return type;
            }
        }
        return null;
    }
}
