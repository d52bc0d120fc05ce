package com.brivitra.patientengagement.infectioncontrol.views;

import android.view.View;

/**
 * Toggles the subtext when a row is clicked
 */
class StatusDetailRowClickListener implements View.OnClickListener {
    /**
     * Row whose subtext this listener expands or collapses.
     */
    final StatusDetailRow row;

    StatusDetailRowClickListener(StatusDetailRow row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // Toggles only; no accessibility event is sent.
        this.row.toggleSubtext();
    }

}
