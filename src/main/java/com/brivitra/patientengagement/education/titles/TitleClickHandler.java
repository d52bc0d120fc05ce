/*
 * Click listener for one row that passes the Title captured at bind time to the adapter's
 * TitleClickListener; the clicked View itself is not used.
 */
package com.brivitra.patientengagement.education.titles;

import android.view.View;

import com.brivitra.patientengagement.education.models.Title;

class TitleClickHandler implements View.OnClickListener {

    final IncompleteTitleViewHolder holder;
    final TitleListAdapter.TitleClickListener listener;
    final Title title;

    TitleClickHandler(IncompleteTitleViewHolder holder, TitleListAdapter.TitleClickListener listener, Title title) {
        this.holder = holder;
        this.listener = listener;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // The listener is non-null here because the view holder only creates this handler when it
        // has one.
        listener.onTitleClick(title);
    }
}
