/*
 * Forwards a click on the token card's dismiss control to the fragment it was built with, which
 * reports the dismissal to its listener.
 */
package com.brivitra.patientengagement.shareeverywhere;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ShareEverywhereTokenFragment fragment;

    DismissClickListener(ShareEverywhereTokenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismissToken();
    }
}
