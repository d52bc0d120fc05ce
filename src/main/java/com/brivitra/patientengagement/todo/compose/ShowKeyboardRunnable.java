package com.brivitra.patientengagement.todo.compose;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * This runnable is used to show the keyboard for the given view on the compose screen.
 */
class ShowKeyboardRunnable implements Runnable {

    final ComposeScreen screen;
    final View view;

    ShowKeyboardRunnable(ComposeScreen screen, View view) {
        this.screen = screen;
        this.view = view;
    }

    @Override
    public void run() {
        // Posting this runnable after the view is attached lets the keyboard request take effect.
        InputMethodManager manager = (InputMethodManager) screen.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT lets the system decline to show the keyboard, for example when a hardware
        // keyboard is present.
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
