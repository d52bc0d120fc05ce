/*
 * Adds no members to IWPAlert; only the type identifies this alert.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPJoinResearchStudiesAlert extends IWPAlert {
}
