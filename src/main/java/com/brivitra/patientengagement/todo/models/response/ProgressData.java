/*
 * Gson body holding progress entries, one per task category.
 */
package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskTypeProgress;

import java.util.ArrayList;
import java.util.List;

public class ProgressData {
    @com.google.gson.annotations.SerializedName("ProgressList")
    private List<TaskTypeProgress> progressList = new ArrayList<TaskTypeProgress>();

    public List<TaskTypeProgress> getProgressList() {
        return progressList;
    }

    /**
     * Linear search returning the first entry whose content type matches. When none matches, a new
     * TaskTypeProgress for that category is returned, so the result is never null.
     */
    public TaskTypeProgress getProgressFor(Task.TaskCategory taskCategory) {
        for (int i = 0; i < progressList.size(); i++) {
            if (progressList.get(i).getContentType() == taskCategory) {
                return progressList.get(i);
            }

        }
        return new TaskTypeProgress(taskCategory);
    }
}
