/*
 * Adds nothing to IWPAlert; this alert is recognized by type.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPRxRefillsReadyForPickupAlert extends IWPAlert {
}
