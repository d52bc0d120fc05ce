/*
 * Feeds a RecyclerView a mixed list made of an optional leading pre-text string, the test results,
 * an optional loading marker and an optional trailing post-text string. updateItems rebuilds that
 * list. getItemViewType maps each entry to a numeric view type, and onCreateViewHolder and
 * onBindViewHolder use that type to create and fill the matching holder. Binding the last entry
 * notifies the listener so the caller can fetch another page. Clickable result rows get a
 * TestResultClickListener, which reads this adapter's package-private contexts, header title and
 * origin label.
 */
package com.brivitra.patientengagement.testresults.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.testresults.R;
import com.brivitra.patientengagement.testresults.interfaces.TestResultListener;
import com.brivitra.patientengagement.testresults.viewholders.PostTextViewHolder;
import com.brivitra.patientengagement.testresults.viewholders.PreTextViewHolder;
import com.brivitra.patientengagement.testresults.viewholders.TestResultViewHolder;
import com.brivitra.patientengagement.testresults.models.TestResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TestResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // marker item for the loading indicator
    private static final String LOADING_TRACKER = "LOADING_TRACKER";
    /**
     * When true, every result row opens its detail on tap. When false, only results whose
     * organization is external do.
     */
    private final boolean allClickable;
    String headerTitle;
    final PatientContext patientContext;
    final EncounterContext encounterContext;

    /**
     * Holds Strings and TestResults. A String equal to LOADING_TRACKER is the loader, a String at
     * position 0 is pre-text, and any other String is post-text.
     */
    private List<Object> items = new ArrayList<>();

    String originLabel;

    /**
     * Held weakly so the adapter does not keep the listener alive. getListener returns null if no
     * listener was set or if it has been collected.
     */
    private WeakReference<TestResultListener> listenerRef;

    private TestResultListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    public TestResultsAdapter(PatientContext patientContext, EncounterContext encounterContext, List<TestResult> items,
                              String headerTitle, boolean allClickable, String originLabel) {
        // The initial list gets no pre-text, post-text or loading marker, so it is exactly the
        // given results. items must not be null, because updateItems reads its size.
        updateItems(null, null, items, false, headerTitle);
        this.patientContext = patientContext;
        this.encounterContext = encounterContext;
        this.allClickable = allClickable;
        this.originLabel = originLabel;
    }

    /**
     * Types are 1 pre-text, 2 result, 3 loader and 4 post-text. Example: ["A", r1, r2,
     * LOADING_TRACKER, "B"] maps to 1, 2, 2, 3, 4. Post-text never reaches position 0, because at
     * least one result always comes before it.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int viewType;
        if (item instanceof String) {
            if (item.equals(LOADING_TRACKER)) {
                viewType = 3;
            } else if (position == 0) {
                viewType = 1;
            } else {
                viewType = 4;
            }
        } else {
            viewType = 2;
        }

        return viewType;
    }

    /**
     * Replaces the whole list and redraws it. If newItems is empty, the list stays empty and the
     * pre-text, post-text and loading marker are all dropped. newItems must not be null.
     */
    public void updateItems(String preText, String postText, List<TestResult> newItems, boolean isLoading,
                            String headerTitle) {
        //arrange the items properly based on what values were given (preText, postText, loadingIndicator)
        items = new ArrayList<>();
        this.headerTitle = headerTitle;

        if (newItems.size() > 0) {
            if (!StringUtils.isBlank(preText)) {
                items.add(preText);
            }

            items.addAll(newItems);

            // add the loading indicator here
            if (isLoading) {
                items.add(LOADING_TRACKER);
            }

            if (!StringUtils.isBlank(postText)) {
                items.add(postText);
            }
        }
        // A full refresh is used because the list is rebuilt rather than edited in place.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Any type outside 1 to 4 throws, and getItemViewType never returns such a type.
        switch (viewType) {
            case 1:
                View preTextView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wp_testresults_pretext_view, parent, false);
                holder = new PreTextViewHolder(preTextView);
                break;
            case 2:
                // Data
                View dataView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wp_testresults_list_item, parent, false);
                holder = new TestResultViewHolder(dataView);
                break;
            case 3:
                // Loader
                View loadingView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wp_testresults_incremental_loading_indicator_view, parent, false);
                holder = new LoadingViewHolder(this, loadingView);
                break;
            case 4:
                View postTextView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wp_testresults_posttext_view, parent, false);
                holder = new PostTextViewHolder(postTextView);
                break;
            default:
                throw new IllegalStateException("Invalid view type");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (items.isEmpty()) {
            return;
        }
        // Binding the last entry, whatever its type, reports the end of the list. This fires again
        // each time that row is rebound, so the listener can receive repeated calls for the same
        // page.
        if (items.size() - 1 == position && getListener() != null) {
            getListener().onLastItemReached();
        }
        Object item = items.get(position);
        // The type is recomputed from the position, so each cast below matches the holder
        // onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                ((PreTextViewHolder) viewHolder).bind((String) item, getListener());
                break;

            case 2:
                // Data
                bindTestResult((TestResultViewHolder)viewHolder, position, (TestResult)item);
                break;

            case 3:
                // Loading
                break;

            case 4:
                ((PostTextViewHolder) viewHolder).bindText((String) item);
                break;

            default:
                throw new IllegalStateException("Invalid view type");
        }
    }

    /**
     * A null argument leaves any earlier listener in place.
     */
    public final void setListener(TestResultListener listener) {
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * Recycled rows may still carry an earlier item's click listener. The non-clickable branch
     * clears it and disables clicks explicitly.
     */
    private void bindTestResult(TestResultViewHolder viewHolder, int position, TestResult testResult) {

        viewHolder.bind(testResult, patientContext, position, getListener());
        if (isClickable(testResult)) {
            viewHolder.itemView.setOnClickListener(new TestResultClickListener(this, testResult));
            viewHolder.itemView.setClickable(true);
        } else {
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setClickable(false);
        }
    }


    /**
     * Example: with allClickable false, a result with no organization, or with an internal one, is
     * not clickable.
     */
    private boolean isClickable(TestResult testResult) {
        if (allClickable) {
            return true;
        } else {
            return testResult.getOrganization() != null && testResult.getOrganization().isExternal();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
