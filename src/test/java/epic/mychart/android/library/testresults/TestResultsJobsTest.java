/*
 * Opens the test results list from the logged-in home and checks its order, the detail contents,
 * the inline education, the scan viewer and an external result's notice. Each test builds the list
 * intent with makeTestResultsListIntent from the current screen, then presses items by their
 * visible titles. The assertions compare the driver's texts and screen class names.
 */
package epic.mychart.android.library.testresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.api.testresults.WPAPITestResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Test results run from the start against the server replacement: the list, loaded a page at a
 * time, and a result's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TestResultsJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void listLoadsEveryPageNewestFirst() {
        app.open(WPAPITestResults.makeTestResultsListIntent(app.screen()));
        // The server hands out two results a page; the last one comes only with the second page.
        app.scrollTo("Basic metabolic panel");
        int lipids = app.texts().indexOf("Lipid panel");
        int xray = app.texts().indexOf("Chest X-ray");
        int metabolic = app.texts().indexOf("Basic metabolic panel");
        // Order is judged by position in the visible texts. lipids >= 0 proves the first title is
        // there, and the strict chain proves the order. A missing later title gives -1 and breaks
        // the chain.
        assertTrue(app.texts().toString(), lipids >= 0 && lipids < xray && xray < metabolic);
    }

    @Test
    public void detailShowsComponentsAndTheProvidersNote() {
        app.open(WPAPITestResults.makeTestResultsListIntent(app.screen())).press("Lipid panel");
        assertEquals("TestResultDetailActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("Total cholesterol\u00A0mg/dL")); // name and unit in one label
        assertTrue(app.texts().toString(), app.texts().contains("Let's talk about diet at your next visit."));
        // A count of exactly 1 catches the impression being shown twice, which contains alone
        // would let pass.
        assertEquals(app.texts().toString(), 1, Collections.frequency(app.texts(), "Cholesterol is a little high.")); // the impression, once
    }

    @Test
    public void theResultsNameOpensItsInlineEducation() {
        // Lipid panel is pressed twice: first the row in the list, then the result's name on the
        // detail screen.
        app.open(WPAPITestResults.makeTestResultsListIntent(app.screen())).press("Lipid panel").press("Lipid panel");
        assertEquals("ComponentActivity", app.screen().getClass().getSimpleName());
        // The education page of the result's order record, inside the app.
        assertTrue(app.webPage(), app.webPage().contains("/education.asp?") && app.webPage().contains("record=ORD+LAB3"));
    }

    @Test
    public void detailOpensTheResultsScan() {
        app.open(WPAPITestResults.makeTestResultsListIntent(app.screen())).press("Chest X-ray");
        assertTrue(app.texts().toString(), app.texts().contains("Both lungs are clear. The heart is of normal size."));
        // The scan row is found by its prefix because the rest of its text varies. If no row
        // matches, the placeholder text names the failure.
        String scan = app.texts().stream().filter(text -> text.startsWith("Scanned on")).findFirst().orElse("no scan row");
        app.press(scan);
        assertEquals("PdfViewerActivity", app.screen().getClass().getSimpleName());
    }

    /** alex's result from Hillcrest Medical Center: its row's external icon names the organisation, the row opens its detail. */
    @Test
    public void anExternalResultsIconNamesItsOrganisation() {
        app.open(WPAPITestResults.makeTestResultsListIntent(app.screen())).scrollTo("Thyroid panel");
        RecyclerView list = app.view(RecyclerView.class);
        View icon = null;
        // Only rows currently bound are children of the RecyclerView, which is why scrollTo runs
        // first. The loop keeps going after a match, so the last matching row wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.wp_testresultslistitem_title);
            if (title != null && "Thyroid panel".contentEquals(title.getText())) {
                icon = list.getChildAt(i).findViewById(R.id.wp_external_data_icon);
            }
        }
        // icon is checked for null inside the assert, so a missing icon fails with the shown text
        // instead of throwing. A height above zero shows it was laid out.
        assertTrue(app.shown(), icon != null && icon.isShown() && icon.getHeight() > 0);
        icon.performClick();
        // The organisation and the notice are joined by a newline, so both must sit in one text
        // view to match.
        assertTrue(app.idle().shown(), app.texts().contains("Hillcrest Medical Center\nInformation may be out of date or missing"));
        app.tap("OK").press("Thyroid panel");
        assertTrue(app.shown(), app.texts().contains("This information was received from Hillcrest Medical Center and may not be complete."));
    }
}
