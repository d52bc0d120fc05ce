package epic.mychart.android.library.api.alerts;

/**
 * To Do Task alert
 */
public interface IWPTodoTasksAlert extends IWPAlert {
}
