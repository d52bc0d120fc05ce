/*
 * Hosts a horizontal timeline list whose data comes from a delegate passed in the fragment
 * arguments as a parcelable. onCreateView reads the delegate and builds the adapter; onViewCreated
 * wires the list, shows the loading view, and asks the delegate to show its confirm dialog with
 * success and error runnables. On success it shows either an empty-schedule message, or measures
 * event heights, refreshes the adapter and scrolls past the leading highlighted sections. On
 * failure it hides the loading view and may show a generic server error.
 */
package com.brivitra.patientengagement.happeningsoon.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.interfaces.ITimelineDelegate;
import com.brivitra.patientengagement.happeningsoon.models.TimelineSection;

import java.util.ArrayList;

public class TimelineWidgetFragment extends Fragment {

    private ITimelineDelegate delegate;

    private View loadingView;
    private TextView errorLabel;
    private RecyclerView recyclerView;
    private TimelineAdapter adapter;
    /**
     * Parent view passed to onCreateView, which may be null; it is kept so the adapter can measure
     * events against it.
     */
    private ViewGroup container;

    private IComponentHost getComponentHost() {
        // Prefers a parent fragment as the host, then the context, and returns null if neither
        // implements IComponentHost.
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost)getParentFragment();
        } else if (getContext() instanceof IComponentHost) {
            return (IComponentHost)getContext();
        } else {
            return null;
        }
    }

    private void hideErrorLabel() {
        errorLabel.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void hideRecyclerView() {
        recyclerView.setVisibility(View.GONE);
    }

    private void loadTimeline() {
        // Both runnables hold this fragment; the delegate decides when and which one runs.
        delegate.showConfirmDialog(new TimelineLoadedRunnable(this), new TimelineErrorRunnable(this), getContext());
    }

    final void onLoadError() {
        hideLoading();

        // The generic message appears only when a host exists and its showWebServiceError returns
        // false; with no host, only the loading view is hidden.
        if (getComponentHost() != null && !getComponentHost().showWebServiceError(null)) {
            if (getContext() != null) {
                showError(getContext().getString(R.string.wp_generic_servererror));
            }
        }
    }

    final void onTimelineLoaded() {
        hideLoading();
        // The list is shown even when the schedule is empty, and the error label then carries the
        // empty-schedule message.
        showRecyclerView();

        if (delegate.getSections() == null || delegate.getSections().size() <= 0) {
            if (getContext() != null) {
                showError(getString(R.string.wp_happening_soon_empty_schedule));
            }
        } else {
            hideErrorLabel();

            // The measure has to come before the refresh because binds read maxEventHeight;
            // measuring afterwards would leave rows bound with the old height.
            adapter.measureMaxEventHeight(container);

            refreshAdapter();

            scrollToCurrentSection();
        }
    }

    private void refreshAdapter() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Counts the events in the leading run of highlighted sections and scrolls to the first row
     * after them. Highlighted sections of 2 and 3 events followed by a plain one give index 5. The
     * count stops at the first null or non-highlighted section, so if the first section is not
     * highlighted the index is 0.
     */
    private void scrollToCurrentSection() {
        if (delegate == null || delegate.getSections() == null) {
            return;
        }

        ArrayList<TimelineSection> sections = delegate.getSections();

        if (sections.size() <= 0) {
            return;
        }

        int i = 0;
        int scrollIndex = 0;

        while (i < sections.size() && sections.get(i) != null && sections.get(i).getHighlighted()) {
            scrollIndex += sections.get(i).getEvents().size();

            i++;
        }

        LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if (getContext() != null && getContext().getResources() != null) {
            // The 60dp offset, converted to pixels, keeps the target row inset from the list's
            // start edge.
            manager.scrollToPositionWithOffset(scrollIndex, (int)UiUtil.convertDpToPixels(getContext(), 60f));
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showError(String errorText) {
        errorLabel.setVisibility(View.VISIBLE);
        errorLabel.setText(errorText);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.timeline_widget_fragment, container, false);

        this.container = container;

        Bundle args = getArguments();
        // Arguments are required because the delegate is read from them; newInstance is what puts
        // it there.
        if (args == null) {
            throw new IllegalStateException("No delegate for the Timeline Widget");
        }

        delegate = args.getParcelable(".happeningSoon.TimelineWidgetFragment#Delegate");

        // The host and context are captured at this point and kept by the adapter for its
        // lifetime.
        adapter = new TimelineAdapter(delegate, getComponentHost(), getContext());

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingView = view.findViewById(R.id.timeline_loading);
        errorLabel = view.findViewById(R.id.timeline_error_label);
        recyclerView = view.findViewById(R.id.timeline_recycler_view);

        recyclerView.setAdapter(adapter);
        // The layout scrolls horizontally and is not reversed, so position 0 sits at the start
        // edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        // The loading view stays up and the list stays hidden until one of the runnables reports
        // back.
        showLoading();
        hideRecyclerView();

        loadTimeline();
    }

    public static TimelineWidgetFragment newInstance(EncounterContext en, ITimelineDelegate del) {
        TimelineWidgetFragment fragment = new TimelineWidgetFragment();
        Bundle args = new Bundle();

        args.putParcelable(".happeningSoon.TimelineWidgetFragment#EncounterContext", en);
        // This key must match the one onCreateView reads the delegate from.
        args.putParcelable(".happeningSoon.TimelineWidgetFragment#Delegate", del);

        fragment.setArguments(args);
        return fragment;
    }
}
