package epic.mychart.android.library.adapters.decoration;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;

/**
 * Floating Sticky Header 기능을 제공하는 class 입니다. <br><br>
 * {@link StickyHeaderCallback} interface를 통하여 기능을 제공합니다.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
	private StickyHeaderCallback callback;

	StickyHeaderDecoration(StickyHeaderCallback callback) {
		this.callback = callback;
	}

    /**
     * 요청된 target header position에 해당하는 header view를 반환합니다. <br>
     * 반환된 view는 {@link StickyHeaderCallback#attachHeader(View, int)} 를 거친 view 입니다.
     *
     * @param targetHeaderPosition header의 position 입니다.
     * @param parent view 생성에 사용할 context를 가진 recycler view 입니다.
     * @return 생성된 header view 입니다. 생성할 수 없다면 null 입니다.
     */
	private View obtainHeaderView(int targetHeaderPosition, RecyclerView parent) {
        if (callback == null) {
            return null;
        }

		View layout = callback.createHeaderView(parent.getContext(), targetHeaderPosition);
		if (layout == null) {
			return null;
		}
        callback.attachHeader(layout, targetHeaderPosition);
        return layout;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Runs after the items are drawn, so the sticky header is painted on top of them.
        super.onDrawOver(c, parent, state);

		if (callback == null) {
			return;
		}

		View topChild = findTopChild(parent);

		// Every early exit calls clear() so that a previously bound header does not stay visible.
		if (topChild == null) {
			callback.clear();
			return;
		}

        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            callback.clear();
            return;
        } else if (AccessibilityUtil.isAccessibilityEnabled(parent.getContext())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                callback.clear();
                return;
            }
        }

        int headerPosition = callback.getHeaderPositionForItem(topChildPosition);
        if (headerPosition == RecyclerView.NO_POSITION) {
            callback.clear();
            return;
        }

        if (!callback.isHeader(headerPosition)) {
            callback.clear();
            return;
        }

		// A new header view is created and measured on every draw pass; nothing is cached.
		View currentHeader = obtainHeaderView(headerPosition, parent);
        if (currentHeader == null) {
            callback.clear();
            return;
        }

		layoutHeader(parent, currentHeader);

		View nextHeader = findNextHeader(parent, headerPosition);
		if (null == nextHeader) {
			drawHeader(c, currentHeader, headerPosition);
		} else {
			// The next header overlaps the current header's bottom, so the current header is drawn
			// shifted upward.
			boolean shouldPush = nextHeader.getTop() < currentHeader.getBottom();

			if (shouldPush) {
                drawPushedHeader(c, currentHeader, nextHeader, headerPosition);
			} else {
                drawHeader(c, currentHeader, headerPosition);
			}
		}
    }

    private View findTopChild(RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            // Picks the first child that spans y=0, meaning the row partly or fully covering the
            // top edge.
            if (child.getTop() <= 0 && child.getBottom() > 0) {
                return child;
            }
        }
        return null;
    }

	private View findNextHeader(RecyclerView parent, int position) {
		if (callback == null) {
			return null;
		}

        View result = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

			int viewPosition = parent.getChildAdapterPosition(child);

			if (RecyclerView.NO_POSITION != viewPosition) {
				int headerPosition = callback.getHeaderPositionForItem(viewPosition);
				// Only rows belonging to a later header count, and of those the topmost on screen
				// is chosen.
				if (RecyclerView.NO_POSITION != headerPosition && headerPosition > position) {
                    if (result == null || child.getTop() < result.getTop()) {
						result = child;
					}
				}
			}
		}

        return result;
    }

    /**
     * target header position에 해당하는 view를 상단에 draw 하는 부분입니다. <br>
     * 이 부분은 {@link #layoutHeader(RecyclerView, View)}에서 배치된 view를 기반으로 draw 동작을 수행합니다.<br>
     * draw 후에 {@link StickyHeaderCallback#bindHeader(int, int, View)}를 해당 view에 대해 호출합니다.
     *
     * @param c 관리되고 있는 parent recycler view에 대한 canvas 입니다. ( 원문 : Canvas to draw into )
     * @param header 규정된 header에 대한 view 입니다. ({@link #obtainHeaderView(int, RecyclerView)}로부터 위임받은 view)
     * @param headerPosition 규정된 header에 대한 position 입니다.
     */
    private void drawHeader(Canvas c, View header, int headerPosition) {
		c.save();
        // A translate by zero has no effect; the header is drawn at the top of the canvas.
        c.translate(0, 0);
        header.draw(c);
		c.restore();

		if (callback != null) {
			callback.bindHeader(headerPosition, header.getHeight(), header);
        }
    }

    /**
     * target header를 다음 header(referenceHeader)에 밀려 올라간 위치에 draw 하는 부분입니다. <br>
     * 이 부분은 {@link #layoutHeader(RecyclerView, View)}에서 배치된 view를 기반으로 draw 동작을 수행합니다.<br>
     * draw 후에 {@link StickyHeaderCallback#bindHeader(int, int, View)}를 해당 view에 대해 호출합니다.
     *
     * @param c 관리되고 있는 parent recycler view에 대한 canvas 입니다. ( 원문 : Canvas to draw into )
     * @param target 진행되고자 하는 header 입니다.
     * @param referenceHeader 다음 header 입니다. 이것은 target 을 push out 하기 위해 사용됩니다.
     * @param targetHeaderPosition target header의 위치입니다.
     */
    private void drawPushedHeader(Canvas c, View target, View referenceHeader, int targetHeaderPosition) {
        // Places the header's bottom at the next header's top. For example, with the next top at
        // 30 and height 50, the header is drawn at -20.
        final int translationY = referenceHeader.getTop() - target.getHeight();
        c.save();
        c.translate(0, translationY);
        target.draw(c);
        c.restore();

		if (callback != null) {
			// The margin passed is the height minus the shift, so 50 - (-20) = 70 for the example
			// above.
			callback.bindHeader(targetHeaderPosition, target.getHeight() - translationY, target);
        }
    }

    /**
     * header의 크기를 측정하여 배치해 주는 부분입니다. <br>
     * 너비는 EXACTLY, 높이는 UNSPECIFIED spec mode로 측정합니다.
     * @param parent recycler view 입니다.
     * @param header 규정된 header에 대한 view 입니다.
     */
	private void layoutHeader(RecyclerView parent, View header) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// Subtracts the list's padding from the available size, but the layout below still starts
		// at 0,0.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
		int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

		header.measure(childWidthSpec, childHeightSpec);

		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

}
