/*
 * Close callback for ExternalWebViewFragment that reloads the MyChartWebViewFragment passed at
 * construction, so the page shown before leaving loads again.
 */
package com.brivitra.patientengagement.education.book;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.education.webview.ExternalWebViewFragment;

/**
 * Reloads the book's page once the external page opened from it is closed.
 */
class ExternalCloseListener implements ExternalWebViewFragment.CloseListener {
    final BookFragment.BookWebViewManager manager;
    final MyChartWebViewFragment webViewFragment;

    ExternalCloseListener(BookFragment.BookWebViewManager manager, MyChartWebViewFragment webViewFragment) {
        this.manager = manager;
        this.webViewFragment = webViewFragment;
    }

    @Override
    public void onClose() {
        // Reloads on every close; nothing here checks whether the external page changed anything.
        webViewFragment.reload();
    }
}
