package epic.mychart.android.library.custominterfaces;

/**
 * Interface for classes that need to know the bounds of their views, but can't tell
 * until their views' layout has actually gone through and finalized fully.
 */
public interface BoundsListener
{
	/**
	 * Called when the view's layout goes through. Passes in important values
	 * @param available Customizable by the provider of this BoundsListener.
	 */
	void onLayout(int available, int xStart, int xEnd, int yMid);
}
