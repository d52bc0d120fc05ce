/*
 * Broadcast receiver that ignores the intent's contents and asks the fragment to rebuild its view
 * on every broadcast it receives.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final FeatureListFragment fragment;

    RefreshReceiver(FeatureListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshView();
    }
}
