/*
 * Lets the user set a four-digit passcode on an on-screen keypad, requiring the same digits twice.
 * The launch intent carries the setting type and the account password. Digit and clear taps go
 * through small listener classes to appendDigit and deleteLastDigit, and firstEntry holds the
 * first entry between the two rounds. A matching second entry either saves the passcode at once
 * for an update, or for a new passcode hides the pad and registers the device, with
 * AddDeviceCallback completing the flow.
 */
package epic.mychart.android.library.passcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;

public class PasscodeSettingActivity extends TitledMyChartActivity {
    /**
     * Kinds of passcode setting, each with an int code. getValue maps a code back to its kind and
     * returns UNKNOWN for any code without a match, so 2 gives NEW and 7 gives UNKNOWN.
     */
    public enum PasscodeSettingType {
        UNKNOWN(0),
        UPDATE(1),
        NEW(2);

        private int _type;

        PasscodeSettingType(int i) {
            this._type = i;
        }

        public static PasscodeSettingType getValue(int i) {
            for (PasscodeSettingType type : PasscodeSettingType.values()) {
                if (type.getType() == i) {
                    return type;
                }
            }
            return PasscodeSettingType.UNKNOWN;
        }

        public int getType() {
            return this._type;
        }
    }

    private ImageButton clearButton;
    /**
     * Fields without private are read or written by AddDeviceCallback and ClearPasscodeRunnable in
     * this package.
     */
    View loadingContainer;
    RelativeLayout passcodeLayout;
    EditText passcodeText;
    /**
     * Holds the first complete four-digit entry, or null while the first round is in progress. It
     * is set back to null on a mismatch or when adding the device fails.
     */
    String firstEntry;
    private TextView promptView;
    private PasscodeSettingType settingType;
    /**
     * The account password from the intent, passed to addDevice when a new passcode is registered.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // Either extra may be absent, leaving password or settingType null. A null settingType
        // makes a confirmed passcode simply finish the activity.
        if (i != null) {
            password = getIntent().getStringExtra(".passcode.PasscodeSettingActivity#PASSWORD");
            settingType = (PasscodeSettingType) i.getSerializableExtra(".passcode.PasscodeSettingActivity#PASSCODE_SETTING_TYPE");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_act_passcode_set;
    }

    public static Intent createIntent(Context context, PasscodeSettingType settingType, String password) {
        Intent intent = new Intent(context, PasscodeSettingActivity.class);
        intent.putExtra(".passcode.PasscodeSettingActivity#PASSCODE_SETTING_TYPE", settingType);
        intent.putExtra(".passcode.PasscodeSettingActivity#PASSWORD", password);
        return intent;
    }

    @Override
    protected void initialize() {
        ViewGroup root = (ViewGroup)findViewById(R.id.Passcode_Setting_Root);

        // Inflating with a non-null parent attaches the loading layout to root and returns root,
        // so findViewById searches the whole root for the container.
        loadingContainer = getLayoutInflater()
                .inflate(R.layout.wp_loading_dialog, root)
                .findViewById(R.id.Loading_Container);
        loadingContainer.setVisibility(View.GONE);

        passcodeLayout = (RelativeLayout)findViewById(R.id.Passcode_Layout);

        promptView = (TextView)findViewById(R.id.Passcode_Prompt);
        promptView.setText(R.string.wp_passcode_set_description);

        setTitle(getString(R.string.wp_passcode_set_title));

        passcodeText = (EditText)findViewById(R.id.Passcode_Text);

        clearButton = (ImageButton)findViewById(R.id.Passcode_Button_Clear);
        clearButton.setOnClickListener(new ClearClickListener(this));

        applyThemeColor(Session.getServerColor5());
        ((RelativeLayout)findViewById(R.id.Passcode_Setting_Root)).setBackgroundColor(Session.getServerColor9());
        passcodeText.setTextColor(Session.getServerColor6());
        passcodeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Only direct Button children of passcodeLayout that have one of the ten digit ids get a
        // DigitClickListener. Other children, such as the ImageButton controls, are skipped.
        int childCount = passcodeLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = passcodeLayout.getChildAt(i);

            if (!(child instanceof Button)) {
                continue;
            }

            if (child.getId() == R.id.Passcode_Button0 ||
                child.getId() == R.id.Passcode_Button1 ||
                child.getId() == R.id.Passcode_Button2 ||
                child.getId() == R.id.Passcode_Button3 ||
                child.getId() == R.id.Passcode_Button4 ||
                child.getId() == R.id.Passcode_Button5 ||
                child.getId() == R.id.Passcode_Button6 ||
                child.getId() == R.id.Passcode_Button7 ||
                child.getId() == R.id.Passcode_Button8 ||
                child.getId() == R.id.Passcode_Button9) {
                child.setOnClickListener(new DigitClickListener(this));
            }
        }
    }

    final void deleteLastDigit() {
        String oldText = passcodeText.getText().toString();
        // Returning early on empty text keeps substring from being called with an end index of -1.
        if (oldText.length() == 0) {
            return;
        }

        passcodeText.setText(oldText.substring(0, oldText.length() - 1));
    }

    private void clearTextDelayed() {
        // Handler() binds to the calling thread's looper, so this must run on a looper thread such
        // as the UI thread. The field clears 300 ms later.
        new Handler().postDelayed(new ClearPasscodeRunnable(this), 300);
    }

    final void resetPasscodeEntry() {
        // Clearing firstEntry sends the next four digits back into the first round.
        firstEntry = null;
        clearTextDelayed();
    }

    private void addDevice() {
        AccountSettingsSaver.addDevice(Session.getPatientUsername(),
                                  password,
                                  ThisDeviceStore.getDevice(),
                                  new AddDeviceCallback(this));
    }

    /**
     * Runs only after the second entry matches firstEntry. UPDATE saves the passcode and finishes.
     * NEW hides the pad, shows loading and registers the device, leaving the finish to
     * AddDeviceCallback. UNKNOWN or a null type finishes without saving anything.
     */
    private void onPasscodeConfirmed() {
        if (settingType == PasscodeSettingType.UPDATE) {
            ThisDeviceStore.savePasscodeForCurrentUser(this, firstEntry);
            finish();
            return;
        }

        if (settingType == PasscodeSettingType.NEW) {
            passcodeLayout.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);
            addDevice();
            return;
        }

