/*
 * Click handler for one previous-screening row that opens the screening's link through the deep
 * link API. It holds the fragment, the API the fragment looked up (which may be null) and the
 * screening the row was bound to, and it reads the fragment's patient context only when clicked.
 */
package com.brivitra.patientengagement.infectioncontrol.fragments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.infectioncontrol.models.CovidPreviousScreening;

class ScreeningClickListener implements View.OnClickListener {

    final @NonNull CovidStatusHistoryFragment fragment;
    final @Nullable IDeepLinkComponentAPI deepLinkApi;
    final @NonNull CovidPreviousScreening screening;

    ScreeningClickListener(@NonNull CovidStatusHistoryFragment fragment, @Nullable IDeepLinkComponentAPI deepLinkApi, @NonNull CovidPreviousScreening screening){
        this.fragment = fragment;
        this.deepLinkApi = deepLinkApi;
        this.screening = screening;
    }

    @Override
    public void onClick(View view) {
        // A click does nothing when the API is missing or the screening's link is blank. The
        // context and patient passed are the fragment's values at click time.
        if(deepLinkApi != null && !StringUtils.isBlank(screening.getScreeningEpicHttp())){
            deepLinkApi.handleDeepLink(fragment.getContext(),
                                        fragment.patientContext.getPatient(),
                                        screening.getScreeningEpicHttp(),
                                        null);
        }
    }
}
