package epic.mychart.android.library.accountsettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.prelogin.LoginHelper;
import epic.mychart.android.library.utilities.Session;

/**
 * This class handles all the logic needed for verifying a user's password.
 * <br><br>
 * To start this activity for result, use the following:
 * <br><br>
 * VerifyPasswordActivity.createIntent(context, title)
 */
public class VerifyPasswordActivity extends TitledMyChartActivity {
    /*package*/ View loadingContainer;
    /*package*/ LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    private TextView promptView;
    /*package*/ EditText passwordField;

    private String title;
    private String username;
    /*package*/ int failedAttempts = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_act_verify_password;
    }

    @Override
    protected void initialize() {
        // A null title extra falls back to the default verify password title.
        if (title != null) {
            setTitle(title);
        } else {
            setTitle(R.string.wp_verifypassword_title);
        }

        // Get views from layout.
        loadingContainer = getLayoutInflater().inflate(R.layout.wp_loading_dialog, (ViewGroup) findViewById(R.id.verify_root)).findViewById(R.id.Loading_Container);
        loadingContainer.setVisibility(View.GONE);
        rootLayout = findViewById(R.id.verify_root);
        contentLayout = findViewById(R.id.verify_password_content);
        promptView = findViewById(R.id.verify_prompt);
        passwordField = findViewById(R.id.verify_password);

        // Setup the username and the hint for where they were supposed to enter their password.
        passwordField.setHint(String.format(getString(R.string.wp_verifypassword_hint), username));
        // Restricts which characters can be typed into the password field.
        passwordField.setFilters(new InputFilter[]{new CharacterSetInputFilter(this)});

        // Set the prompt for why the password is needed.
        promptView.setText(R.string.wp_verifypassword_prompt);

        // Set the background color.
        rootLayout.setBackgroundColor(Session.getServerColor9());

        // Start password verification process when the user submits from the keyboard.
        passwordField.setImeActionLabel(getString(R.string.wp_settings_password_change_submit_button), KeyEvent.KEYCODE_ENTER);
        passwordField.setOnEditorActionListener(new VerifyPasswordEditorActionListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Must use the same extra key that createIntent writes.
        title = intent.getStringExtra(".device.VerifyPasswordActivity#title");
        username = Session.getPatientUsername();
    }

    /**
     * Tries to verify the password that got submitted.
     */
    public void tryVerify(View view) {
        String password = passwordField.getText().toString();

        // If they didn't type anything, it's probably a no-go.
        if (password.length() == 0) {
            Toast.makeText(this, getString(R.string.wp_verifypassword_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // Start network stuff.
        loadingContainer.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        // Now verify the password matches the current user.
        verifyPassword(username, password);
    }

    /**
     * Verifies the password for the current user.
     *
     * @param username  The username to verify with.
     * @param password  The password being verified.
     */
    private void verifyPassword(String username, String password) {
        LoginHelper.LoginCallback callback = new VerifyPasswordCallback(this, password);
        LoginHelper.login(username, password, callback);
    }

    /**
     * Create an intent for this activity. Always start forResult
     *
     * @param context The context
     * @param title The title to show
     * @return An intent pre-configured to start this activity
     */
    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, VerifyPasswordActivity.class);
        // A null title is allowed and makes initialize use the default title.
        intent.putExtra(".device.VerifyPasswordActivity#title", title);
        return intent;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void displayData() {
        // No-op.
    }

    @Override
    protected void loadData() {
        // No-op.
    }

    @Override
    protected void saveState(Bundle outState) {
        // No-op.
    }

    /**
     * The base activity hooks are stubbed: this screen never reports retained or loaded data
     * and keeps no saved state.
     */
    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        // No-op.
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    /**
     * Ends verification without a verified password.
     */
    /*package*/ final void cancelVerification() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /*package*/ final void showTooManyAttemptsDialog() {
        androidx.appcompat.app.AlertDialog.Builder tooManyFailsBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        tooManyFailsBuilder.setTitle(R.string.wp_verifypassword_dialogtitle);
        tooManyFailsBuilder.setMessage(getString(R.string.wp_settings_password_error_too_many_attempts));

        tooManyFailsBuilder.setPositiveButton(R.string.wp_generic_ok, new VerifyPasswordClickListener(this));
        tooManyFailsBuilder.setOnCancelListener(new VerifyPasswordCancelListener(this));

        // The dialog's OK button and its cancel both end verification through cancelVerification.
        tooManyFailsBuilder.create().show();
    }
}
