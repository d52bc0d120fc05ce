/*
 * A RecyclerView that always installs a vertical LinearLayoutManager and registers a
 * GrowableRecyclerScrollListener built with this view, whatever constructor is used. Callers
 * receive scroll start, stop and load-more events through the ScrollListener set here. The
 * package-private count and flag fields hold the paging state in the same package as that scroll
 * listener, and resetLoading puts previousTotalItemCount and hasMoreItems back to their starting
 * values.
 */
package com.brivitra.patientengagement.todo.shared;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GrowableRecyclerView extends RecyclerView {
    public interface ScrollListener {
        void onScrollStarted();
        void onLoadMore();
        void onScrollStopped();
    }

    LinearLayoutManager layoutManager;
    ScrollListener listener;
    int visibleItemCount;
    int firstVisibleItemPosition;
    int totalItemCount;
    private final int loadThreshold = 5;
    int previousTotalItemCount = 0;
    boolean hasMoreItems = true;
    private Context context;

    public GrowableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Assigned before setupLayoutManager, which builds the layout manager from this field.
        this.context = context;
        this.setupLayoutManager();
    }

    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(this.context);
        this.setLayoutManager(layoutManager);
        super.addOnScrollListener(new GrowableRecyclerScrollListener(this));
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Starts paging over, for a list that is loaded again from its first page.
     */
    public void resetLoading() {
        previousTotalItemCount = 0;
        hasMoreItems = true;
    }

    public GrowableRecyclerView(Context context) {
        super(context);
        this.context = context;
        this.setupLayoutManager();
    }

    public GrowableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setupLayoutManager();
    }
}
