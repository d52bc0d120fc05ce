/*
 * No members beyond IWPAlert; this alert kind is known by type.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPNewCommunityConnectionAlert extends IWPAlert {

}
