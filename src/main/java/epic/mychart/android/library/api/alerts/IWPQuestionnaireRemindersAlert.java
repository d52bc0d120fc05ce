/*
 * Declares nothing beyond IWPAlert; the type itself identifies this alert.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPQuestionnaireRemindersAlert extends IWPAlert {
}
