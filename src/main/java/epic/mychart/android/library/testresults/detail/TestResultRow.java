/*
 * Base class for every row of the test result detail screen. It holds the piece of data the row
 * shows and an optional section listener. Subclasses decide whether they have a title, what it
 * says, whether they are visible and how their content view is built. getView calls createView
 * and, for titled rows, places the content under a TestResultDetailSectionHeader wired to the
 * listener.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailSectionHeader;

/**
 * One row of the test result detail screen, built from a piece of the result. A row with a title
 * is shown under a section header that reports taps to the section listener.
 */
public abstract class TestResultRow<T> {
    protected final T detail;
    private final TestResultSectionListener sectionListener;

    /**
     * Rows built this way have a null section listener, and that null is handed on to their
     * section header.
     */
    public TestResultRow(T detail) {
        this(detail, null);
    }

    public TestResultRow(T detail, TestResultSectionListener listener) {
        this.detail = detail;
        this.sectionListener = listener;
    }

    public abstract boolean hasTitle();

    public abstract String getTitle(Context context);

    public abstract boolean isVisible();

    protected abstract View createView(Context context);

    protected TestResultSectionListener getSectionListener() {
        return sectionListener;
    }

    /**
     * The row's view, under its section header when it has a title.
     */
    public View getView(Context context) {
        // The content is built before the title check, so createView runs for untitled rows too,
        // and again on every call to getView.
        View content = createView(context);
        if (!hasTitle()) {
            return content;
        }
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        TestResultDetailSectionHeader header = new TestResultDetailSectionHeader(context, sectionListener);
        header.setHeaderText(getTitle(context), false);
        section.addView(header);
        section.addView(content);
        return section;
    }
}
