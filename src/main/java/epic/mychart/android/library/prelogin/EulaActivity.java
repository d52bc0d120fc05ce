/*
 * Shows the end-user license agreement before login. initialize inflates the layout, builds the
 * agreement as HTML from fifteen titled sections of string resources, and loads it into a WebView.
 * It also wires the accept button to EulaAcceptClickListener and applies branding colours for
 * branded apps that are not on a custom phonebook server. The base activity's data hooks stay
 * empty because all content is local.
 */
package epic.mychart.android.library.prelogin;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.BrandingTheme;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * Handles the EULA
 */
public class EulaActivity extends PreLoginMyChartActivity {
    // Appends the html version of a paragraph to the string builder
    private void appendParagraph(final StringBuilder builder, final int textId, final String openTag, final String closeTag) {
        // This is identical to appendHeading; the markup produced depends only on the open and
        // close tags the caller passes in.
        builder.append(openTag);
        builder.append(getString(textId));
        builder.append(closeTag);
    }

    // Appends the html version of a heading to the string builder
    private void appendHeading(final StringBuilder builder, final int textId, final String openTag, final String closeTag) {
        builder.append(openTag);
        builder.append(getString(textId));
        builder.append(closeTag);
    }

    // Builds the actual eula text in html.
    // if styled is true it will add styling to h1, h2, and paragraphs.
    private String buildEulaHtml(final boolean styled) {
        StringBuilder textBuilder = new StringBuilder();
        // The unstyled defaults give plain text. The title and each paragraph end with a newline,
        // and each section heading is wrapped in newlines, so heading "Terms" becomes "\nTerms\n"
        // with a blank line above it.
        String p = "";  // paragraph
        String pe = "\n"; // paragraph ending
        String h1 = ""; // heading 1 - first title
        String h1e = "\n"; // title 1 ending
        String h2 = "\n"; // heading 2
        String h2e = "\n"; // heading 2 ending
        if (styled) {
            // Add styling if requested.
            textBuilder.append("<style>\nh1, h2 { margin-bottom:0px; }\nh2 { margin-top:25px; text-decoration:underline; font-weight:normal; }\np { margin-top:0px; font-size:0.9em; }\nh1 { font-size:1.4em; }\nh2 { font-size:1.1em; }\n</style>\n");
            // Styled mode adds one CSS block at the start and swaps in real tags, so the same
            // heading becomes "<h2>Terms</h2>\n" and a paragraph becomes "<p>text</p>\n".
            h1 = "<h1>";
            h1e = "</h1>\n";
            h2 = "<h2>";
            h2e = "</h2>\n";
            p = "<p>";
            pe = "</p>\n";
        }

        // Add the EULA text
        appendHeading(textBuilder, R.string.eula_00, h1, h1e);
        appendParagraph(textBuilder, R.string.eula_00p01, p, pe);
        appendParagraph(textBuilder, R.string.eula_00p02, p, pe);

        appendHeading(textBuilder, R.string.eula_01, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_01p01, p, pe);
        appendParagraph(textBuilder, R.string.eula_01p02, p, pe);
        appendParagraph(textBuilder, R.string.eula_01p03, p, pe);
        appendParagraph(textBuilder, R.string.eula_01p04, p, pe);

        appendHeading(textBuilder, R.string.eula_02, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_02p01, p, pe);
        appendParagraph(textBuilder, R.string.eula_02p02, p, pe);

        appendHeading(textBuilder, R.string.eula_03, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_03p01, p, pe);
        appendParagraph(textBuilder, R.string.eula_03p02, p, pe);
        appendParagraph(textBuilder, R.string.eula_03p03, p, pe);

        appendHeading(textBuilder, R.string.eula_04, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_04p01, p, pe);
        appendParagraph(textBuilder, R.string.eula_04p02, p, pe);
        appendParagraph(textBuilder, R.string.eula_04p03, p, pe);
        appendParagraph(textBuilder, R.string.eula_04p04, p, pe);
        appendParagraph(textBuilder, R.string.eula_04p05, p, pe);
        appendParagraph(textBuilder, R.string.eula_04p06, p, pe);

        appendHeading(textBuilder, R.string.eula_05, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_05p01, p, pe);
        appendParagraph(textBuilder, R.string.eula_05p02, p, pe);

        appendHeading(textBuilder, R.string.eula_06, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_06p01, p, pe);

        appendHeading(textBuilder, R.string.eula_07, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_07p01, p, pe);
        appendParagraph(textBuilder, R.string.eula_07p02, p, pe);

        appendHeading(textBuilder, R.string.eula_08, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_08p01, p, pe);
        appendParagraph(textBuilder, R.string.eula_08p02, p, pe);

        appendHeading(textBuilder, R.string.eula_09, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_09p01, p, pe);

        appendHeading(textBuilder, R.string.eula_10, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_10p01, p, pe);
        appendParagraph(textBuilder, R.string.eula_10p02, p, pe);

        appendHeading(textBuilder, R.string.eula_11, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_11p01, p, pe);
        appendParagraph(textBuilder, R.string.eula_11p02, p, pe);

        appendHeading(textBuilder, R.string.eula_12, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_12p01, p, pe);

        appendHeading(textBuilder, R.string.eula_13, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_13p01, p, pe);

        appendHeading(textBuilder, R.string.eula_14, h2, h2e);
        appendParagraph(textBuilder, R.string.eula_14p01, p, pe);

        // All text is read with getString, so the result follows the current locale's resources.
        return textBuilder.toString();
    }

    /**
     * Set up the view items as necessary.
     */
    @Override
    protected void initialize() {
        // setContentView must run first, or findViewById has no layout to search for the WebView
        // and the button.
        setContentView(R.layout.wp_eula);

        WebView v = findViewById(R.id.EULA_Text);
        // If the layout has no such view, this step is skipped instead of crashing.
        if (v != null) {
            // Set the android styled text.
            String eulaText = buildEulaHtml(true);
            // Only the styled variant is used here. With a null base URL, relative links in the
            // text have no origin to resolve against.
            v.loadDataWithBaseURL(null, TextHelper.wrapInHtml(getApplicationContext(), eulaText), "text/html", "UTF-8", null);
        }

        View button = findViewById(R.id.EULA_Accept);
        if (button != null) {
            button.setOnClickListener(new EulaAcceptClickListener(this));
        }

        // Apply branding
        if (MyChartManager.isBrandedApp() && WebServer.getServerType() != WebServer.ServerType.CUSTOM_SERVER_PHONEBOOK) {
            BrandingTheme theme = new BrandingTheme(this, WebServer.getCurrentServer(this));
            BrandedViewUtil.setStatusBarColor(this, theme.getStatusBarColor());
            // getSupportActionBar can return null when the theme has no action bar; then only the
            // status bar is coloured.
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setBackgroundDrawable(new ColorDrawable(theme.getActionBarColor()));
            }
        }
    }

    /**
     * This activity shows the terms before any login, so every data hook below is a
     * no-op or returns false or null.
     */
    @Override
    protected void displayData() {
        // Do nothing
    }

    /**
     * There is nothing to fetch, because initialize reads all content from string resources.
     */
    @Override
    protected void loadData() {
        // Do nothing
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void saveState(Bundle bundle) {

    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        // There is never retained state: createHostState returns null, so this always reports that
        // nothing was restored.
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected void restoreData(Bundle bundle) {

    }

    @Override
    protected Object createHostState() {
        return null;
    }
}
