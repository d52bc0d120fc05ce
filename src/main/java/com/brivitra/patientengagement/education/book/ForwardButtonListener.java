/*
 * Click listener that calls showNextPage on the book fragment it was built with, on every click,
 * and keeps no state of its own.
 */
package com.brivitra.patientengagement.education.book;

import android.view.View;

/**
 * Goes to the next page.
 */
class ForwardButtonListener implements View.OnClickListener {
    final BookFragment fragment;

    ForwardButtonListener(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showNextPage();
    }
}
