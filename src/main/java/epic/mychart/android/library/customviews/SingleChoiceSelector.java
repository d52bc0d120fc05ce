/*
 * Keeps a list of items and the index of the chosen one, shows the chosen item's text in a
 * TextView, and offers the whole list in a single-choice AlertDialog. setItems fills the list,
 * show builds the dialog labels from each item's String.valueOf, and the dialog's ChoiceListener
 * calls onChosen, which selects the item and then notifies the click listener. Until an item is
 * chosen the view keeps the prompt set by the constructor.
 */
package epic.mychart.android.library.customviews;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A text view that shows the chosen item of a list; the list is picked from in a single-choice
 * dialog.
 */
public class SingleChoiceSelector<T>
{
    private final TextView textView;
    private final List<T> items = new ArrayList<>();
    /**
     * -1 means nothing is chosen; it is passed straight to the dialog as the checked item, so the
     * dialog opens with no row checked.
     */
    private int selectedIndex = -1;
    private View.OnClickListener clickListener;

    public SingleChoiceSelector(TextView textView, int promptResId)
    {
        this.textView = textView;
        textView.setText(promptResId);
    }

    public TextView getTextView()
    {
        return textView;
    }

    public void setItems(List<T> items)
    {
        // Copies the caller's list, so later changes to that list are not seen here.
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Called with the text view when an item is chosen in the dialog.
     */
    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Selects the item at the index and shows it; an index outside the list is ignored.
     */
    public void select(int index)
    {
        // For example, with three items select(3) or select(-1) leaves both the index and the
        // shown text unchanged.
        if (index < 0 || index >= items.size())
        {
            return;
        }
        selectedIndex = index;
        textView.setText(String.valueOf(items.get(index)));
    }

    public void show(Activity activity, View view)
    {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++)
        {
            labels[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, selectedIndex, new ChoiceListener(this, view))
                .show();
    }

    /**
     * select runs before the listener, so getSelectedIndex already reports the new choice inside
     * onClick; the listener receives the view that was passed to show.
     */
    void onChosen(int index, View view)
    {
        select(index);
        if (clickListener != null)
        {
            clickListener.onClick(view);
        }
    }
}
