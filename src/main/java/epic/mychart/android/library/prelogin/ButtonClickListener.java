package epic.mychart.android.library.prelogin;

import android.view.View;

/**
 * Click listener on the login page that opens the organization picker.
 */
class ButtonClickListener implements View.OnClickListener {

    final LoginActivity activity;
    ButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This opens the organization picker on the hosting login activity.
        activity.openOrgPicker();
    }
}
