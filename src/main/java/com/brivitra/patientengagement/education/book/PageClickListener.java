/*
 * Turns a tap on a table-of-contents page cell into a page selection, calling the page select
 * listener with the page key captured when the cell was bound.
 */
package com.brivitra.patientengagement.education.book;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Listener that forwards clicks to the
 * page select listener.
 */
class PageClickListener implements View.OnClickListener {

    final TableOfContentsFragment.PageRow.PageViewHolder holder;
    final WeakReference<TableOfContentsFragment.PageSelectListener> callbackRef;
    final String pageId;

    PageClickListener(TableOfContentsFragment.PageRow.PageViewHolder holder, WeakReference<TableOfContentsFragment.PageSelectListener> callbackRef, String pageId) {
        this.holder = holder;
        this.callbackRef = callbackRef;
        this.pageId = pageId;
    }

    @Override
    public void onClick(View view) {
        // The listener is held weakly, so once it has been collected the tap does nothing.
        TableOfContentsFragment.PageSelectListener callback = callbackRef.get();
        if (callback != null) {
            callback.onPageSelected(pageId);
        }
    }
}
