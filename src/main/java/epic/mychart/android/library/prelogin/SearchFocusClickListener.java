/*
 * Click handler that focuses the activity's search box and asks the input method manager to show
 * the soft keyboard for it; focus is requested first because the keyboard is shown for that view.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A click listener that will focus the search text input.
 */
class SearchFocusClickListener implements View.OnClickListener {
    final WebServerListActivity activity;

    SearchFocusClickListener(WebServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchBox.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(activity.searchBox, InputMethodManager.SHOW_IMPLICIT);
    }
}
