/*
 * Forwards a click on whichever view it is attached to into the header fragment's openProblems
 * call.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {

    final NowHeaderFragment m_headerFragment;

    HeaderClickListener(NowHeaderFragment fragment) {
        m_headerFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        m_headerFragment.openProblems();
    }
}
