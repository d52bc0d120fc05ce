/*
 * Turns RecyclerView touches into item callbacks. Each intercepted event over a child goes to a
 * GestureDetector, whose ItemGestureListener reports long presses and shown presses itself. When
 * the detector returns true, as it does for a single tap up, this class reports onAppear with the
 * child's adapter position. Interception is never claimed.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.custominterfaces.ViewStateListener;

/**
 * Recycler view gesture touch listener that reports item taps, presses and long presses
 * to a listener.
 */
public class GestureTouchListener implements RecyclerView.OnItemTouchListener{

    private GestureDetector gestureDetector;
    private ViewStateListener listener;

    public GestureTouchListener(Context context, RecyclerView recyclerView, ViewStateListener itemViewStateListener) {

        listener = itemViewStateListener;
        gestureDetector = new GestureDetector(context,
                new ItemGestureListener(this, recyclerView, itemViewStateListener));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // The order of the checks matters: an event with no child under it, or with no listener
        // set, never reaches the detector.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e))
        {
            listener.onAppear(childView, rv.getChildAdapterPosition(childView));
        }

        // Never intercept, so item clicks still reach the children.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


}
