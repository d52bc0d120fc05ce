/*
 * Gives header rows (String items) the grid's full span count and each provider row one span,
 * reading the adapter's careTeam, items and layoutManager fields directly.
 */
package com.brivitra.patientengagement.careteam.adapters;

import androidx.recyclerview.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final CareTeamAdapter adapter;

    HeaderSpanSizeLookup(CareTeamAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.careTeam != null && (adapter.items.get(position) instanceof String)
                ? adapter.layoutManager.getSpanCount() // Header
                : 1; // Provider
    }
}
