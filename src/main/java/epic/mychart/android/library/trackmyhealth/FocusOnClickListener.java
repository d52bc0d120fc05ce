package epic.mychart.android.library.trackmyhealth;

import android.view.View;
import android.widget.EditText;

/**
 * Used when adding readings, giving the correct behavior to the list view item.
 */
class FocusOnClickListener implements View.OnClickListener {
    /**
     * The owner's flowsheet decides whether the keyboard is raised.
     */
    final AddFlowsheetReadingsFragment      owner;
    final EditText                          textField;

    FocusOnClickListener(AddFlowsheetReadingsFragment fragment, EditText editText) {
        owner = fragment;
        textField = editText;
    }

    @Override
    public void onClick(View view) {
        textField.requestFocus();

        //Only for flowsheets that are not day entry
        if(!owner.flowsheet.isDayEntry()) {
            //Runs after a short delay
            textField.postDelayed(new KeyboardFocusRunnable(this), 500L);
        }
    }
}
