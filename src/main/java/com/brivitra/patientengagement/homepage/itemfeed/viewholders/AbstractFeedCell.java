/*
 * Base frame layout for feed cells that looks up its child views once, on the first bind, and
 * keeps a weak link back to the view holder that contains it.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;

import java.lang.ref.WeakReference;

public abstract class AbstractFeedCell extends FrameLayout{

    private boolean bound = false;
    private WeakReference<FeedCellViewHolder> containerViewHolderRef;

    public AbstractFeedCell(Context context) {
        super(context);
    }

    public AbstractFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void bindViews();

    /**
     * The bound flag makes bindViews run only on the first call; later binds reuse the views found
     * then, so subclasses must call this before touching them.
     */
    public void bind(AbstractFeedItem feedItem) {
        if (!bound) {
            bound = true;
            bindViews();
        }
    }

    public FeedCellViewHolder getContainerViewHolder() {
        return containerViewHolderRef.get();
    }

    public void setContainerViewHolder(FeedCellViewHolder containerViewHolder) {
        this.containerViewHolderRef = new WeakReference<>(containerViewHolder);
    }
}
