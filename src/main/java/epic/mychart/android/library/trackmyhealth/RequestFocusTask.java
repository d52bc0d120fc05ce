/*
 * Returns focus to the listener's field; it is posted after a rejected numeric value so entry
 * resumes there.
 */
package epic.mychart.android.library.trackmyhealth;

class RequestFocusTask implements Runnable {

    final ReadingFocusListener listener;

    RequestFocusTask(ReadingFocusListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.valueField.requestFocus();
    }
}
