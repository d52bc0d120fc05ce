/*
 * Bridge object whose @JavascriptInterface methods the web page can call. The page either reports
 * state to optional listeners set from native code or acts on the hosting Activity. context must
 * be an Activity, because closeWindow and setOrientation cast it. Page calls made while no
 * listener is set are dropped. The WebView calls these methods on its own background thread, not
 * the main thread.
 */
package epic.mychart.android.library.webapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.TextHelper;

public class WebViewInterface
{
    //region members
    private final Context context;
    /**
     * Notified when the page calls webViewIsActive.
     */
    private WebViewActiveListener listener;
    private BooleanListener elementListener = null;
    private UriPathListener uriPathListener = null;
    /**
     * Only reported to the page through webViewDownloadEnabled; false until set from native code.
     */
    private boolean downloadEnabled = false;
    //endregion

    public interface WebViewActiveListener
    {
        void onWebViewActive();
    }

    public interface UriPathListener
    {
        void onUriPath(String path);
        void onEmptyUriPath();
    }

    public interface BooleanListener
    {
        void onTrue();
        void onFalse();
    }

    public WebViewInterface(Context context) {
        this.context = context;
    }

    public void setDownloadEnabled(boolean enabled) {
        this.downloadEnabled = enabled;
    }

    @JavascriptInterface
    public void closeWindow() {
        // Passing null skips the toast and just finishes the Activity.
        closeWindow(null);
    }

    @JavascriptInterface
    public void findElement(String result) {
        // "false", "0", "null" and "" count as not found, and anything else, such as "true", "1"
        // or "undefined", counts as found.
        if (result.equals("false") || result.equals("0") || result.equals("null") || result.equals("")) {
            if (elementListener != null) {
                elementListener.onFalse();
            }
        }
        else if (elementListener != null) {
            elementListener.onTrue();
        }
    }
    /**
    Passes the URI path reported by the page to the listener, or reports an empty path.
     */
    @JavascriptInterface
    public void getUriPath(String uriPath){
        if(StringUtils.isBlank(uriPath)){
            if (uriPathListener != null) {
                uriPathListener.onEmptyUriPath();
            }
        }
        else {
            if (uriPathListener != null) {
                uriPathListener.onUriPath(uriPath);
            }
        }
    }

    @JavascriptInterface
    public void setOrientation(String orientation) {

        // When this utility locks orientation, requests from the page are ignored.
        if(MyChartFileUtil.shouldLockOrientation(context))
            return;

        // Matching is exact, so e.g. "Landscape" falls to the default and clears any requested
        // orientation.
        switch(orientation){
            case "landscape":
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                break;
            case "portrait":
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                break;
            default:
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
        }
    }

    @JavascriptInterface
    public boolean webViewDownloadEnabled() {
        return downloadEnabled;
    }

    @JavascriptInterface
    public void webViewIsActive() {
        if (listener != null) {
            listener.onWebViewActive();
        }
    }

    public void setElementListener(BooleanListener listener) {
        this.elementListener = listener;
    }

    @JavascriptInterface
    public void closeWindow(String message) {
        if (!TextHelper.isNullOrEmpty(message)) {
            // The toast is shown before finish, so the message can still appear as the Activity
            // closes.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        ((Activity)context).finish();
    }

    public void setUriPathListener(UriPathListener listener) {
        this.uriPathListener = listener;
    }

    public void setActiveListener(WebViewActiveListener listener) {
        this.listener = listener;
    }
}
