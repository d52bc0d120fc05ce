/*
 * Reacts to a yes/no answer from the web view. True runs a script in the page, and false asks the
 * activity to check whether its previous step is visible.
 */
package epic.mychart.android.library.appointments;

import epic.mychart.android.library.webapp.WebViewInterface;

class WebSchedulingListener implements WebViewInterface.BooleanListener {
	final WebSchedulingActivity activity;

	WebSchedulingListener(WebSchedulingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTrue() {
		// click the last calendar anchor, or close the window if that fails
		activity.evaluateScript("javascript:(function(){try{var calendarAnchors = $('#calendar a'); calendarAnchors[calendarAnchors.length-1].click();}catch(err){Android.closeWindow();}})()");
	}

	@Override
	public void onFalse() {
		activity.checkPreviousStepVisible();
	}
}
