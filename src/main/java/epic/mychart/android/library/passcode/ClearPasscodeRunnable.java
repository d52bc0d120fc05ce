/*
 * Empties the passcode field. clearTextDelayed posts it 300 ms later, so a just-completed entry
 * stays visible for that long.
 */
package epic.mychart.android.library.passcode;

class ClearPasscodeRunnable implements Runnable {
    final PasscodeSettingActivity activity;

    ClearPasscodeRunnable(PasscodeSettingActivity passcodeActivity) {
        activity = passcodeActivity;
    }

    @Override
    public void run() {
        activity.passcodeText.setText("");
    }
}
