/*
 * The home page component API. It prepares and builds the home View for a Fragment or an Activity,
 * binds that View to a user and a patient, supplies overlay Fragments chosen by overlay type, and
 * reports access and the home URL.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

public interface IHomePageComponentAPI extends IComponentAPI {
    // region enum HomepageOverlayType
    enum HomepageOverlayType {
        NONE(0),
        USE_DEFAULT_LOGIC(1),
        PROXY_SPLASH_SCREEN(2),
        ONBOARDING_SCREEN(3);
        /**
         * Set only by the constructor. The ids 0 to 3 are unique, so fromId maps each one back to
         * exactly one constant.
         */
        private int _id;

        HomepageOverlayType(int id) {_id = id;}

        /**
         * A linear search over values(). An unmatched id such as 7 or -1 falls back to NONE
         * instead of throwing or returning null.
         */
        public static HomepageOverlayType fromId(int id) {
            for (HomepageOverlayType val : values()) {
                if (val.getId() == id) {
                    return val;
                }
            }
            return NONE;
        }

        public int getId() {
            return _id;
        }
    }
    // endregion enum HomepageOverlayType

    //region API
    void prepareHomePage(Context context);
    View createHomeView(Context context, Fragment fragmentInContext, UserContext userContext);
    View createHomeViewForActivity(Context context, FragmentActivity fragmentActivity, UserContext userContext);
    Fragment getOverlayFragment(final UserContext userContext, final HomepageOverlayType overlayType, final IPEPerson patientToShow);
    ComponentAccessResult getHomeAccess(UserContext personalizationContext);
    ComponentAccessResult getOverlayAccess(UserContext personalizationContext);
    String getHomeUrl(PatientContext patientContext, Context context);
    MyChartWebViewFragment getMyChartWebFragment(final UserContext uc, final PatientContext pc, Context context);
    void bindHomeView(View homeView, UserContext personalizationContext, IPEPerson patient);
    void refreshHome(Context context);
    //endregion
}
