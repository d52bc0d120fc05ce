/*
 * Resumes the app: when this activity is the root of its task, it launches the intent from
 * MyChartManager.getLaunchIntent, then always finishes. All its data and state hooks are empty.
 */
package epic.mychart.android.library.customactivities;

import android.os.Bundle;

import epic.mychart.android.library.customobjects.MyChartManager;

/**
 * A helper activity that resumes the MyChart app. 
 */
public class ResumeAppActivity extends MyChartActivity {
	
	@Override
	protected void initialize() {}
	
	@Override
	protected boolean isDataDisplayed() {
		return false;
	}
	
	@Override
	protected void displayData() {}
	
	@Override
	protected void loadData() {}
	
	@Override
	protected Object createHostState() {
		return null;
	}
	
	@Override
	protected void saveState(Bundle outState) {}

	@Override
	protected boolean restoreRetainedData(Object data) {
		return false;
	}
	
	@Override
	protected boolean isDataLoaded() {
		return false;
	}
	
	@Override
	protected void restoreData(Bundle savedInstanceState) {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If other activities sit beneath it in the task, finishing alone returns the user to the
		// topmost of them.
		if (isTaskRoot()) {
			startActivity(MyChartManager.getLaunchIntent(this));
		}
		
		finish();
	}
}
