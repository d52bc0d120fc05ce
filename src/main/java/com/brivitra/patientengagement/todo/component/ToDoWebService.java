package com.brivitra.patientengagement.todo.component;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.todo.models.NotificationPreferences;
import com.brivitra.patientengagement.todo.models.TaskInstanceUpdate;
import com.brivitra.patientengagement.todo.models.TaskInstanceViewedEvent;
import com.brivitra.patientengagement.todo.models.PatientCreatedTask;
import com.brivitra.patientengagement.todo.models.response.ChangesResponse;
import com.brivitra.patientengagement.todo.models.response.LoadResult;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;
import com.brivitra.patientengagement.todo.models.response.NotificationSettings;
import com.brivitra.patientengagement.todo.models.response.PatientCreatedTasks;
import com.brivitra.patientengagement.todo.models.response.PersistentTasks;
import com.brivitra.patientengagement.todo.models.response.PersonalizedGroups;
import com.brivitra.patientengagement.todo.models.response.ProgressData;
import com.brivitra.patientengagement.todo.models.response.TaskFiltersResponse;
import com.brivitra.patientengagement.todo.models.response.TaskInstancesResponse;

import java.util.List;

/**
 * Web service calls used by the ToDo component.
 */
public interface ToDoWebService {

    /**
     * Returns the ChangesResponse whose change list ChangesAdapter.setChanges groups by day;
     * numRequested and unreadCount are passed as plain int counts.
     */
    IWebService<ChangesResponse> getToDoChanges(@Context PatientContext patientContext, int numRequested, int unreadCount);

    /**
     * Takes a list of TaskInstanceUpdate entries, one for each task and instant pair, and answers
     * with a TaskInstancesResponse.
     */
    IWebService<TaskInstancesResponse> getTaskSummaries(@Context PatientContext patientContext, List<TaskInstanceUpdate> taskIdInstantPairs);

    IWebService<PersistentTasks> getTaskLists(@Context PatientContext patientContext);

    IWebService<NoOpResult> updateTask(@Context PatientContext patientContext, String taskId, String taskDate);

    IWebService<NoOpResult> updateTaskStatus(@Context PatientContext patientContext, String contactSerialNumber, String contactDateReal,
                                             int taskStatus, int popsPoints);

    IWebService<NoOpResult> setNotificationsEnabled(@Context PatientContext patientContext, boolean enabled);

    IWebService<NoOpResult> createTasks(@Context PatientContext patientContext, List<TaskInstanceViewedEvent> viewedTasks);

    IWebService<NotificationSettings> getTaskStatuses(@Context PatientContext patientContext);

    IWebService<PersonalizedGroups> getTaskConfig(@Context PatientContext patientContext);

    IWebService<ProgressData> getTaskDetails(@Context PatientContext patientContext, int screenWidth, String taskId);

    IWebService<NoOpResult> completeTask(@Context PatientContext patientContext, String taskId, String appointmentDate);

    /**
     * All preferences go out in one call: two booleans, a digest time string and a
     * NotificationPreferences object.
     */
    IWebService<NoOpResult> saveTaskPreferences(@Context PatientContext patientContext, boolean taskDigest, boolean patientReminders,
                                                String digestTime, NotificationPreferences notificationPreferences);

    IWebService<LoadResult> getTasksByIds(@Context PatientContext patientContext, List<String> patientTasksIds);

    IWebService<PatientCreatedTasks> getTaskTypes(@Context PatientContext patientContext);

    /**
     * createPatientTask and updatePatientTask take the same PatientCreatedTask model, while
     * deleteTask takes only the id string.
     */
    IWebService<NoOpResult> createPatientTask(@Context PatientContext patientContext, PatientCreatedTask newTask);

    IWebService<NoOpResult> updatePatientTask(@Context PatientContext patientContext, PatientCreatedTask newTask);

    IWebService<NoOpResult> deleteTask(@Context PatientContext patientContext, String patientTaskId);

    IWebService<TaskFiltersResponse> getTaskFilters(@Context PatientContext patientContext);

}
