/*
 * Keeps the four observables of AppointmentListItem and the setters that subclasses use to fill
 * them. The title and message are also held in fields, so each setter can publish a new
 * DetailLabel with both texts. The accessory follows the button: setButton shows it, clearButton
 * hides it, and showLoading replaces it with the loading indicator. clearItems and resetItems
 * bring the button back when one is set.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;

/**
 * Base of the detail items made of a title, one detail text and one action button (check-in,
 * confirmation, copay, wait list, visit guide, custom features).
 */
public abstract class BaseConfirmationViewModel implements AppointmentListItem {
    /**
     * Nothing in this class sets it true; resetItems sets it back to false.
     */
    private final PEChangeObservable<Boolean> completeState = new PEChangeObservable<>(false);
    private final PEChangeObservable<DetailLabel> detailLabel = new PEChangeObservable<>(null);
    private final PEChangeObservable<UnreadIndicatorModel> actionButton = new PEChangeObservable<>(null);
    private final PEChangeObservable<Accessory> accessory = new PEChangeObservable<>(null);

    /**
     * Kept so that setTitle and setMessage can each rebuild the label with the other's current
     * text.
     */
    private TextSource title;
    private TextSource message;

    @Override
    public PEChangeObservable<Boolean> getCompleteState() {
        return completeState;
    }

    @Override
    public PEChangeObservable<DetailLabel> getDetailLabel() {
        return detailLabel;
    }

    @Override
    public PEChangeObservable<UnreadIndicatorModel> getActionButton() {
        return actionButton;
    }

    @Override
    public PEChangeObservable<Accessory> getAccessory() {
        return accessory;
    }

    public void setTitle(TextSource title) {
        this.title = title;
        // The message is still null here if setMessage has not run, so the label carries the title
        // alone.
        detailLabel.setValue(new DetailLabel(title, message));
    }

    public void setMessage(TextSource message) {
        this.message = message;
        detailLabel.setValue(new DetailLabel(title, message));
    }

    /**
     * Sets the action button and shows it.
     */
    public void setButton(UnreadIndicatorModel button) {
        actionButton.setValue(button);
        // A null button still sets the accessory to ACTION_BUTTON, while clearItems and resetItems
        // choose null in that case.
        showActionButton();
    }

    /**
     * Removes the detail text; the title stays.
     */
    public void clearText() {
        setMessage(null);
    }

    public void clearButton() {
        actionButton.setValue(null);
        hideActionButton();
    }

    /**
     * Ends a loading state: the accessory area shows the action button again, if there is one. The
     * title, text and button stay (the wait list item clears it right after building them).
     */
    public void clearItems() {
        // Example: after showLoading with a button set, the accessory goes back to ACTION_BUTTON;
        // with no button it goes to null.
        accessory.setValue(actionButton.getValue() == null ? null : Accessory.ACTION_BUTTON);
    }

    /**
     * Puts the accessory area back to its first state: no check mark, no loading indicator.
     */
    public void resetItems() {
        // Unlike clearItems, this also removes the check mark.
        completeState.setValue(false);
        accessory.setValue(actionButton.getValue() == null ? null : Accessory.ACTION_BUTTON);
    }

    public void showActionButton() {
        accessory.setValue(Accessory.ACTION_BUTTON);
    }

    public void hideActionButton() {
        accessory.setValue(null);
    }

    public void showLoading() {
        accessory.setValue(Accessory.LOADING);
    }
}
