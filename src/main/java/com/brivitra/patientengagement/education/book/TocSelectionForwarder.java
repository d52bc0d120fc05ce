package com.brivitra.patientengagement.education.book;

/**
 * Forwards events to the Listener
 * if the listener exists.
 */
class TocSelectionForwarder implements TableOfContentsFragment.PageSelectListener {

    final TableOfContentsFragment toc;
    TocSelectionForwarder(TableOfContentsFragment toc) {
        this.toc = toc;
    }

    @Override
    public void onPageSelected(String pageId) {
        // The host is looked up in onCreateView, so clicks that arrive before then, or with no
        // host, are ignored.
        if (toc.listener != null) {
            toc.listener.openPage(pageId);
        }
    }
}
