/*
 * Shows a fixed message as a long toast, in the upcoming visit cell's context, whenever the
 * listened view is clicked.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.view.View;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;

class ShowToastClickListener implements View.OnClickListener {
    final UpcomingVisitFeedCell cell;
    final String message;
    ShowToastClickListener(UpcomingVisitFeedCell cell, String message) {
        this.cell = cell;
        this.message = message;
    }
    @Override
    public void onClick(View view) {
        // A new toast is built on every click.
        ToastUtil.makeText(cell.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
