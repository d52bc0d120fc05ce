/*
 * Keeps one static manager that owns the tool tip items, their checked flags, and the last dragged
 * position of each ToolTipView subclass. A subclass inflates its content with setLayout, which
 * moves it to the position stored for its class. Dragging overwrites that stored point, so a later
 * view of the same class, or the same view on ON_RESUME, reappears where the user left it.
 * getToolTipNames and getCheckedStates hand the dialog parallel arrays, and setChecked writes back
 * by index.
 */
package epic.mychart.android.library.utilities.tooltips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.HashMap;

public class ToolTipManager {
    public interface ToolTipItem {

    }

    /**
     * A draggable tool tip view whose last position is remembered per class.
     */
    public static abstract class ToolTipView extends FrameLayout implements LifecycleObserver {
        /**
         * Offset between the view's position and the finger's raw screen position, captured on
         * ACTION_DOWN so the grab point stays under the finger; e.g. view x=100, touch rawX=130
         * gives -30, then a move to rawX=200 puts the view at x=170.
         */
        float dragOffsetX;
        float dragOffsetY;

        private void restorePosition() {
            Point point = instance.positions.get(this.getClass());
            if (point != null) {
                moveTo((float) point.x, (float) point.y);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Returning true for ACTION_DOWN is what keeps the following ACTION_MOVE events coming
            // to this view.
            switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragOffsetX = getX() - motionEvent.getRawX();
                dragOffsetY = getY() - motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = motionEvent.getRawX() + dragOffsetX;
                float y = motionEvent.getRawY() + dragOffsetY;
                moveTo(x, y);

                // The position is keyed by the concrete subclass, so all instances of one tool tip
                // share it; the float coordinates are truncated to int when stored.
                instance.positions.remove(this.getClass());
                instance.positions.put(this.getClass(), new Point((int)x, (int)y));
                break;
            // ACTION_UP, ACTION_CANCEL and all other actions are not consumed, and the last stored
            // point stays as it is.
            default:
                return false;
            }
            return true;
        }

        protected void setLayout(int layout) {
            LayoutInflater li = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(layout, null, false);
            addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            // Restores position only after the content is added, so the freshly built view jumps
            // to its class's remembered spot.
            restorePosition();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestory() {

        }

        /**
         * Runs on ON_RESUME to reapply the stored point for this class.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void startCamera() {
            restorePosition();
        }

        private void moveTo(float x, float y) {
            // A zero-duration animation places the view immediately while still going through the
            // view's animator.
            animate().x(x).y(y).setDuration(0).start();
        }

        protected ToolTipView(Context context) {
            super(context);
        }
    }

    /**
     * Created eagerly. Every static accessor and every ToolTipView reads and writes through this
     * single object.
     */
    private static ToolTipManager instance = new ToolTipManager();

    /**
     * Index i here, in checkedStates and in getToolTipNames refers to the same tool tip, so the
     * three must stay the same length and order.
     */
    private ToolTipItem[] toolTipItems = { new WebSessionManagerToolTip() };

    private boolean[] checkedStates = { false };

    private HashMap<Class<? extends ToolTipView>, Point> positions = new HashMap<>();

    private ToolTipManager() {
        //not allowing to construct
    }

    /**
     * Returns the array itself, not a copy, so the dialog's initial checks reflect this exact
     * storage.
     */
    static boolean[] getCheckedStates() {
        return instance.checkedStates;
    }

    static CharSequence[] getToolTipNames() {
        //Maybe not the best idea to construct new objects all the time here
        CharSequence[] toolTipNames = { "Web Session Manager" };
        return toolTipNames;
    }

    /**
     * An index outside checkedStates throws ArrayIndexOutOfBoundsException.
     */
    static void setChecked(int which, boolean state) {
        instance.checkedStates[which] = state;
    }

    public static void register(Activity activity) {
    }
}
