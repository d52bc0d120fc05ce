package epic.mychart.android.library.prelogin;

/**
 * Runnable class to be used to scroll the top of the textbox to the top of the scrollView.
 */
class ScrollToViewRunnable implements Runnable {

	final LoginViewHandler mHandler;

	final LoginViewHandler.LoginItemHolder mHolder;

	ScrollToViewRunnable(LoginViewHandler handler, LoginViewHandler.LoginItemHolder holder) {
		this.mHandler = handler;
		this.mHolder = holder;
	}

	/**
	 * Scroll to the top of the text box.
	 */
	@Override
	public void run() {
		// The scroll stops 10 px above the username field, so the field's top edge stays visible.
		mHolder.loginScrollView.scrollTo(0, mHolder.usernameText.getTop() - 10);
	}
}
