package epic.mychart.android.library.custominterfaces;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.fragments.MyChartFragment;

/**
 * Holds chart data and pushes request results, cache results and saved files to a MyChartFragment.
 */
public interface ChartController {
    /**
     * Resets the ChartController
     */
    void reset();

    /**
     * Updates the ChartController data after a request
     *
     * @param requestType         the type of request
     * @param responseType        the type of response expected
     * @param requestWasSuccessful whether the request was successful
     * @param params              any parameters that get passed in
     */
    void update(int requestType, int responseType, boolean requestWasSuccessful, Object... params);

    /**
     * Sets the MyChartFragment.
     *
     * @param myChartListener the MyChartFragment
     */
    void setListener(MyChartFragment myChartListener);

    /**
     * Sets the ServerResponse.
     *
     * @param serverResponse the ServerResponse.
     * @param didCacheWork   Whether or not the caching for the server worked
     */
    void setDisplay(ServerResponse serverResponse, boolean didCacheWork);

    /**
     * Saves the data under the key filename
     *
     * @param key                  :               the filename of the data file
     * @param data                 :             the data as a string
     * @param forRequestsActivitiy : whether the data is for requests activity or form activity
     */
    void save(String key, String data, boolean forRequestsActivitiy);

    /**
     * Removes the data file under filename
     *
     * @param filename: the key of the file to be deleted
     */
    void remove(String filename);
}
