/*
 * On a successful filters response, fills the fragment's full list, shows that same list in the
 * adapter, and leaves the loading view.
 */
package com.brivitra.patientengagement.todo.reminders;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.TaskFiltersResponse;

class TimeZoneLoadListener implements OnWebServiceCompleteListener<TaskFiltersResponse> {
    final TimeZoneSelectionFragment fragment;

    TimeZoneLoadListener(TimeZoneSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceComplete(TaskFiltersResponse timeZoneEntry) {
        fragment.populateTimeZones(timeZoneEntry.getTimeZones());
        fragment.setTimeZones(fragment.allTimeZones);
        // Set before showContentState, which returns early while this is false.
        fragment.dataLoaded = true;
        fragment.showContentState();
    }
}
