/*
 * Initializes MyChartManager when the process starts; any exception it throws is only printed, so
 * startup carries on.
 */
package epic.mychart.android;

import android.app.Application;

import epic.mychart.android.library.customobjects.MyChartManager;

public class MyChartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            MyChartManager.initialize(this);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
