package epic.mychart.android.library.accountsettings;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * A listener that will try password verification when the user hits the keyboard's form
 * submission button.
 */
/*package*/ class VerifyPasswordEditorActionListener implements TextView.OnEditorActionListener {
    final VerifyPasswordActivity activity;

    /*package*/ VerifyPasswordEditorActionListener(VerifyPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Every editor action triggers verification, whatever its actionId, and returning true
        // marks the event as handled.
        activity.tryVerify(view);
        return true;
    }
}
