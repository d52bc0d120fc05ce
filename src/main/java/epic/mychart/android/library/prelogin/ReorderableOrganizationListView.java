package epic.mychart.android.library.prelogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.SelectionHandler;
import epic.mychart.android.library.customobjects.MyChartManager;

/**
 * This ListView allows items to be re-ordered with touch input.
 *
 */
public class ReorderableOrganizationListView extends ListView {

	/**
	 * 
	 * @param context
	 */
	public ReorderableOrganizationListView(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param context
	 * @param attrs
	 */
	public ReorderableOrganizationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ReorderableOrganizationListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The SelectionHandler to be notified when the user moves the selection.
	 */
	private SelectionHandler dragListener;
	/**
	 * Whether or not we are in edit mode
	 */
	private boolean editMode;
	/**
	 * Distance the list scrolls per auto-scroll step, in pixels.
	 */
	final int scrollSpeed = 30;
	/**
	 * Delay before the auto-scroll runnable runs, in ms.
	 */
	final int longPressDelay = 500;
	/**
	 * Whether or not we're currently scrolling up
	 */
	boolean scrollingUp = false;
	/**
	 * Whether or not we're currently scrolling down
	 */
	boolean scrollingDown = false;
	/**
	 * The position the touch is dragging from
	 */
	private int dragFromPosition = INVALID_POSITION;
	/**
	 * The position the touch is currently hovering over
	 */
	private int targetPosition = 0;
	/**
	 * The image that is being dragged
	 */
	private ImageView dragImageView;
	/**
	 * The offset that the user "grabbed" the item from, in pixels
	 */
	private int dragOffsetY;
	/**
	 * The offset in the y-direction of the current touch from the raw y value,
	 * in pixels.  In other words, this is the difference between touch.getY()
	 * and touch.getRawY().
	 */
	private int rawTouchOffset;
	/**
	 * The pointer (finger) id that started the drag operation, or -1
	 */
	private int dragPointerId = -1;
	/**
	 * Handler for the scrolling runnable.
	 */
	final Handler handler = new Handler();
	/**
	 * The runnable to trigger auto-scrolling.
	 */
	private final Runnable scrollRunnable = new AutoScrollRunnable(this);
	/**
	 * The current location of the pointer (finger or mouse)
	 */
	MotionEvent lastEvent;
	/**
	 * The index of the dragging pointer in the last event
	 */
	int pointerIndex;

	/**
	 * Sets this ListView's dragging behavior to be in edit mode or not. Must
	 * be called when this ListView's edit functionality is first set up.
	 * 
	 * @param inEditMode			Whether or not the ListView is in edit mode,
	 *        									either initially or from a refresh.
	 */
	public void setEditMode(boolean inEditMode) {
		editMode = inEditMode;
	}

	/**
	 * Sets the drag listener for this list.
	 * 
	 * @param newDragListener	The listener to set to activate dragging moves.
	 */
	public void setOnDragListener(SelectionHandler newDragListener) {
		dragListener = newDragListener;
	}

	/**
	 * Resets values and assets after a drag completes.
	 * @param pos The touch event pointer index
	 * @param event The touch event object
	 */
	private void endDrag(int pos, MotionEvent event) {
		cancelScroll();
		if (dragImageView != null) {
			// targetPosition is an adapter position, and it is turned into a child index by
			// subtracting the first visible position.
			int showIndex = targetPosition - getFirstVisiblePosition();
			View show = getChildAt(showIndex);
			// Child 0 can be a different, visible row once the list has scrolled, so the hidden
			// dragged row is taken to be child 1.
			if(showIndex == 0 && show.getVisibility() == View.VISIBLE){
				show = getChildAt(1);
			}
			if (show != null) {
				//show the hidden view
				show.setVisibility(View.VISIBLE);
			}
			// The drop position is computed before targetPosition is reset, because the fallback
			// in findTargetPosition reads targetPosition.
			int dropPosition = findTargetPosition(pos, event);
			//Reset the hover target
			targetPosition = 0;
			if (dropPosition != INVALID_POSITION) {
				//android list view callbacks for reorder
				dragListener.onMove(dragFromPosition, dropPosition);
			}
			dragImageView.setVisibility(GONE);
			dragImageView.setImageBitmap(null);

			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			// The overlay was added to the WindowManager, so it must be removed there or the
			// floating image stays on screen.
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
		//No more active pointer
		dragPointerId = -1;
	}

	/**
	 * Cancels current scrolling action
	 */
	private void cancelScroll() {
		scrollingUp = false;
		scrollingDown = false;
		handler.removeCallbacks(scrollRunnable);
	}

	/**
	 * Sets up the view to be visually moved.
	 *
	 * @param pos	The pointer index to start dragging with
	 * @param event
	 * @param pointerView View to be dragged
	 */
	@SuppressWarnings("deprecation")
	private void startDrag(int pos, MotionEvent event, View pointerView) {
		if (pointerView == null) return;
		
	    // The listener can refuse the drag (for example, branded row 0). Then nothing is hidden
	    // and no overlay is added.
	    if (dragListener.isSelected(dragFromPosition)) {

			// This is where the finger touched within the row. For example, a touch at y=130 on a
			// row with top 100 gives 30, so the image keeps that grip point under the finger.
			dragOffsetY = Math.round(event.getY(pos)) - pointerView.getTop();
			rawTouchOffset = Math.round(event.getRawY() - event.getY(pos));

			//Track the id of the first pointer
			dragPointerId = event.getPointerId(0);

			// Setup visuals required for appearance of list item being moved
			pointerView.setDrawingCacheEnabled(true);
			// The real row is hidden while its snapshot floats, so the row does not appear twice.
			pointerView.setVisibility(INVISIBLE);

			//Snapshot of the item to drag
			Bitmap bitmap = pointerView.getDrawingCache();

			//Setup for window move
			WindowManager.LayoutParams dragParams = new WindowManager.LayoutParams();
			dragParams.gravity = Gravity.TOP;
			dragParams.x = 0;
			dragParams.y = Math.round(event.getY()) - dragOffsetY + rawTouchOffset;
			dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dragParams.format = PixelFormat.TRANSLUCENT;
			// FLAG_NOT_TOUCHABLE lets touches pass through the overlay to this list, so move and
			// up events keep arriving here.
			dragParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
									| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
									| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
									| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			//Create the window view that shows the dragged item
			Context context = getContext();
			dragImageView = new ImageView(context);
			dragImageView.setImageBitmap(bitmap);
			dragImageView.setImageAlpha(192);

			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(dragImageView, dragParams);

			// Index 0 is used for the first update, to match the recorded pointer id.
			updateDrag(0, event, false);
		}
	}

	/**
	 * Updates the dragged view's position to match the touch event for the given
	 * pointer index, and optionally triggers some auto scrolling.
	 *
	 * @param pointerId	The index of the pointer to evaluate.
	 * @param event      The current position of the pointer.
	 * @param isScrollUpDown True if the drag location happened due to
	 *        								the auto-scrolling. If this is false, then we
	 *        								check for auto-scrolling.
	 */
	void updateDrag(int pointerId, MotionEvent event, boolean isScrollUpDown) {
		//Make sure we're dragging and have a valid touch
		if (dragImageView != null && dragPointerId >= 0 && event != null && pointerId >= 0) {
			//Move the dragged image window
			WindowManager.LayoutParams dragParams = (WindowManager.LayoutParams) dragImageView.getLayoutParams();
			dragParams.x = 0;
			dragParams.y = Math.round(event.getY(pointerId)) - dragOffsetY + rawTouchOffset;
			
			Context context = getContext();
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.updateViewLayout(dragImageView, dragParams);

			int newDragPosition = findTargetPosition(pointerId, event);

			//notify the dragListener of the hovered position
			if (newDragPosition != INVALID_POSITION) {
				dragListener.select(newDragPosition);
			}

			//Reset scrolling when looking for auto-scrolls
			if (!isScrollUpDown) {
				// The top and bottom fifths start auto-scroll. For a height of 500, that is y<100
				// for up and y>400 for down.
				if (event.getY(pointerId) < getHeight() / 5) {
					// hovering over the 20% area on the top
					scrollUp();
				}
				else if (event.getY(pointerId) > (4 * getHeight()) / 5) {
					// hovering over the 20% area on the bottom
					scrollDown();
				}
				else {
					cancelScroll();
				}
			}
		}
	}

	/**
	 * Finds the list position the pointer is hovering over and stores it as the target
	 *
	 * @param pointerId The touch pointer's index
	 * @param event The most recent location of the touch event
	 * @return The target position
	 */
	private int findTargetPosition(int pointerId, MotionEvent event) {
		int x = Math.round(event.getX(pointerId));
		int y = Math.round(event.getY(pointerId));
		//Get the position the point is hovering over
		int newPosition = pointToPosition(x, y); 
		
		if (newPosition == INVALID_POSITION) {
			// Points off the list clamp to the visible edge rows, so a drag past the edge still
			// targets the first or last visible row.
			if (y <= 0)  // Above the top view
				newPosition = getFirstVisiblePosition();
			else if (y >= getHeight())  // Below the bottom view
				newPosition = getLastVisiblePosition();
			else {  // In the list, but not hovering over an item, look again
				// The point probably fell in a divider gap, so this looks again 2 px higher. If
				// that also misses, the last target is kept.
				newPosition = pointToPosition(x, y - 2);
				if (newPosition == INVALID_POSITION) {
					newPosition = targetPosition >= 0 ? targetPosition : newPosition;
				}
			}
		}

		//In the branded app the first item stays in place
		if (MyChartManager.isBrandedApp()) {
			// Row 0 can never be a drop target in the branded app, so the fixed first entry is
			// never displaced.
			if (newPosition == 0) {
				newPosition = 1;
			}
		}

		int footerCount = getFooterViewsCount();
		// Hovering over the footer targets the last server row instead. For example, with 4
		// servers and 1 footer, position 4 becomes 3.
		if (newPosition == getCount() - footerCount) {
			//If we're hovering over the footer, move back by the footer count
			newPosition -= footerCount;
		}

		targetPosition = newPosition;
		return newPosition;
	}

	/**
	 * Handles touch events to drag items while in edit mode.
	 * @param event
	 * @return
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//Pass through touch if not in edit mode or no drag listener is registered
		if (!editMode || dragListener == null) {
            return super.onTouchEvent(event);
        }

		int action = event.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				//Only start a new drag when no pointer is active
				if (dragPointerId >= 0) {
                    break;
                }
                //If we should start dragging, then record the dragFromPosition
				//position point we're starting at and return true
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int x = Math.round(event.getX(i));
                    int y = Math.round(event.getY(i));

					//Base the touch on the item itself, not the list row
                    dragFromPosition = pointToPosition(x, y);
                    targetPosition = dragFromPosition;
                    if(dragFromPosition != INVALID_POSITION) {
                       	// pointToPosition gives an adapter position, so the first visible position
                       	// is subtracted to get the child index.
                       	View item = getChildAt(dragFromPosition - getFirstVisiblePosition());
                       	//Only rows with a drag handle can be dragged, from left of its edge
                       	View dragItem = item.findViewById(R.id.ListItem_Draggable);
                       	// The touch must be left of the drag handle's right edge plus 5 px, so
                       	// only the handle side of the row starts a drag.
                       	if(dragItem != null && x < dragItem.getRight() + 5){
							// lastEvent and pointerIndex are kept for AutoScrollRunnable, so it
							// can move the drag again while the finger is still.
							lastEvent = event;
							pointerIndex = i;
                    		startDrag(i, event, item);
                    		return true; //Start tracking move events              
                    	}
                    }
                }                
                break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++) {
					//If the existing pointer id is present, update the drag
                    if (event.getPointerId(i) == dragPointerId) {
						lastEvent = event;
						pointerIndex = i;
                    	updateDrag(i, event, false);
                    	return true; //done tracking move tracking
                    }
                }
                break;
			case MotionEvent.ACTION_POINTER_UP:
				//End the drag if the lifted secondary-event pointer is the dragging one
				if (event.getPointerId(event.getActionIndex()) == dragPointerId) {
					lastEvent = null;
					pointerIndex = -1;
					endDrag(event.getActionIndex(), event);
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
                //Find the up event of the pointer we were dragging
				for (int i = 0; i < event.getPointerCount(); i++) {
                    if (event.getPointerId(i) == dragPointerId) {
						// lastEvent is cleared so a pending auto-scroll step cannot use a finished
						// gesture.
						lastEvent = null;
						pointerIndex = -1;
                        endDrag(i, event);
                        return true;
                    }
                }
                break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * If we are dragging up to the beginning of the list and we still have room
	 * to scroll, then we quickly scroll the list up.
	 */
	private void scrollUp() {
		if (scrollingDown) {
			// kill scrolling down
			cancelScroll();
		}
		if (!scrollingUp) {
			// start scrolling up
			scrollingUp = true;
			scrollingDown = false;
			// and schedule the scroll update
			handler.removeCallbacks(scrollRunnable);
			// The first step of 30 px happens now. AutoScrollRunnable continues after 500 ms.
			handler.postDelayed(scrollRunnable, longPressDelay);
			scrollToOffset(-scrollSpeed);
		}
	}

	/**
	 * If we are dragging down to the end of the list and we still have room
	 * to scroll, then we quickly scroll the list down.
	 */
	private void scrollDown() {
		if (scrollingUp) {
			// kill scrolling up
			cancelScroll();
		}
		if (!scrollingDown) {
			// start scrolling down
			scrollingDown = true;
			scrollingUp = false;
			// and schedule the scroll update
			handler.removeCallbacks(scrollRunnable);
			handler.postDelayed(scrollRunnable, longPressDelay);
			scrollToOffset(scrollSpeed);
		}
	}

	/**
	 * Scrolls the list by the given offset (in pixels)
	 * @param offsetPosition
	 * @return True if the list was scrolled
	 */
	final boolean scrollToOffset(int offsetPosition) {
		boolean didScroll = false;
		// The scroll is based on the second visible child. With fewer than two children on screen,
		// nothing scrolls and false is returned.
		View child = getChildAt(1);
		if(child != null) {
			int offset = child.getTop() - offsetPosition;
			int scrollIndex = getFirstVisiblePosition();
			// That child is pinned offsetPosition px further along. For example, a top of 80 with
			// a step of 30 gives 50, so the list moves up 30 px.
			setSelectionFromTop(scrollIndex + 1, offset);
			didScroll = true;
		}
		return didScroll;
	}
}
