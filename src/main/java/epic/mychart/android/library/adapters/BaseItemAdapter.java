package epic.mychart.android.library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A quick implementation of a ListAdapter.
 *
 * @param <T>    The object type.
 */
public abstract class BaseItemAdapter<T> extends ArrayAdapter<T> {
    private Object holder;
    protected Context context;
    protected List<T> items;
    private int layoutResId = -1;


    public BaseItemAdapter(Context context, int layoutResourceId, List<T> items) {
        super(context, layoutResourceId, items);
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    /**
     * The holder field is overwritten on every call, so it is valid only within a single getView
     * call.
     */
    @NonNull
    @Override
    public View getView(int position, View v, @NonNull ViewGroup parent) {
        // A recycled row reuses the holder stored in its tag, so createHolder runs only once for
        // each inflated row.
        if(v == null){
            //Get a new instance of the row layout view
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layoutResId, parent, false );

            //Hold the view objects in an object so that they don't need to be re-fetched
            holder = createHolder(v);
            // When createHolder returns null, no tag is set, and recycled rows then fall through
            // to bindView.
            if(holder != null) {
                v.setTag(holder);
            }
        }
        else{
            //Get back the holder for the row. Making the system just set the fields on the row.
            holder = v.getTag();
        }

        // A non-null holder selects bindHolder; otherwise the deprecated bindView path is used,
        // and both are no-ops unless overridden.
        if (holder != null) {
            //call method to bind new holder to new row layout
            bindHolder(position, items.get(position), holder, v.getContext());
        }else{
            //We'll attempt the old way. See if there is an override for bindView in this class.
            bindView(position, items.get(position), v);
        }

        return v;
    }

    /**
     * Creates the view holder class for this adapter.  The holder should contain fields for each
     * widget you'll be using in the view.  This is called automatically by getView().  After the
     * holder is created, it will be passed to bindHolder() and returned upon each call to getView().
     * @param  view   The View that will be bound.
     * @return        The view holder object created.
     */
    protected Object createHolder(View view) { return null; }

    /**
     * The implementation for how to bind the passed object to the list row layout.
     * @param  position  The position of the object in the data array.
     * @param  item      The row's object to bind to the view.
     * @param  v         The View to bind the object to.
     */
    @Deprecated
    protected void bindView(int position, T item, View v){

    }

    /**
     * The implementation for how to bind the passed object to the list row layout.
     *
     * @param position  The position of the object in the data array.
     * @param item      The row's object to bind to the view.
     * @param holder    The holder to bind the object to.
     * @param context   The context to use for accessing resources.
     */
    protected void bindHolder(int position, T item, Object holder, Context context) {
    }
}
