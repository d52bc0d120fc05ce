/*
 * Filters a held task list down to questionnaire tasks and then to those of one questionnaire
 * series type; every query rebuilds its result lists from scratch.
 */
package com.brivitra.patientengagement.todo.models;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireTaskList {

    private List<Task> tasks = new ArrayList<>();

    /**
     * The list is kept by reference, not copied; null makes later queries throw when they iterate.
     */
    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public boolean hasTasksOfType(QuestionnaireSeries.QuestionnaireSeriesType questionnaireSeriesType) {
        return (countTasksOfType(questionnaireSeriesType) > 0);
    }

    public int countTasksOfType(QuestionnaireSeries.QuestionnaireSeriesType questionnaireSeriesType) {
        return getTasksOfType(questionnaireSeriesType).size();
    }

    public List<Task> getQuestionnaireTasks() {
        List<Task> questionnaireTasks = new ArrayList<>();
        for (Task task : tasks) {
            // Tasks whose info holds no questionnaire are dropped here, which lets getTasksOfType
            // read the series type without a null check.
            if (task.getTaskCategory() == Task.TaskCategory.QUESTIONNAIRE && task.getTaskInfo().getQuestionnaire() != null) {
                questionnaireTasks.add(task);
            }
        }
        return questionnaireTasks;
    }

    public List<Task> getTasksOfType(QuestionnaireSeries.QuestionnaireSeriesType questionnaireSeriesType) {
        List<Task> typedTasks = new ArrayList<>();

        for (Task task : getQuestionnaireTasks()) {
            if (task.getTaskInfo().getQuestionnaire().getQuestionnaireSeriesType() == questionnaireSeriesType) {
                typedTasks.add(task);
            }
        }
        return typedTasks;
    }
}
