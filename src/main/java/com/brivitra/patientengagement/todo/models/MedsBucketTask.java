/*
 * Gathers a bucket of medication work: the task instances held by the TaskGroup parent, plus a
 * list of MedsGroupTask children that each count as one item. The counting overrides add the
 * children's results to the parent's totals, and getStatusText turns those totals into one of
 * several localized status strings. Parceling writes the parent's state first and the typed child
 * list after it, and the Parcel constructor reads them back in that order.
 */
package com.brivitra.patientengagement.todo.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.todo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MedsBucketTask extends TaskGroup implements Parcelable {

    /**
     * Each child group counts as a single item in every total, however many instances it holds.
     */
    private List<MedsGroupTask> medsGroupTasks = new ArrayList<>();

    public MedsBucketTask (TaskInstance taskInstance)
    {
        super(taskInstance);
    }

    @Override
    public int getInstanceCount ()
    {
        // For example, 2 of the parent's own instances plus 3 groups give 5.
        return super.getInstanceCount() + getMedsGroupTasks().size();

    }

    public void addMedsGroupTask(MedsGroupTask medsGroupTask){
        medsGroupTasks.add(medsGroupTask);
    }

    public String getStatusText(Context context){

        int completedCount = countCompleted();
        int skippedCount = countSkipped();
        // Remaining is whatever is neither completed nor skipped; with 5 items, 2 completed and 1
        // skipped, remaining is 2, which picks the taken, not-taken and remaining string.
        int remainingCount = getInstanceCount() - (completedCount + skippedCount);
        int medsCount = getInstanceCount();

        // Covers the case where nothing has been handled yet, including an empty bucket: all
        // counts are 0 there, so the first string shows "0".
        if (remainingCount == medsCount) {
            return context.getString(R.string.wp_todo_medscoach_bucket_status_all_med_remains, Integer.toString(remainingCount));
        } else if (remainingCount == 0) {
            // Every item has been handled, so the string depends on whether items were taken,
            // skipped, or both.
            if(completedCount == 0){
                return context.getString(R.string.wp_todo_medscoach_bucket_status_no_med_taken);
            }else if (skippedCount == 0){
                return context.getString(R.string.wp_todo_medscoach_bucket_status_all_med_taken);
            }else{
                return context.getString(R.string.wp_todo_medscoach_bucket_status_all_meds_taken_and_nottaken, Integer.toString(completedCount), Integer.toString(skippedCount));
            }
        } else {
            if (completedCount == 0) {
                return context.getString(R.string.wp_todo_medscoach_bucket_status_all_meds_nottaken_and_remaining, Integer.toString(skippedCount), Integer.toString(remainingCount));
            } else if (skippedCount == 0) {
                return context.getString(R.string.wp_todo_medscoach_bucket_status_all_meds_taken_and_remaining, Integer.toString(completedCount), Integer.toString(remainingCount));
            } else {
                return context.getString(R.string.wp_todo_medscoach_bucket_status_all_meds_taken_nottaken_and_remaining, Integer.toString(completedCount), Integer.toString(skippedCount), Integer.toString(remainingCount));
            }
        }
    }

    @Override
    public int countCompleted () {
        int completed = super.countCompleted();
        for(MedsGroupTask medsGroupTask: medsGroupTasks){
            // Uses the group's derived status, so a group counts as completed only when its own
            // completed count equals its instance count.
            switch (medsGroupTask.getStatus()) {
                case COMPLETED:
                    completed++;
                    break;
            }
        }
        return completed;
    }

    @Override
    public int countSkipped () {
        int skipped = super.countSkipped();
        for(MedsGroupTask medsGroupTask: medsGroupTasks){
            switch (medsGroupTask.getStatus()) {
                case SKIPPED:
                    skipped++;
                    break;
            }
        }
        return  skipped;
    }

    @Override
    public int countIncomplete()
    {
        int incomplete = super.countIncomplete();
        final Iterator<MedsGroupTask> it = getMedsGroupTasks().iterator();
        while (it.hasNext()) {
            MedsGroupTask group = it.next();
            // A group adds to the count only when it has a due instance and is not finished, both
            // as reported by TaskGroup.
            if (group.hasDueInstance() && !group.isFinished()) {
                incomplete++;
            }
        }
        return incomplete;
    }

    @Override
    public int countIncompleteFiltered(boolean dueInstanceRequired)
    {
        int result = super.countIncompleteFiltered(dueInstanceRequired);
        final Iterator<MedsGroupTask> it = getMedsGroupTasks().iterator();
        while (it.hasNext()) {
            MedsGroupTask group = it.next();
            // With dueInstanceRequired false, every unfinished group counts; with true, only
            // unfinished groups that also have a due instance count.
            if (!group.isFinished() && (!dueInstanceRequired || group.hasDueInstance())) {
                result++;
            }
        }
        return result;
    }

    public int getMarCount(){
        // Returns the int that TaskInstance.getIconForTask gives for the MAR category and this
        // bucket's status.
        return TaskInstance.getIconForTask(Task.TaskCategory.MAR, getStatus());
    }

    public String getMarLabel (Context context) {
        return TaskInstance.getTaskDescription(context, Task.TaskCategory.MAR, getStatus());
    }

    /**
     * A bucket is past when its day is before today.
     */
    public boolean isPast() {
        // Treats anything that is neither upcoming nor dated today as past, using the TaskGroup
        // checks.
        return !isUpcoming() && !isBaseDateToday();
    }

    public List<MedsGroupTask> getMedsGroupTasks(){
        return medsGroupTasks;
    }

    public MedsBucketTask()
    {
        super();
    }

    public void copyFrom (MedsBucketTask task) {
        // Assigns the other bucket's list references instead of copying them, so later changes to
        // either bucket's lists show in both.
        taskInstances = task.taskInstances;
        medsGroupTasks = task.medsGroupTasks;
    }


    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(medsGroupTasks);
    }

    public MedsBucketTask (Parcel in)
    {
        super(in);
        // Must come after super(in), because writeToParcel writes the child list after the
        // parent's data.
        in.readTypedList(medsGroupTasks, MedsGroupTask.CREATOR);
    }

    public static final Parcelable.Creator<MedsBucketTask> CREATOR
            = new MedsBucketTaskCreator();
}
