package epic.mychart.android.library.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.NamedItem;

import java.util.List;

/**
 * A quick implementation of BaseItemAdapter for building single choice lists.
 *
 * @param <T> The object type.
 */
public class SingleChoiceAdapter<T extends NamedItem> extends BaseItemAdapter<T> {

    /**
     * Uses the default single-choice row layout, whose root must be a CheckedTextView for bindView
     * to work.
     */
    public SingleChoiceAdapter(Context context, List<T> items) {
        this( context, R.layout.wp_single_choice_list_item, items );
    }

    public SingleChoiceAdapter( Context context, int rowLayoutResourceId, List<T> objects ) {
        super(context, rowLayoutResourceId, objects);
    }

    /**
     * The cast assumes the row root is a CheckedTextView, so a custom layout with any other root
     * fails here.
     */
    @Override
    protected void bindView(int position, T item, View v) {
        //Bind the object properties to the row layout widgets.
        ((CheckedTextView)v).setText(item.getName());
    }
}
