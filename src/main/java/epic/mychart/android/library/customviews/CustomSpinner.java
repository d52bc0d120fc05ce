/*
 * Spinner that tracks whether its popup is open and reports the change. performClick marks the
 * popup open and calls onOpened before the normal click runs. notifyPopupDismissed clears the flag
 * and calls onDismissed, but nothing in this class calls it. setSelection also passes every
 * position to a separate listener, even when the position is unchanged.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner
{
    AdapterView.OnItemSelectedListener itemSelectedListener;
    /**
     * Stays true until notifyPopupDismissed is called.
     */
    private boolean popupOpen = false;

    /**
     * Listener for spinner events.
     */
    public interface SpinnerEventsListener
    {
        /**
         * Used to notify that a list is open.
         */
        void onOpened();

        /**
         * Used to notify that a list has been dismissed.
         */
        void onDismissed();
    }

    SpinnerEventsListener spinnerEventsListener;

    public CustomSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void notifyPopupDismissed()
    {
        popupOpen = false;
        if (spinnerEventsListener != null)
        {
            spinnerEventsListener.onDismissed();
        }
    }

    public boolean isPopupOpen()
    {
        return popupOpen;
    }

    @Override
    public boolean performClick()
    {
        popupOpen = true;
        if (spinnerEventsListener != null)
        {
            spinnerEventsListener.onOpened();
        }
        return super.performClick();
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener)
    {
        itemSelectedListener = listener;
    }

    @Override
    public void setSelection(int position)
    {
        super.setSelection(position);
        // Notify the listener even if the position did not change.
        if (itemSelectedListener != null)
        {
            // The parent and item views are passed as null and the id as 0, so the listener can
            // rely only on the position.
            itemSelectedListener.onItemSelected(null, null, position, 0);
        }
    }

    public void setSpinnerEventsListener(SpinnerEventsListener onSpinnerEventsListener)
    {
        this.spinnerEventsListener = onSpinnerEventsListener;
    }
}
