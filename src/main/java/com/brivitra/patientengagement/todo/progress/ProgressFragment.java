/*
 * Runs three progress requests (last week, last month, last three months) for the patient in its
 * arguments, keeps their results and errors, and supplies per-category task counts. It is a
 * retained child fragment whose parent must implement ProgressLoadListener and TaskCountSource,
 * which onAttach checks. loadProgress sends the requests, and the completion and error listeners
 * write into resultsByRange, errorsByRange, completedRequests and dataLoaded. The parent then
 * reads results back with getResults and takeError. The tables are created in onCreate and
 * released in onDestroy.
 */
package com.brivitra.patientengagement.todo.progress;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.response.ProgressData;

import java.util.Date;
import java.util.Hashtable;

public class ProgressFragment extends Fragment {

    /**
     * Package-visible so the listener classes can write into them directly; both are null after
     * onDestroy.
     */
    Hashtable<ToDoProgressFragment.ProgressRange, String> errorsByRange;
    Hashtable<ToDoProgressFragment.ProgressRange, ProgressData> resultsByRange;
    boolean dataLoaded;

    /**
     * Counts the finished requests, successful or failed, since the last send; 3 means the batch
     * is done.
     */
    int completedRequests;

    /**
     * Set on the first send and never cleared, so an empty results table on its own does not cause
     * a resend.
     */
    private boolean requestsSent;

    private TaskCountSource countSource;
    private Hashtable<Task.TaskCategory, Integer> taskCounts;

    ProgressLoadListener listener;

    public interface ProgressLoadListener {
        void onProgressError(boolean completelyFinished, ToDoProgressFragment.ProgressRange range);

        void onProgressComplete(boolean completelyFinished, ToDoProgressFragment.ProgressRange range);
    }

    public interface TaskCountSource{
        Hashtable<Task.TaskCategory, Integer> getTaskCounts();
    }

    /**
     * Adds 0 for every category the source left out, so getTaskCount never looks up a missing key.
     */
    private void refreshTaskCounts(){
        taskCounts = countSource.getTaskCounts();

        for(Task.TaskCategory category : Task.TaskCategory.values()){
            if(!taskCounts.containsKey(category)){
                taskCounts.put(category, 0);
            }
        }

    }

    final boolean isDetachedFromActivity() {
        // Listeners use this to ignore responses that arrive while the fragment is being removed,
        // is detached or is not added.
        return this.isRemoving() || this.isDetached() || !this.isAdded();
    }

    public static ProgressFragment getInstance(PatientContext context){
        ProgressFragment fragment = new ProgressFragment();

        Bundle arguments = new Bundle();
        // The key must match the one getPatientContext reads.
        arguments.putParcelable("ToDo_PatientContext", context);
        fragment.setArguments(arguments);

        return fragment;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    protected PatientContext getPatientContext() {
        if(getArguments() != null && getArguments().containsKey("ToDo_PatientContext")){
            return getArguments().getParcelable("ToDo_PatientContext");
        }

        return null;
    }

    public void setDataLoaded(boolean dataLoaded){
        this.dataLoaded = dataLoaded;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();

        // The parent must implement both interfaces, because it serves as the load listener and as
        // the count source.
        if(!(parent instanceof ProgressLoadListener)){
            throw new IllegalArgumentException(parent.toString() + " must implement " + ProgressLoadListener.class.getName());
        }
        listener = (ProgressLoadListener)parent;

        if(!(parent instanceof TaskCountSource)){
            throw new IllegalArgumentException(parent.toString() + " must implement " + TaskCountSource.class.getName());
        }

        countSource = (TaskCountSource)parent;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its request bookkeeping across configuration changes.
        this.setRetainInstance(true);
        this.errorsByRange = new Hashtable<>();
        this.resultsByRange = new Hashtable<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorsByRange.clear();
        this.errorsByRange = null;
        this.resultsByRange.clear();
        this.resultsByRange = null;
    }

    public void loadProgress() {
        // Sends requests only on the first call, or after a finished batch of three that ended
        // without dataLoaded. For example, after one error among three responses,
        // completedRequests is 3 and dataLoaded is false, so all three ranges are requested again.
        if((resultsByRange.isEmpty() && !requestsSent) || (!dataLoaded && completedRequests == 3)) {
            // Old results are dropped before the new batch starts; errorsByRange is emptied only
            // by takeError.
            resultsByRange.clear();
            this.completedRequests = 0;
            this.requestsSent = true;
            this.requestProgress(ToDoProgressFragment.ProgressRange.LAST_WEEK);
            this.requestProgress(ToDoProgressFragment.ProgressRange.LAST_MONTH);
            this.requestProgress(ToDoProgressFragment.ProgressRange.LAST_THREE_MONTHS);
        }
        // Task counts are refreshed on every call, even when no requests are sent.
        refreshTaskCounts();
    }

    private void requestProgress(ToDoProgressFragment.ProgressRange range) {
        // Without a patient no request is made, so completedRequests does not advance for that
        // range.
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            // Today's date in server format is sent with the range's day count.
            String currentDate = DateUtil.formatDate(new Date(), DateUtil.DateFormatStyle.SERVER_DATE);
            ToDoWebServiceProvider.getInstance()
                    .getTaskDetails(getPatientContext(), range.getDaysForProgressRange(), currentDate)
                    .setCompleteListener(new ProgressCompleteListener(this, range))
                    .setErrorListener(new ProgressErrorListener(this, range))
                    .run();
        }
    }

    public ProgressData getResults(ToDoProgressFragment.ProgressRange range) {
        return resultsByRange.containsKey(range) ? resultsByRange.get(range) : null;
    }

    /**
     * Returns an error once and then removes it, so a second call for the same range returns null.
     */
    public String takeError(ToDoProgressFragment.ProgressRange range) {
        String result = null;
        if (!errorsByRange.containsKey(range)) {
            return result;
        }
        result = errorsByRange.get(range);
        errorsByRange.remove(range);
        return result;
    }

    /**
     * Valid only after loadProgress has filled taskCounts.
     */
    public int getTaskCount(Task.TaskCategory category){
        return taskCounts.get(category);
    }

}
