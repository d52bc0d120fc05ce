/*
 * Listens for a badge-invalidated broadcast and, when it names an activity and an encounter that
 * matches the fragment's own encounter, has the fragment reload that activity's badge.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.EncounterContext;

class BadgeInvalidatedReceiver extends BroadcastReceiver {
    final FeatureListFragment fragment;

    BadgeInvalidatedReceiver(FeatureListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both extras must be present; a broadcast missing either one is dropped without any
        // reload.
        if (intent.hasExtra("MyChartNowComponentAPI#MCN_BADGE_INVALIDATED_KEY_ACTIVITY") &&
                intent.hasExtra("MyChartNowComponentAPI#MCN_BADGE_INVALIDATED_KEY_ENCOUNTER")) {
            EncounterContext ec = (EncounterContext) intent.getParcelableExtra("MyChartNowComponentAPI#MCN_BADGE_INVALIDATED_KEY_ENCOUNTER");
            String reqActivity = intent.getStringExtra("MyChartNowComponentAPI#MCN_BADGE_INVALIDATED_KEY_ACTIVITY");

            // Broadcasts about a different encounter are ignored, so a badge change elsewhere
            // causes no reload here.
            if (ec.isSameEncounter(fragment.getEncounterContext())) {
                fragment.loadFeatureActivity(reqActivity);
            }
        }
    }
}
