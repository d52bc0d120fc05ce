/*
 * Drives the token card's countdown: each tick asks the fragment to redraw the time left, and at
 * finish the fragment's listener, if one is set, is told that the token expired.
 */
package com.brivitra.patientengagement.shareeverywhere;

import android.os.CountDownTimer;

class ExpirationCountDownTimer extends CountDownTimer {
    final ShareEverywhereTokenFragment fragment;

    ExpirationCountDownTimer(ShareEverywhereTokenFragment fragment,
                             long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        if (fragment.listener != null) {
            fragment.listener.onShareTokenExpired(fragment.shareToken);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        fragment.updateExpirationView(millisUntilFinished);
    }
}
