/*
 * Opens a URL when a dialog button is pressed and then closes the launcher activity. Its launcher
 * dialog uses it for the positive button, so confirming leaves the app for the URL and leaves no
 * launch screen behind.
 */
package epic.mychart.android.library.general;

import android.content.DialogInterface;

import com.brivitra.patientengagement.core.utilities.WebUtil;

/**
 * A custom listener for opening an url.
 */
class OpenUrlOnClickListener implements DialogInterface.OnClickListener {
    /**
     * The activity that opens the URL and is then closed.
     */
    final FDILauncherActivity activity;
    /**
     * The URL to open; it is fixed when the listener is built.
     */
    final String url;

    /**
     * Create a new listener that opens an url when clicked.
     *
     * @param activity The activity currently in use.
     * @param url The url to open on click.
     */
    OpenUrlOnClickListener(FDILauncherActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * Called when a dialog button has been clicked.
     *
     * @param dialog the dialog that was clicked will be passed into the
     *               method
     * @param which  the button that was clicked will be passed into the method
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The URL is opened before finishing, using the activity as the context for the open.
        WebUtil.openUrl(activity, url);
        activity.finish();
    }
}
