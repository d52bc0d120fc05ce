/*
 * Extends IWPAlert without additions; the interface type alone marks this alert.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPNoEmailOnFileAlert extends IWPAlert {
}
