/*
 * Callback manager for the questionnaire web pages. When a page reports completion it runs the
 * base completion handling, then asks the component API registered under
 * ComponentAPIKey.MyChartRef to show a biometric prompt when that API is present. It also reads an
 * encounter context from the manager's extras under a fixed key and, when one is found, looks up a
 * second component API.
 */
package com.brivitra.patientengagement.questionnaires;

import android.content.Context;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.session.EncounterContext;

public class QuestionnairesFragmentManager extends MyChartWebViewFragmentManager {

    @Override
    public void onComplete(MyChartWebViewFragment fragment) {
        super.onComplete(fragment);
        Context context = fragment.getContext();
        EncounterContext encounterContext = (EncounterContext) getExtras()
                .getParcelable("QuestionnairesWebViewFragmentManager.KEY_ENCOUNTER_CONTEXT");
        // The extras lookup above runs first, so it happens even when the fragment is detached. A
        // null context skips the prompt.
        if (context == null) {
            return;
        }

        IMyChartRefComponentAPI refApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (refApi != null) {
            refApi.showBiometricPrompt(context);
        }
        if(encounterContext != null) {

            IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        }
    }

    @Override
    public void onResume(MyChartWebViewFragment fragment) {
        super.onResume(fragment);
    }
}
