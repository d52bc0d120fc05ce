/*
 * Focuses the owning click listener's text field and asks the input method manager to show the
 * soft keyboard for it, with the implicit flag rather than forcing it. The context comes from the
 * listener's own owner, which must still have one when this runs.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/* package */ class KeyboardFocusRunnable implements Runnable {
    final FocusOnClickListener owner;

    /* package */ KeyboardFocusRunnable(FocusOnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.textField.requestFocus();
        InputMethodManager imm = (InputMethodManager) owner.owner.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(owner.textField, InputMethodManager.SHOW_IMPLICIT);
    }
}
