/*
 * Lets a decoration map positions to sections, check stickiness, fetch and bind a header view, and
 * report or clear the drawn header.
 */
package com.brivitra.patientengagement.core.ui.stickyheader;

import android.content.Context;
import android.view.View;

interface IStickyHeaderDelegate {
    boolean isSticky(int sectionIndex);
    int getSectionForPosition(int position);

    View getHeaderView(Context context, int sectionIndex);
    void bindHeader(View headerView, int sectionIndex);
    void recordHeaderDrawn(int sectionIndex, int height, View headerView);
    void clearHeader();
}
