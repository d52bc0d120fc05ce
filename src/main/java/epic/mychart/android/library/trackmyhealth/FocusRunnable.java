/*
 * Moves input focus to the add-readings fragment's date row when run, reading dateRow at run time
 * rather than at construction.
 */
package epic.mychart.android.library.trackmyhealth;

/* package */ class FocusRunnable implements Runnable {
    final AddFlowsheetReadingsFragment owner;

    /* package */ FocusRunnable(AddFlowsheetReadingsFragment owner) {
        this.owner = owner;
    }

    @Override public void run() {
        owner.dateRow.requestFocus();
    }
}
