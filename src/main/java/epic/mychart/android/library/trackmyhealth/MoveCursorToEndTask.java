/*
 * Places the cursor after the field's last character. ReadingFocusListener posts this task so it
 * runs after focus handling finishes.
 */
package epic.mychart.android.library.trackmyhealth;

import android.widget.EditText;

class MoveCursorToEndTask implements Runnable {

    final ReadingFocusListener listener;

    MoveCursorToEndTask(ReadingFocusListener l) {
        listener = l;
    }

    @Override
    public void run() {
        EditText editText = listener.valueField;
        editText.setSelection(editText.getText().length());
    }
}
