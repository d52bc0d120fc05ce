package epic.mychart.android.library.api.alerts;

/**
 * Interface containing methods for a To Do task change alert.
 */
public interface IWPToDoChangeTaskAlert extends IWPAlert{
    // This method returns an integer representing the number of tasks that have been changed.
    int getTaskChangeCount();
}
