/*
 * Shows a patient's task progress for a selectable time range as a list, with every piece of data,
 * count and stored error drawn from a parent fragment that implements ProgressHost. The parent is
 * bound in onAttach, a fresh adapter is built in onCreateView and attached to the list in
 * onViewCreated, and onResume asks the host to reload. Results come back through onDataLoaded or
 * onDataLoadFailed. The selected range is the shared state: header segment changes replace it in
 * onSelectionChanged, and callbacks for any other range only touch the loading flag. The nested
 * enum maps segment indexes and day counts to ranges.
 */
package com.brivitra.patientengagement.todo.progress;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.GifView;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.response.ProgressData;
import com.brivitra.patientengagement.todo.shared.SegmentedControl;
import com.brivitra.patientengagement.todo.util.TimeOfDayTheme;

/**
 * Fragment that displays progress for Task objects.
 */
public class ToDoProgressFragment extends Fragment implements SegmentedControl.SelectionHandler, ProgressAdapter.ProgressCountProvider {


    /**
     * Replaced by a new instance on every onCreateView, so it is null until the first view exists;
     * onResume and onDataLoaded rely on it being set by then.
     */
    private ProgressAdapter adapter;

    /**
     * The range now on screen; each load callback compares its own range argument against it by
     * identity.
     */
    private ProgressRange range;
    /**
     * Assigned only in onAttach, from the parent fragment; every data query, count and reload
     * request goes through it.
     */
    private ProgressHost host;
    /**
     * Assigned in onViewCreated and released in onDestroyView.
     */
    private GifView animationView;
    /**
     * Off by default, so the toasts in onDataLoaded and onDataLoadFailed stay silent until
     * setShowErrors(true) is called.
     */
    private boolean showErrors = false;

