/*
 * Copies the button's label text from its observable TextSource each time that source changes. A
 * null source or a missing context sets the label to null, which clears it.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * The text listener that keeps the StartVideoButton text up-to-date.
 */
class StartVideoButtonTextListener implements IPEChangeEventListener<StartVideoButton, TextSource>
{
    final StartVideoButton button;

    StartVideoButtonTextListener(StartVideoButton button)
    {
        this.button = button;
    }

    @Override
    public void onChanged(StartVideoButton observable, TextSource oldValue, TextSource newValue)
    {
        // The TextSource is resolved against the view's context, so the label follows the
        // context's resources.
        String text = ((newValue == null) || (observable.getContext() == null)) ? null : newValue.getString(observable.getContext());
        observable.label.setText(text);
    }
}
