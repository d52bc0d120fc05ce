/*
 * A member-less IWPAlert subtype; only the type distinguishes this alert.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPRxRefillsReadyAlert extends IWPAlert {
}