        this.finish();
    }

    /**
     * Tints the prompt, the text, the divider, all ten digit buttons and the fingerprint and
     * keyboard buttons with one color. initialize must have set promptView, passcodeText and
     * clearButton before this runs.
     */
    private void applyThemeColor(int color) {
        promptView.setTextColor(color);
        passcodeText.setTextColor(color);
        clearButton.setColorFilter(color);
        findViewById(R.id.passcode_divider).setBackgroundColor(color);
        ((Button) findViewById(R.id.Passcode_Button0)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button1)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button2)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button3)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button4)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button5)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button6)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button7)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button8)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button9)).setTextColor(color);
        ((ImageButton) findViewById(R.id.Passcode_Button_FingerPrint)).setColorFilter(color);
        ((ImageButton) findViewById(R.id.Passcode_Button_Keyboard)).setColorFilter(color);
    }

    void appendDigit(View v) {
        String currentText = passcodeText.getText().toString();
        // Entry stops at four digits, and further taps are ignored until the field is cleared.
        if (currentText.length() >= 4) {
            return;
        }

        // An unrecognised id leaves this empty, so the append changes nothing.
        String additionalText = "";
        int buttonId = v.getId();

        if (buttonId == R.id.Passcode_Button0) {
            additionalText = "0";
        } else if (buttonId == R.id.Passcode_Button1) {
            additionalText = "1";
        } else if (buttonId == R.id.Passcode_Button2) {
            additionalText = "2";
        } else if (buttonId == R.id.Passcode_Button3) {
            additionalText = "3";
        } else if (buttonId == R.id.Passcode_Button4) {
            additionalText = "4";
        } else if (buttonId == R.id.Passcode_Button5) {
            additionalText = "5";
        } else if (buttonId == R.id.Passcode_Button6) {
            additionalText = "6";
        } else if (buttonId == R.id.Passcode_Button7) {
            additionalText = "7";
        } else if (buttonId == R.id.Passcode_Button8) {
            additionalText = "8";
        } else if (buttonId == R.id.Passcode_Button9) {
            additionalText = "9";
        }

        passcodeText.append(additionalText);

        String newText = passcodeText.getText().toString();
        // At exactly four digits there are three cases. The first round saves the entry and asks
        // for it again, a matching second round confirms, and a mismatch resets to the first
        // round. For example, 1234 then 1234 confirms, while 1234 then 1243 shows the mismatch
        // prompt and starts over.
        if (newText.length() == 4) {
            if (firstEntry == null) {
                firstEntry = newText;
                clearTextDelayed();
                promptView.setText(R.string.wp_passcode_reenter);
            } else if (firstEntry.equals(newText)) {
                onPasscodeConfirmed();
            } else {
                resetPasscodeEntry();
                promptView.setText(R.string.wp_passcode_unmatch);
            }
        } else if (firstEntry == null && newText.length() == 1) {
            promptView.setText(R.string.wp_passcode_set_description);
        }
    }

    /**
     * These hooks keep no state, so firstEntry and the typed digits are not saved across activity
     * recreation.
     */
    @Override
    protected void saveState(Bundle savedInstanceState) {
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
    }

    @Override
    protected void displayData() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * The activity always reports its data as neither loaded nor displayed, and it has no host
     * state to retain.
     */
    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }
}
