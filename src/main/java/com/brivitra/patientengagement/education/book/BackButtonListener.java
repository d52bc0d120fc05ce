/*
 * Click listener that calls showPreviousPage on the book fragment it was built with, on every
 * click, and keeps no state of its own.
 */
package com.brivitra.patientengagement.education.book;

import android.view.View;

/**
 * Goes to the previous page.
 */
class BackButtonListener implements View.OnClickListener {
    final BookFragment fragment;

    BackButtonListener(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPreviousPage();
    }
}
