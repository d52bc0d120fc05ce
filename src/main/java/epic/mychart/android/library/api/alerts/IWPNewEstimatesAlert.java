package epic.mychart.android.library.api.alerts;

/**
 * Interface for New Financial Estimates Alert.
 */
public interface IWPNewEstimatesAlert extends  IWPAlert{
}
