package com.brivitra.patientengagement.todo.compose;

/**
 * This runnable disables the send button and sets the compose screen as its click listener.
 */
class DisableSendRunnable implements Runnable {

    final ComposeScreen screen;

    DisableSendRunnable(ComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.sendButton.setEnabled(false);
        // Clicks still reach the screen while the button is disabled, which lets it react to a tap
        // on an inactive send.
        screen.sendButton.setOnClickListener(screen);
    }
}
