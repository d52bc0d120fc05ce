// Stand-in for what the device has and the host lacks: it is no part of the app.
package stubs.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the device's WebView engine in one respect: a WebView hands the frame its layout
 * gives it to the engine, which sets it on the view; the host's engine is empty, so every WebView
 * kept a size of 0 whatever its layout. Here the view takes its frame as any view does.
 * src/test/resources/robolectric.properties registers it for every run, the start's included.
 */
@Implements(WebView.class)
public class ShadowDeviceWebView extends ShadowWebView {
    @RealObject
    private WebView webView;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewFrame.class, webView).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
