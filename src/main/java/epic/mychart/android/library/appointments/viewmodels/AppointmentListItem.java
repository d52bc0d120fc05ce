/*
 * Describes a detail row as four observables that its view reads: the complete flag, the header
 * and detail text, the button model and which accessory shows. BaseConfirmationViewModel holds
 * these for its subclasses and offers setters to fill them.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;

/**
 * A detail item of the appointment details screen shown by a FutureDetailItemView: a header and
 * a detail text, and on the right either an action button, a loading indicator or a check mark.
 */
public interface AppointmentListItem {

    /**
     * What the accessory area of the item shows; null shows nothing.
     */
    enum Accessory {
        ACTION_BUTTON,
        /**
         * Set by showLoading in BaseConfirmationViewModel; clearItems or resetItems there bring
         * the button back.
         */
        LOADING
    }

    /**
     * The header and detail text of an item.
     */
    final class DetailLabel {
        public final TextSource title;
        public final TextSource message;

        /**
         * Either text may be null, for example after clearText, which keeps the title and drops
         * the message.
         */
        public DetailLabel(TextSource title, TextSource message) {
            this.title = title;
            this.message = message;
        }
    }

    /**
     * True when the item's action is done and a check mark replaces the button.
     */
    PEChangeObservable<Boolean> getCompleteState();

    /**
     * A new DetailLabel is set whenever the title or the message changes, so observers always get
     * both texts together.
     */
    PEChangeObservable<DetailLabel> getDetailLabel();

    /**
     * The label and icon of the action button.
     */
    PEChangeObservable<UnreadIndicatorModel> getActionButton();

    PEChangeObservable<Accessory> getAccessory();
}
