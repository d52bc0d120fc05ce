/*
 * Represents a set of medication task instances shown together, and derives display values from
 * them: a status from the completed and skipped counts, a title, an instruction, a shared
 * medication name and a shared due time. Each shared getter takes the first instance's value and
 * keeps it only if every instance matches; otherwise it returns null. The anticoag flag is set
 * from outside and parceled after the TaskGroup parent's state.
 */
package com.brivitra.patientengagement.todo.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MedsGroupTask extends TaskGroup implements Parcelable {
    private boolean anticoag;

    public MedsGroupTask (TaskInstance taskInstance)
    {
        super(taskInstance);
    }

    public void setAnticoag(boolean anticoag) {
        this.anticoag = anticoag;
    }

    @Override
    public Task.TaskStatus getStatus() {
        // For example, with 3 instances, 3 completed give COMPLETED, 3 skipped give SKIPPED, and 2
        // completed plus 1 skipped stay INCOMPLETE. Completion is tested first, so a group with no
        // instances (0 == 0) reports COMPLETED.
        Task.TaskStatus ret = Task.TaskStatus.INCOMPLETE;

        int completeCount = countCompleted();
        int skippedCount = countSkipped();
        int taskCount = getInstanceCount();

        if (taskCount  == completeCount) {
            ret = Task.TaskStatus.COMPLETED;
        } else if (taskCount == skippedCount) {
            ret = Task.TaskStatus.SKIPPED;
        }

        return ret;
    }

    public int getMarCount(){
        return TaskInstance.getIconForTask(Task.TaskCategory.MAR, getStatus());
    }

    public String getMarLabel (Context context) {
        return TaskInstance.getTaskDescription(context, Task.TaskCategory.MAR, getStatus());
    }

    public String getTitle (Context context) {
        // Stays null when there are no instances.
        String title = null;
        List<TaskInstance> tasks = getTaskInstances();

        if (tasks != null && tasks.size() > 0) {
            Medication medication = tasks.get(0).getTaskInfo().getMedication();
            // When the instructions differ, the title is the reminder string built from the first
            // medication's mdlName.
            if (hasMixedMedications()) {
                title = context.getString(R.string.wp_todo_medsgroup_title_reminder, medication.getMdlName());
            } else {
                // Otherwise the short name is used only when every instance's medication has that
                // same non-null short name; if not, it falls back to the first medication's
                // mdlName, which can itself be null.
                title = medication.getShortName();
                if (title != null) {
                    boolean showShortName = true;
                    Iterator<TaskInstance> it = tasks.iterator();
                    while (it.hasNext()) {
                        if (!title.equals(it.next().getTaskInfo().getMedication().getShortName())) {
                            showShortName = false;
                            break;
                        }
                    }
                    if (!showShortName) {
                        title = null;
                    }
                }
                if (title == null) {
                    title = medication.getMdlName();
                }
            }
        }

        return title;
    }

    public String getInstruction(Context context){
        // This default is replaced by the anticoagulant version as soon as any instance's
        // medication is an anticoagulant order; the group's own anticoag field plays no part here.
        String output = context.getString(R.string.wp_todo_medsgroup_instruction);
        List<TaskInstance> tasks = getTaskInstances();
        boolean showAnticoag = false;
        if (tasks != null && tasks.size() > 0) {

            Iterator<TaskInstance> it = tasks.iterator();
            while (it.hasNext()) {
                TaskInstance taskInstance = it.next();
                Medication medication = taskInstance.getTaskInfo().getMedication();
                if (medication.isAnticoagOrder()) {
                    showAnticoag = true;
                    break;
                }
            }

            if (showAnticoag){
                output = context.getString(R.string.wp_todo_medsgroup_instruction_anticoag);
            }
        }
        return  output;
    }

    public String getCommonMedicationName (Context context) {
        String name = null;
        List<TaskInstance> tasks = getTaskInstances();

        if (tasks != null && tasks.size() > 0) {
            // A null first name leaves the result null without checking the other instances.
            name = formatMedicationName(tasks.get(0).getTaskInfo().getMedication(), context);
            if (name != null) {
                Iterator<TaskInstance> it = tasks.iterator();
                while(it.hasNext()){
                    // Any instance whose formatted name differs makes the result null.
                    if(!name.equals(formatMedicationName(it.next().getTaskInfo().getMedication(), context))){
                        name = null;
                        break;
                    }
                }
            }
        }

        return name;
    }

    /**
     * Returns the formatted string version of the medication
     * @param medication the medication
     * @param context the context
     * @return String formatted version of the medication
     */
    private String formatMedicationName (Medication medication, Context context) {
        return ToDoHelper.MedicationNames.getMedicationSecondaryName(medication, context, getPatientContext());
    }

    public Date getSharedDueTime(){
        Date date = null;
        List<TaskInstance> tasks = getTaskInstances();

        if (tasks != null && tasks.size() > 0){
            // Follows the same pattern as the name check: the result is null when the list is
            // empty, when the first due time is null, or when any instance's due time differs
            // under Date.equals, which compares to the millisecond.
            date = tasks.get(0).getDueTime();
            if(date != null) {
                Iterator<TaskInstance> it = tasks.iterator();
                while (it.hasNext()) {
                    if (!date.equals(it.next().getDueTime())) {
                        date = null;
                        break;
                    }
                }
            }
        }
        return date;
    }

    public boolean hasMixedMedications(){
        boolean hasMixedMedications = false;
        List<TaskInstance> tasks = getTaskInstances();
        if (tasks != null && tasks.size() > 0) {
            String instruction = tasks.get(0).getTaskInfo().getInstructions();
            Iterator<TaskInstance> it = tasks.iterator();
            while (it.hasNext()) {
                TaskInstance taskInstance = it.next();
                String compareInstruction = taskInstance.getTaskInfo().getInstructions();
                // Compares each instance's task-info instructions with the first one's; a null
                // first instruction marks the group as mixed, even for a single instance or when
                // every instruction is null.
                if (instruction != null && instruction.equals(compareInstruction)) {
                    continue;
                } else {
                    hasMixedMedications = true;
                    break;
                }
            }
        }
        return hasMixedMedications;
    }

    public boolean isAnticoag() {
        return anticoag;
    }

    public MedsGroupTask()
    {
        super();
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Written after the parent's data as a one-element boolean array, matching the read order
        // in the Parcel constructor.
        dest.writeBooleanArray(new boolean[] {this.anticoag});
    }

    public MedsGroupTask (Parcel in)
    {
        super(in);
        boolean[] anticoagress = new boolean[1];
        in.readBooleanArray(anticoagress);
        anticoag = anticoagress[0];
    }

    public static final Parcelable.Creator<MedsGroupTask> CREATOR
            = new MedsGroupTaskCreator();
}
