package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the owner's focusView and then asks for the soft keyboard on it.
 */
class ShowKeyboardRunnable implements Runnable {
    final AddFlowsheetReadingsFragment owner;

    ShowKeyboardRunnable(AddFlowsheetReadingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.focusView.requestFocus();
        InputMethodManager imm = (InputMethodManager) owner.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT lets the system decide whether the keyboard actually appears.
        imm.showSoftInput(owner.focusView, InputMethodManager.SHOW_IMPLICIT);

    }
}
