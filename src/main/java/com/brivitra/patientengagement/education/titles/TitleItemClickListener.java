/*
 * Click handler that passes the Title captured at bind time to the TitleClickListener given by the
 * adapter.
 */
package com.brivitra.patientengagement.education.titles;

import android.view.View;

import com.brivitra.patientengagement.education.models.Title;

class TitleItemClickListener implements View.OnClickListener
{
    final Title title;
    final TitleViewHolder viewHolder;
    final TitleListAdapter.TitleClickListener selectionListener;

    TitleItemClickListener( TitleViewHolder holder, TitleListAdapter.TitleClickListener listener, Title title )
    {
        this.viewHolder = holder;
        this.selectionListener = listener;
        this.title = title;
    }

    @Override
    public void onClick( View v )
    {
        // Sends the bound title, not the clicked view, so the receiver knows which title was
        // chosen.
        selectionListener.onTitleClick( title );
    }
}
