/*
 * Reports the tapped item index and the given view to SingleChoiceSelector.onChosen, then
 * dismisses the dialog, so the choice is delivered before the dialog closes.
 */
package epic.mychart.android.library.customviews;

import android.content.DialogInterface;
import android.view.View;

/**
 * Hands the item chosen in a selector's dialog back to the selector and closes the dialog.
 */
class ChoiceListener implements DialogInterface.OnClickListener
{
    final SingleChoiceSelector<?> selector;
    final View view;

    ChoiceListener(SingleChoiceSelector<?> selector, View view)
    {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        selector.onChosen(which, view);
        dialog.dismiss();
    }
}
