package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Community and linked-account screens, plus opening arbitrary URLs.
 */
public interface IH2GManageMyAccountComponentAPI extends IComponentAPI {
    Intent getCommunityUpdateIntent(PatientContext patientContext, Context context, CommunityUpdateContext contextValue);

    /**
     * Launches the manage account view
     */
    void launchManageAccount(Context context);

    /**
     * Open the specified URL
     * @param url String to url to open
     */
    void openUrl(String url);

    /**
     * Whether or not the manage account link should be shown
     */
    boolean isManageAccountEnabled();


    /**
     * Each constant maps to the short string returned by getValue(), which the caller adds to the
     * community update URL.
     */
    enum CommunityUpdateContext {
        ALLERGIES("snapshot"),
        HEALTHISSUES("healthissues"),
        APPOINTMENTS("appointments"),
        TESTRESULT("labs"),
        MEDICATION("medslist"),
        MANAGEMYACCOUNT("communitylinked");

        /**
         * Set once in the constructor and only read afterwards.
         */
        private String communityUpdateContextURL;

        private CommunityUpdateContext(String type)
        {
            this.communityUpdateContextURL = type;
        }

        public String getValue() {
            return this.communityUpdateContextURL;
        }
    }
}
