/*
 * Reports a failed load to the client's listener when a page's 20-second timer fires.
 */
package com.brivitra.patientengagement.education.webview;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {

    final ExternalWebViewClient client;

    TimeoutTask(ExternalWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.listener.onLoadFailed();
    }
}
