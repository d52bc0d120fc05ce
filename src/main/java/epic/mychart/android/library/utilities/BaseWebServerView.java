/*
 * Abstract base for a ResponseListener of type T that holds a View and a WebServer, set once in
 * the constructor and exposed to subclasses as protected fields.
 */
package epic.mychart.android.library.utilities;

import android.view.View;

import epic.mychart.android.library.prelogin.WebServer;

public abstract class BaseWebServerView<T> implements ResponseListener<T> {
    protected View view;
    protected WebServer webServer;

    public BaseWebServerView(View view, WebServer webServer) {
        this.view = view;
        this.webServer = webServer;
    }
}
