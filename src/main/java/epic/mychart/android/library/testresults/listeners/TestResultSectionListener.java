/*
 * Implemented by whatever hosts the detail rows; TestResultRow hands it to each section header it
 * creates.
 */
package epic.mychart.android.library.testresults.listeners;

import android.view.View;

/**
 * Receives taps from the test result detail rows: a section header (plain or sticky) and a text
 * that should be shown in full.
 */
public interface TestResultSectionListener {
    void onSectionHeaderTapped(View header);

    void onTextSelected(String text);
}
