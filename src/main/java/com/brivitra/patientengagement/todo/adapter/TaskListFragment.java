package com.brivitra.patientengagement.todo.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.GifView;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.shared.GrowableRecyclerView;
import com.brivitra.patientengagement.todo.shared.ServiceErrorListener;
import com.brivitra.patientengagement.todo.util.TimeOfDayTheme;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class TaskListFragment extends Fragment implements ToDoListAdapter.DataChangeListener, ToDoListAdapter.ToDoAdapterListener, ServiceErrorListener {
    /**
     * Set by onDataLoaded and cleared by showLoadingState and onViewCreated; updateIfLoaded
     * redraws only while it is true.
     */
    private boolean hasData = false;
    /**
     * True from onViewCreated to onDestroyView; onDataLoaded and showAnimations do nothing while
     * it is false.
     */
    private boolean viewCreated = false;

    private GrowableRecyclerView recyclerView;
    private ToDoListAdapter adapter;
    private ToDoListAdapter overdueAdapter;
    private ToDoListAdapter futureAdapter;

    private OverdueTaskFragment overdueFragment;
    private FutureTaskFragment futureFragment;

    /**
     * Holds the activity weakly; it can be null before attach, and showError checks it for that
     * reason.
     */
    private WeakReference<IComponentHost> hostRef;
    private ToDoComponentHostFragment parentHost;

    View recyclerContainer;
    private View errorView;
    private Button reloadButton;
    private ImageView footerImage;
    private TextView emptyView;
    private View loadingView;
    private View futureContainer;
    private View overdueContainer;

    private GifView headerFeatureAnimation;
    private GifView headerBaseAnimation;
    private GifView footerFeatureAnimation;

    /**
     * Fragment Lifecycle callbacks
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostRef must be set before the adapters are built, because each adapter receives
        // hostRef.get().
        if (context instanceof IComponentHost) {
            hostRef = new WeakReference<>((IComponentHost)context);
        }
        else{
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }
        this.adapter = new ToDoListAdapter(
                this.hostRef.get(),
                this,
                getPatientContext(),
                false,
                false,
                false,
                false, true);
        this.adapter.setListener(this);
        this.adapter.setDataChangeListener(this);

        this.futureAdapter = new ToDoListAdapter(
                this.hostRef.get(),
                this,
                getPatientContext(),
                true,
                true,
                false,
                true, false);
        this.futureAdapter.setListener(this);
        this.futureAdapter.setDataChangeListener(this);

        this.overdueAdapter = new ToDoListAdapter(
                this.hostRef.get(),
                this,
                getPatientContext(),
                true,
                false,
                true,
                true, false);
        this.overdueAdapter.setListener(this);
        this.overdueAdapter.setDataChangeListener(this);

        // The parent fragment is checked only after the adapters exist; a parent of another type
        // makes attach throw IllegalArgumentException.
        Fragment parent = getParentFragment();
        if (!(parent instanceof ToDoComponentHostFragment)) {
            throw new IllegalArgumentException(parent.toString() + " must implement " + ToDoComponentHostFragment.class.getName());
        }
        parentHost = (ToDoComponentHostFragment) parent;
        System.runFinalization();
        System.gc();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the container carries the LOG_TASK tag again, as it does
        // after onViewCreated and onDataChanged.
        recyclerContainer.setTag(ViewTagType.LOG_TASK);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.wp_todo_task_fragment, container, false);

        // Only the error view and reload button are bound here; onViewCreated binds the rest of
        // the views.
        errorView = view.findViewById(R.id.wp_error_view);
        reloadButton =  (Button)view.findViewById(R.id.wp_todo_reload_button);

        reloadButton.setOnClickListener(new ViewClickListener(this));

        view.setBackgroundColor(TimeOfDayTheme.getTextColor(TimeOfDayTheme.currentTimeOfDay()));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before the views are released, so showAnimations and onDataLoaded stop touching
        // this view.
        viewCreated = false;

        if (headerBaseAnimation != null) {
            headerBaseAnimation.release();
        }
        if (headerFeatureAnimation != null) {
            headerFeatureAnimation.release();
        }
        if (footerFeatureAnimation != null) {
            footerFeatureAnimation.release();
        }
        System.runFinalization();
        System.gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // getTaskCount and hasTasks return 0 and false once these are null.
        adapter = null;
        futureAdapter = null;
        overdueAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);

        getActivity().setTitle(ToDoHelper.getToDoTitle(getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerBaseAnimation = (GifView)view.findViewById(R.id.headerBaseAnimation);
        // Only the base header animation starts here; the feature and footer animations are just
        // preloaded until showAnimations plays them.
        headerBaseAnimation.preloadGifs(new int[] {TimeOfDayTheme.getHeaderBaseAnimation(TimeOfDayTheme.currentTimeOfDay())});
        headerBaseAnimation.playGif(
                TimeOfDayTheme.getHeaderBaseAnimation(TimeOfDayTheme.currentTimeOfDay()), -1);

        headerFeatureAnimation = (GifView)view.findViewById(R.id.headerFeatureAnimation);
        headerFeatureAnimation.preloadGifs(new int[] {TimeOfDayTheme.getHeaderFeatureAnimation(TimeOfDayTheme.currentTimeOfDay())});

        footerFeatureAnimation  = (GifView)view.findViewById(R.id.footerFeatureAnimation);
        footerFeatureAnimation.preloadGifs(new int[] {TimeOfDayTheme.getFooterAnimation(TimeOfDayTheme.currentTimeOfDay())});
        footerFeatureAnimation.alignBottom = true;

        footerImage = (ImageView)view.findViewById(R.id.footerImage);
        // When the theme returns 0 for the footer image, no drawable is set.
        if (TimeOfDayTheme.getFooterImage(TimeOfDayTheme.currentTimeOfDay()) != 0) {
            footerImage.setImageDrawable(
                    getContext().getDrawable(
                            TimeOfDayTheme.getFooterImage(
                                    TimeOfDayTheme.currentTimeOfDay())));
        }

        loadingView =  view.findViewById(R.id.wp_todo_loadingView);
        emptyView = view.findViewById(R.id.wp_todo_emptyView);
        emptyView.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        recyclerContainer = view.findViewById(R.id.wp_todo_recycler_container);
        recyclerContainer.bringToFront();

        futureContainer = view.findViewById(R.id.wp_future_container);
        overdueContainer = view.findViewById(R.id.wp_overdue_container);


        recyclerView = view.findViewById(R.id.wp_todo_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The main adapter is bound; the future and overdue adapters are shown only through the
        // child fragments.
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollStateListener(this));
        recyclerContainer.setTag(ViewTagType.LOG_TASK);

        recyclerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutTagListener(this));

        // With hasData just cleared, updateIfLoaded does nothing here; the views are filled only
        // when onDataLoaded brings data for this view.
        hasData = false;
        viewCreated = true;
        updateIfLoaded();
        parentHost.updateAnimations();
    }

    /**
     * Fragment methods
     */

    public static TaskListFragment getInstance(PatientContext patientContext) {
        TaskListFragment fragment = new TaskListFragment();

        Bundle args = new Bundle();
        args.putParcelable("ToDoFragment_PatientContext", patientContext);

        fragment.setArguments(args);
        return fragment;
    }

    private PatientContext getPatientContext() {

        if (getArguments() != null && getArguments().containsKey("ToDoFragment_PatientContext")) {
            return (PatientContext) getArguments().getParcelable("ToDoFragment_PatientContext");
        }
        return null;
    }
    /**
     * Applies the setting to all three adapters and redraws at once, so it needs an attached
     * fragment with a created view.
     */
    public void setShowAll(boolean showAll) {
        adapter.setIncludeToday(showAll);
        futureAdapter.setIncludeToday(showAll);
        overdueAdapter.setIncludeToday(showAll);
        updateViews();
    }

    public int getTaskCount() {
        if(adapter != null) {
            // The main adapter's pending count; after detach, this returns 0.
            return adapter.getPendingCount();
        }
        return 0;
    }

    /**
     * Reports whether the main adapter holds any tasks, and returns false while
     * detached.
     */
    public boolean hasTasks() {
        if (adapter == null) {
            return false;
        }
        else {
            return !adapter.isEmpty();
        }
    }

    public void showAnimations(boolean show) {
        if (!viewCreated) {
            return;
        }

        // Showing restarts both feature animations; hiding only sets them GONE.
        if (show) {
            footerFeatureAnimation.setVisibility(View.VISIBLE);
            footerFeatureAnimation.playGif(
                    TimeOfDayTheme.getFooterAnimation(TimeOfDayTheme.currentTimeOfDay()), -1);
            headerFeatureAnimation.setVisibility(View.VISIBLE);
            headerFeatureAnimation.playGif(
                    TimeOfDayTheme.getHeaderFeatureAnimation(TimeOfDayTheme.currentTimeOfDay()), -1);
        }
        else {
            footerFeatureAnimation.setVisibility(View.GONE);
            headerFeatureAnimation.setVisibility(View.GONE);
        }
    }

    /**
     * Every view is null-checked, so this can run before the view exists. The activity's web
     * service error display is also triggered when it is still reachable.
     */
    public void showError() {
        if (hostRef != null && hostRef.get() != null) {
            hostRef.get().showWebServiceError(null);
        }

        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (reloadButton != null) {
            showReloadButton();
        }
        if (loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (recyclerContainer != null) {
            recyclerContainer.setVisibility(View.GONE);
        }
    }

    private void showReloadButton() {
        reloadButton.setVisibility(View.VISIBLE);
        // Re-enabled here after onReloadClicked disabled it. Its colors are the reverse of the
        // background: header color as fill and text color as text.
        reloadButton.setEnabled(true);
        reloadButton.setBackgroundColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        reloadButton.setTextColor(TimeOfDayTheme.getTextColor(TimeOfDayTheme.currentTimeOfDay()));
    }

    public void showLoadingState() {
        // Clearing hasData makes the updateIfLoaded call below do nothing. The loading view stays
        // until onDataLoaded brings new data.
        hasData = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (recyclerContainer != null) {
            recyclerContainer.setVisibility(View.GONE);
        }
        if (futureFragment != null) {
            futureFragment.showLoading();
        }
        if (overdueFragment != null) {
            overdueFragment.showLoading();
        }
        updateIfLoaded();
    }

    public void showLoadingView() {
        // If the list is empty, the empty view is hidden; otherwise the list is hidden. Either way
        // the loading view replaces the content.
        loadingView.setVisibility(View.VISIBLE);
        if(adapter.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        }
        else {
            recyclerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshEnabled(boolean isEnabled) {
        parentHost.setAccessibilityImportance(isEnabled);
    }

    private void updateIfLoaded() {
        // Redraws only when data has arrived for the current view.
        if (hasData) {
            updateViews();
        }
    }

    private void updateViews() {
        // The title is set only when the parent is the last fragment in its manager. Example: with
        // fragments [A, parent], index 1 equals size 2 minus 1, so the title is set. After an
        // overdue or future fragment is added, the list is [A, parent, child], and the child's
        // title is left alone.
        if (parentHost.getFragmentManager() != null) {
            List<Fragment> fragments = parentHost.getFragmentManager().getFragments();
            int currentFragmentIndex = fragments.indexOf(parentHost);
            if (currentFragmentIndex == fragments.size() - 1) {
                getActivity().setTitle(ToDoHelper.getToDoTitle(getContext()));
            }
        }

        // Everything is hidden first, then exactly one of the empty view or the list container is
        // shown. The adapters reload only when the main one has tasks.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        reloadButton.setEnabled(false);
        recyclerContainer.setVisibility(View.GONE);
        overdueContainer.setVisibility(View.GONE);
        futureContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            adapter.reloadData();
            futureAdapter.reloadData();
            overdueAdapter.reloadData();
            recyclerContainer.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        // Runs after the visibility changes, so the day-complete row and the parent's state follow
        // the redrawn list.
        onDataChanged();
        parentHost.onStateChanged();
    }

    public void applyFilter(String specialty, String provider) {
        adapter.focusTask(specialty, provider);
    }

    public void onDataLoaded(TaskSummary data) {
        // not viewable
        if (data == null || !viewCreated ) {
            return;
        }

        hasData = true;

        adapter.setTaskList(data);
        futureAdapter.setTaskList(data);
        overdueAdapter.setTaskList(data);

        // An open child fragment whose category is now empty is popped off the parent's back
        // stack. Otherwise the child fragment redraws from the adapter just updated.
        if (futureFragment != null && futureFragment.isAdded()) {
            if (data.getFutureCount() == 0) {
                getParentFragment().getFragmentManager().popBackStack();
            }
            else {
                futureFragment.refreshList();
            }
        }
        if (overdueFragment != null && overdueFragment.isAdded()) {
            if (data.getOverdueCount() == 0) {
                getParentFragment().getFragmentManager().popBackStack();
            }
            else {
                overdueFragment.refreshList();
            }
        }

        // When every task is complete, the main list shows only completed tasks; otherwise its
        // filters are reset.
        if(!data.isAllComplete()) {
            adapter.resetFilters();
        }
        else {
            adapter.showCompletedOnly();
        }
        updateViews();
    }

    @Override
    public int getTopPadding() {
        return futureAdapter.getTotalCount();
    }

    @Override
    public int getBottomPadding() {
        return overdueAdapter.getFutureCount();
    }

    @Override
    public void showOverdueTasks() {
        // While the child list covers this one, the parent's accessibility importance is turned
        // off.
        parentHost.setAccessibilityImportance(false);
        overdueFragment = OverdueTaskFragment.getInstance(getPatientContext());
        overdueFragment.setTaskAdapter(futureAdapter);
        FragmentTransaction transaction = getParentFragment().getFragmentManager().beginTransaction();
        // The child is added rather than swapped in, so this list stays underneath. The back stack
        // entry lets back navigation, or the empty case in onDataLoaded, remove it.
        transaction.add(R.id.wp_component_frame, overdueFragment, "ToDo.tasks.ToDoFutureTaskFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showFutureTasks() {
        parentHost.setAccessibilityImportance(false);
        futureFragment = FutureTaskFragment.getInstance(getPatientContext());
        futureFragment.setTaskAdapter(overdueAdapter);
        FragmentTransaction transaction = getParentFragment().getFragmentManager().beginTransaction();
        transaction.add(R.id.wp_component_frame, futureFragment, "ToDo.tasks.ToDoFutureTaskFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onDataChanged() {
        if (adapter != null) {
            adapter.refreshDayCompleteRow();
        }
        // The container is tagged LOG_TASK again after every adapter change.
        recyclerContainer.setTag(ViewTagType.LOG_TASK);
    }

    public void onFutureTaskToggled(Boolean isInPast) {
        // Only true opens the overdue list; false does nothing.
        if (isInPast) {
            showOverdueTasks();
        }
    }

    public void onReloadClicked(View view) {
        if (view.getId() == R.id.wp_todo_reload_button) {
            // Disabled until a reload result comes in: showError re-enables it, while updateViews
            // hides it and keeps it disabled.
            reloadButton.setEnabled(false);
            parentHost.reloadData();
        }
    }

    final void refreshTasks() {
        submitVisibleTasks(recyclerView);
    }

    private void submitVisibleTasks(RecyclerView view) {
        List<TaskInstance> visibleTasks = ToDoHelper.getVisibleTaskInstances(view);
        // An empty result skips the parent call, so markInstancesViewed always receives at least
        // one instance.
        if (visibleTasks.size() > 0) {
            parentHost.markInstancesViewed(visibleTasks);
        }
    }

    interface TaskListHost {
    }

    /**
     * Markers kept as the recycler container's tag; this class sets only LOG_TASK, whose getValue
     * is 1.
     */
    public enum ViewTagType {
        EMPTY(0),
        LOG_TASK(1);

        private final int value;

        ViewTagType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