    /**
     * Get an instance of {@link ToDoProgressFragment}
     *
     * @param patientContext that represents the patient that the {@link Task}
     *                       objects are associated with.
     * @return The {@link ToDoProgressFragment} instance.
     */
    public static ToDoProgressFragment getInstance(PatientContext patientContext) {
        ToDoProgressFragment fragment = new ToDoProgressFragment();
        // The range is set on the instance rather than in the arguments bundle, so a fragment
        // recreated by the system starts with a null range, which onCreateView then defaults to
        // LAST_WEEK.
        fragment.range = ProgressRange.LAST_WEEK;

        Bundle args = new Bundle();
        // Only the patient context travels in the arguments, under this key; nothing else survives
        // recreation through the bundle.
        args.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getProgressCount(Task.TaskCategory category) {
        // Requires onAttach to have run first, since host is only assigned there.
        return host.getTaskCountFor(category);
    }

    /**
     * Updates the list only when the loaded range is the one on screen; results for other ranges
     * are ignored here but still count toward turning off the loading state.
     */
    public void onDataLoaded(boolean allTasksLoaded, ProgressRange range) {
        // For example, a LAST_MONTH result arriving while LAST_WEEK is shown leaves the rows
        // untouched and can only change the loading flag below.
        boolean dataReceived = range == this.range;
        if (dataReceived) {
            // The data and its list are used without null checks here, so the host must hold data
            // for any range it reports as loaded.
            final ProgressData progressData = host.getProgressData(range);
            // An empty result shows default rows, with a toast only when errors are enabled.
            if (progressData.getProgressList().isEmpty()) {
                adapter.loadDefaults();
                if (this.showErrors) {
                    ToastUtil.makeText(getContext(),
                            getString(R.string.wp_todo_progress_no_task_data_found),
                            3).show();
                }
                // Returns early, after clearing the loading flag when allTasksLoaded is true.
                if (allTasksLoaded) {
                    adapter.setLoading(true);
                }
                return;
            } else {
                // Replaces whatever defaults or earlier data the adapter was showing with the rows
                // for this range.
                adapter.setTaskProgress(progressData);
            }

        }
        if (allTasksLoaded) {
            adapter.setLoading(true);
        }
    }

    @Override
    public void onSelectionChanged(int index) {
        // An index with no matching range maps to LAST_WEEK, never to UNKNOWN.
        range = ProgressRange.fromInt(index);
        // The cached data is read at once, without triggering a reload for the new range.
        final ProgressData progressData = host.getProgressData(range);
        // Null data or null items mean this range has not loaded yet, so defaults are shown until
        // onDataLoaded delivers it.
        if (progressData != null && progressData.getProgressList() != null) {
            adapter.setTaskProgress(progressData);
        } else {
            adapter.loadDefaults();
        }

        // Any stored error for the newly selected range is shown every time it is selected,
        // whatever showErrors is set to.
        final String errorText = host.getErrorMessage(range);
        if (errorText != null) {
            ToastUtil.makeText(getContext(), errorText, 3).show();
        }
    }

    /**
     * Changing this does not replay a toast for a load that has already finished.
     */
    public void setShowErrors(boolean showErrors) { this.showErrors = showErrors; }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the direct parent fragment is checked; the activity is never consulted as a host.
        Fragment parent = getParentFragment();
        // The host must be the parent fragment, not the activity; a fragment added directly to an
        // activity has a null parent, and this branch then throws a NullPointerException from
        // toString rather than the intended message.
        if (parent instanceof ProgressHost) {
            host = (ProgressHost) parent;
        } else {
            throw new IllegalArgumentException(parent.toString() + " must implement " + ProgressHost.class.getName());
        }//memory clean up
        System.runFinalization();
        System.gc();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is not attached to the container, because the fragment manager adds it
        // itself.
        View view = inflater.inflate(R.layout.wp_todo_progress_fragment, container, false);
        view.setBackgroundColor(TimeOfDayTheme.getTextColor(TimeOfDayTheme.currentTimeOfDay()));

        // A new adapter per view means rows from an earlier view are not reused; they are rebuilt
        // from the host's cached data.
        adapter = new ProgressAdapter();
        // Covers instances not built through getInstance, such as ones recreated by the system.
        if (range == null) {
            range = ProgressRange.LAST_WEEK;
        }
        // The host may not have data yet, in which case the adapter starts with default rows.
        if (host != null && host.getProgressData(range) != null) {
            adapter.setTaskProgress(host.getProgressData(range));
        } else {
            adapter.loadDefaults();
        }

        // The adapter asks this fragment for per-category counts, which are forwarded to the host.
        adapter.setCountProvider(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animationView != null) {
            // Frees the GIF view's resources along with the view; the field keeps the reference
            // until the next onViewCreated replaces it.
            animationView.release();
        }
        System.runFinalization();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header's segment selection is restored to the current range on every resume.
        if (adapter != null && adapter.hasHeader()) {
            adapter.setProgressRange(range);
        }

        // Assumes onAttach set host; every resume asks the host to reload.
        host.refreshData();
        // The loading flag is inverted from its name: false while data is still loading, true once
        // data is ready, matching its use in onDataLoaded.
        if (!host.isDataReady()) {
            // Only this branch checks the adapter for null; the else branch assumes onCreateView
            // has already run.
            if (adapter != null) {
                adapter.setLoading(false);
            }
        } else {
            // Unlike onCreateView, this passes the host's data through without a null check.
            adapter.setTaskProgress(host.getProgressData(range));
            adapter.setLoading(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup animation view data
        animationView = view.findViewById(R.id.headerProgressBaseAnimation);
        animationView.preloadGifs(new int[]{TimeOfDayTheme.getHeaderBaseAnimation(TimeOfDayTheme.currentTimeOfDay())});
        // The same themed animation that was just preloaded is played, with -1 passed as the
        // second argument.
        animationView.playGif(TimeOfDayTheme.getHeaderBaseAnimation(TimeOfDayTheme.currentTimeOfDay()), -1);

        // setup footer image
        ImageView imageView = view.findViewById(R.id.footerProgressImage);
        // A footer image of 0 means the theme has none, and the view keeps its layout default.
        if(TimeOfDayTheme.getFooterImage(TimeOfDayTheme.currentTimeOfDay()) != 0)
            imageView.setImageDrawable(getContext().getDrawable(TimeOfDayTheme.getFooterImage(TimeOfDayTheme.currentTimeOfDay())));

        // setup recycler view
        RecyclerView recyclerView = view.findViewById(R.id.wp_todo_progress_recycler_view);
        // A LinearLayoutManager built with just a context lays its rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter exists by now because onCreateView always runs before onViewCreated.
        recyclerView.setAdapter(adapter);
    }

    public void onDataLoadFailed(boolean allTasksLoaded, ProgressRange range) {
        // Like onDataLoaded, only a failure for the visible range resets the rows and shows the
        // error toast.
        boolean notBlocked = range == this.range;
        // Same identity test as onDataLoaded: a failure for a range that is not on screen leaves
        // the rows as they are.
        if (notBlocked) {
            adapter.loadDefaults();
            if (this.showErrors) {
                ToastUtil.makeText(getContext(),
                        getString(R.string.wp_todo_progress_error_loading_task_data),
                        3).show();
            }
        }
        // A failed load still counts toward completion, so the loading state ends once
        // allTasksLoaded arrives, even without data.
        if (allTasksLoaded) {
            adapter.setLoading(true);
        }
    }

    /**
     * Ranges the user can pick; each carries a header segment index and, through
     * getDaysForProgressRange, a day offset.
     */
    public enum ProgressRange {
        /**
         * Each value matches a segment index in the header's control, in the same order as the
         * labels; UNKNOWN has no segment.
         */
        UNKNOWN(-1), LAST_WEEK(0), LAST_MONTH(1), LAST_THREE_MONTHS(2);

        /**
         * The segment index, or -1 for UNKNOWN.
         */
        private final int value;

        ProgressRange(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the declared values. For example, fromInt(2) gives LAST_THREE_MONTHS
         * and fromInt(5) falls through to LAST_WEEK, while fromInt(-1) returns UNKNOWN, because
         * UNKNOWN's own value is -1 and it is matched first.
         */
        public static ProgressRange fromInt(int value) {
            for (ProgressRange range : ProgressRange.values()) {
                if (range.getValue() == value) {
                    return range;
                }
            }
            // Unmatched indexes fall back to LAST_WEEK, never UNKNOWN.
            return LAST_WEEK;
        }

        /**
         * Reverses getDaysForProgressRange by exact match, so fromNumDays(29) gives LAST_MONTH but
         * fromNumDays(30) gives UNKNOWN.
         */
        public static ProgressRange fromNumDays(int numDays) {
            for (ProgressRange range : ProgressRange.values()) {
                if (range.getDaysForProgressRange() == numDays) {
                    return range;
                }
            }

            // With UNKNOWN giving 0 days, fromNumDays(0) returns UNKNOWN; any count not listed
            // here also does.
            return UNKNOWN;
        }

        public int getDaysForProgressRange() {
            // The day counts are one less than the span, so a range that includes today covers 7,
            // 30 or 90 days; for example, LAST_WEEK returns 6.
            int numDays = 0;
            // UNKNOWN reaches the default branch and keeps the initial 0.
            switch (this) {
                case LAST_WEEK:
                    numDays = 6;
                    break;
                case LAST_MONTH:
                    numDays = 29;
                    break;
                case LAST_THREE_MONTHS:
                    numDays = 89;
                    break;
                default:
                    break;
            }
            return numDays;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Contract the parent fragment must fulfil; onAttach throws when the parent does not implement
     * it.
     */
    public interface ProgressHost {
        /**
         * Read in onResume right after refreshData to choose between the loading state and showing
         * cached data.
         */
        boolean isDataReady();

        /**
         * A null result means no stored error; a non-null one is shown as a toast whenever that
         * range is selected.
         */
        String getErrorMessage(ProgressRange range);

        /**
         * Called by the adapter through getProgressCount, once per category it needs a count for.
         */
        int getTaskCountFor(Task.TaskCategory taskCategory);

        /**
         * May return null for a range that is not loaded yet, which onCreateView and
         * onSelectionChanged handle by showing defaults.
         */
        ProgressData getProgressData(ProgressRange range);

        /**
         * Called on every onResume; the fragment does not wait for it and reads isDataReady
         * immediately afterwards.
         */
        void refreshData();
    }
}
