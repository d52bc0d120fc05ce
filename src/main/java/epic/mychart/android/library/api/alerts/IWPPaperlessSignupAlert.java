package epic.mychart.android.library.api.alerts;

/**
 * Interface for Paperless Signups Alerts.
 */
public interface IWPPaperlessSignupAlert extends IWPAlert {
}
