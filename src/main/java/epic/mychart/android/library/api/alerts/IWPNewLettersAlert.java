package epic.mychart.android.library.api.alerts;

/**
 * Interface for New Letters Alerts.
 */
public interface IWPNewLettersAlert extends IWPAlert {
}
