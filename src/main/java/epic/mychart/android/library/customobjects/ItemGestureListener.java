package epic.mychart.android.library.customobjects;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.custominterfaces.ViewStateListener;

// Basic GestureListener Class that returns the item at the long pressed coordinates.
class ItemGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final RecyclerView recyclerView;
    final ViewStateListener itemListener;
    final GestureTouchListener outer;

    ItemGestureListener(GestureTouchListener outer, RecyclerView recyclerView,
            ViewStateListener itemListener)
    {
        super();
        this.outer = outer;

        this.recyclerView = recyclerView;
        this.itemListener = itemListener;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && itemListener != null)
        {
            // The adapter position comes from getChildAdapterPosition, and this listener is called only
            // when a child lies under the press.
            itemListener.onDisappear(child, recyclerView.getChildAdapterPosition(child));
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        // This must return true so that the detector reports the tap, which GestureTouchListener
        // uses to fire onAppear.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && itemListener != null)
        {
            itemListener.onUpdate(child, recyclerView.getChildAdapterPosition(child));
        }
    }

}
