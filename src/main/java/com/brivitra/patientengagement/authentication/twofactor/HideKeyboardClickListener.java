/*
 * Click handler that hides the soft keyboard for the clicked view's window and then asks the
 * fragment to send the code.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {

    final TwoFactorAuthenticationFragment fragment;

    HideKeyboardClickListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // getActivity() is null while the fragment is detached; the keyboard step is skipped then,
        // but sendCode still runs.
        if (fragment.getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        fragment.sendCode();
    }

}
