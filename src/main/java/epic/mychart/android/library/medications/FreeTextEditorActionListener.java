package epic.mychart.android.library.medications;

import android.os.Build;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
* A listener that handles when the user presses the "Done" button on the keyboard when they are adding a
* free text pharmacy.
*/
class FreeTextEditorActionListener implements TextView.OnEditorActionListener
{
    final PharmacyAdapter adapter;

    FreeTextEditorActionListener(PharmacyAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // If this was on the Done button or the Enter key
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)
        {
            // Mark that the text was submitted and it needs to be evaluated
            adapter.freeTextSubmitted = true;

            // Save off the text for the triggering event
            String freeText = v.getText().toString();
            // Empty text leaves the current pharmacy selection unchanged but still sets the
            // submitted flag.
            if (freeText.length() > 0)
            {
                // Make sure there is no selection and the free text gets set as one
                adapter.clearSelection();
                // On Lollipop and newer the list is redrawn so the cleared radio selection shows
                // at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    adapter.notifyDataSetChanged();
                }
                // Writing the text back keeps the field contents after the refresh.
                adapter.freeTextField.setText(freeText);
            }
        }
        // Returning false lets the default IME action, such as closing the keyboard, still run.
        return false;
    }
}
