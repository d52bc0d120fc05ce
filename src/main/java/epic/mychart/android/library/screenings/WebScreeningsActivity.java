/*
 * Web view activity that starts a "screeningdetails" session with the parameters carried in its
 * intent and titles the screen by screening type. setupFromIntent reads the "type" parameter to
 * pick the title, and initLoadingContainer then applies it, so setupFromIntent has to run first.
 * Back navigation walks the web history before it falls back to the popup check. Logout reports
 * RESULT_OK to the caller before the base logout runs.
 */
package epic.mychart.android.library.screenings;

import android.app.Activity;
import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.healthsummary.Screening;
import epic.mychart.android.library.webapp.Parameter;

import java.util.List;

/**
 * An activity that displays WebScreenings information in a WebView.
 */
public class WebScreeningsActivity extends JavaScriptWebViewActivity {
    /**
     * Gets the appropriate webpage title for the specified type.
     */
    private String getTitleForType(int type) {
        Screening.ScreeningType screeningType = Screening.ScreeningType.getEnum(type);
        String title;
        switch (screeningType) {
            case TB:
                title = getString(R.string.wp_screening_title_tb);
                break;
            case Immunizations:
                title = getString(R.string.wp_screening_title_immhx);
                break;
            // Any screening type other than TB or Immunizations gets an empty title.
            default:
                title = "";
                break;
        }
        return title;
    }

    @Override
    public void logout() {
        setResult(Activity.RESULT_OK);
        super.logout();
    }

    @Override
    protected void goBackOrExit() {
        if (webView.canGoBack()) {
            webView.goBack();
            // Navigating back inside the page resets the handled flag instead of leaving the
            // activity.
            backPressHandled.set(false);
        } else {
            checkPopupPresent();
        }
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        sessionType = 1;
        loadingContainer = findViewById(R.id.Loading_Container);
        title = "";

        // Extract the necessary intent info
        if (intent != null) {
            List<Parameter> extraParams = intent.getParcelableArrayListExtra("ExtraParameters");
            // Every "type" parameter is parsed, so if there are several the last one wins; a
            // non-numeric value throws NumberFormatException.
            for (Parameter p : extraParams) {
                if (p != null && "type".equals(p.getName())) {
                    title = getTitleForType(Integer.parseInt(p.getValue()));
                }
            }
            startSession("screeningdetails", extraParams, true);
        }
    }

    @Override
    protected void initLoadingContainer() {
        // Relies on processIntent having set title first.
        setTitle(title);
    }
}
