package epic.mychart.android.library.api.alerts;

/**
 * This interface is for new released document alerts
 */
public interface IWPNewReleasedDocumentAlert extends IWPAlert {
}
