/*
 * Shows the paperless-billing screen, which either signs the patient up with email and text
 * choices or, in cancel mode, asks them to confirm cancelling. loadData fetches the settings
 * through BillingRequests with a callback, and isDataLoaded and isDataDisplayed report the ready
 * and settingsLoaded flags. displayData hides the loading view, attaches listeners and shows only
 * the sections the settings allow. validateInput decides whether the button is enabled and, when
 * asked, raises alerts or a terms dialog. submitSignup wraps the fields from addSignupParameters
 * in an UpdatePaperlessStatusRequest and sends it with an update callback, and showResultToast
 * reports the returned status.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.StringValidator;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.Set;

/**
 * This activity displays the screen for signing up for, or cancelling, paperless billing.
 */
public class PaperlessSignupActivity extends TitledMyChartActivity {
    /**
     * createIntent checks this feature set against the alert's patient.
     */
    private static final Set<String> supportedTypes = BillingActivity.securityPoints;

    private View loadingContainer;
    /**
     * Set only in the signup branch of displayData when settings exist, so in cancel mode
     * isDataDisplayed keeps returning false.
     */
    private boolean settingsLoaded;
    boolean ready;
    /**
     * Switches setupListeners, displayData and addSignupParameters between the signup form and the
     * cancel confirmation.
     */
    boolean cancelMode;
    /**
     * May be null. Every method here that reads it checks for null first or runs only on a path
     * that has.
     */
    PaperlessBillingSignupSettings settings;

    private LinearLayout emailNotifyLayout;
    private LinearLayout textNotifyLayout;
    CheckBox emailNotifyCheckBox;
    CheckBox textNotifyCheckBox;
    CheckBox termsCheckBox;
    EditText emailField;
    EditText phoneField;
    private TextView termsTextView;
    private View termsView;
    private CustomButton signupButton;

    /**
     * Adds the listeners to the views in the signup screen; in cancel mode only to the button.
     */
    private void setupListeners() {
        // Signup mode uses PaperlessSignupSubmitListener for the button, while cancel mode wires
        // only PaperlessSignupButtonClickListener.
        if(!cancelMode) {
            emailNotifyLayout.setOnClickListener(new PaperlessSignupFirstToggleListener(this));
            textNotifyLayout.setOnClickListener(new PaperlessSignupSecondToggleListener(this));
            emailNotifyCheckBox.setOnCheckedChangeListener(new PaperlessSignupFirstCheckListener(this));
            textNotifyCheckBox.setOnCheckedChangeListener(new PaperlessSignupSecondCheckListener(this));
            termsView.setOnClickListener(new PaperlessSignupThirdToggleListener(this));
            termsCheckBox.setOnCheckedChangeListener(new PaperlessSignupThirdCheckListener(this));
            signupButton.setOnClickListener(new PaperlessSignupSubmitListener(this));
            // Phone and email listeners are attached only for channels the settings allow,
            // matching the sections shown in displayData.
            if(settings != null && settings.isPhoneAllowed()) {
                phoneField.addTextChangedListener(new PaperlessSignupTextWatcher(this));
                phoneField.setOnFocusChangeListener(new PaperlessSignupValidationFocusListener(this));
            }

            if(settings != null && this.settings.isEmailAllowed()){
                emailField.addTextChangedListener(new PaperlessSignupTextWatcher(this));
                emailField.setOnFocusChangeListener(new PaperlessSignupPhoneFocusListener(this));
            }
        } else {
            signupButton.setOnClickListener(new PaperlessSignupButtonClickListener(this));
        }
    }

    /**
     * Coordinates the formatting of the signup parameters that will be sent to the server, and
     * the sending of that request.
     */
    final void submitSignup() {
        // Any exception while building or sending the request becomes a ServerResponse error
        // passed to showErrorResult, so it never escapes to the caller.
        try {
            XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2012_Service);
            writer.startDocumentUtf8();
            writer.startTag("UpdatePaperlessStatusRequest");
            // Cancel mode writes only NewStatus inside the root element, while signup mode adds
            // email, phone and both notification flags.
            addSignupParameters(writer);
            writer.endTag("UpdatePaperlessStatusRequest");
            writer.endDocument();
            BillingRequests.updatePaperlessStatus(writer.toString(),
                    new PaperlessSignupUpdateCallback(this));
        } catch (Exception ex) {
            ServerResponse error = new ServerResponse();
            error.setError(ex);
            showErrorResult(error, false);
        }
    }

    @Override
    protected void displayData() {
        // setupListeners runs here, not in initialize, because which listeners it attaches depends
        // on settings and cancelMode.
        loadingContainer.setVisibility(View.GONE);
        setupListeners();
        // Removes any red tint left by an earlier cancel-mode display before the branches below
        // decide the button's look.
        signupButton.getBackground().clearColorFilter();
        if(settings != null && !cancelMode) {
            if(settings.isEmailAllowed()) {
                findViewById(R.id.PaperlessSignup_EmailSection).setVisibility(View.VISIBLE);
                emailField.setText(settings.getPatientEmail());
            }
            if(settings.isPhoneAllowed()) {
                findViewById(R.id.PaperlessSignup_PhoneSection).setVisibility(View.VISIBLE);
                // The stored phone is reformatted through ViewUtils.formatPhoneNumber before
                // display, and the field switches to phone input.
                SpannableStringBuilder str = new SpannableStringBuilder(settings.getPatientPhone());
                str = new SpannableStringBuilder(ViewUtils.formatPhoneNumber(str));
                phoneField.setText(str);
                phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // The two notify checkboxes appear only when both channels are allowed. That is also
            // the only case in which validateInput and addSignupParameters read them.
            if(settings.isEmailAllowed() && settings.isPhoneAllowed()) {
                emailNotifyLayout.setVisibility(View.VISIBLE);
                textNotifyLayout.setVisibility(View.VISIBLE);
            }
            settingsLoaded = true;
            // Validates silently (showAlerts false) so the first display sets the button state
            // without alerts or the terms dialog.
            setSignupEnabled(validateInput(false));
        } else if(cancelMode) {
            termsTextView.setText(R.string.wp_paperlessbilling_confirmcancelmessage);
            termsCheckBox.setVisibility(View.GONE);
            signupButton.getBackground().setColorFilter(getResources().getColor(R.color.wp_btn_red),
                    PorterDuff.Mode.SRC_ATOP);
            signupButton.setText(R.string.wp_paperlessbilling_cancel_button);
            // Cancelling needs no input, so the button is enabled without validation.
            setSignupEnabled(true);
        }
        termsView.setVisibility(View.VISIBLE);
        signupButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        BillingRequests.fetchPaperlessSignupSettings(new PaperlessSignupSettingsCallback(this));
    }

    @Override
    protected boolean isDataDisplayed() {
        return settingsLoaded;
    }

    @Override
    protected boolean isDataLoaded() {
        return ready;
    }

    @Override
    protected void initialize() {
        //Setup Loading Screen
        LayoutInflater inflater = getLayoutInflater();
        // With a non-null root, inflate attaches the loading layout to PaperlessSignUp_Root and
        // returns that root, so Loading_Container is looked up inside it.
        View loadingView = inflater.inflate(R.layout.wp_loading_dialog,
                findViewById(R.id.PaperlessSignUp_Root));
        loadingContainer = loadingView.findViewById(R.id.Loading_Container);

        //Theme
        findViewById(R.id.PaperlessSignUp_Root).setBackgroundColor(Session.getServerColor9());

        //Title
        setTitle(getString(R.string.wp_paperlessbilling_title));

        //Find Views
        termsView = findViewById(R.id.PaperlessBilling_Terms);
        emailField = (EditText) findViewById(R.id.PaperlessSignup_Email);
        phoneField = (EditText) findViewById(R.id.PaperlessSignup_PhoneNumber);
        emailNotifyLayout = (LinearLayout) findViewById(R.id.PaperlessBilling_EmailNotifyLayout);
        emailNotifyCheckBox = (CheckBox) findViewById(R.id.PaperlessSignup_EmailNotify);
        textNotifyLayout = (LinearLayout) findViewById(R.id.PaperlessBilling_TextNotifyLayout);
        textNotifyCheckBox = (CheckBox) findViewById(R.id.PaperlessSignup_TextNotify);
        termsCheckBox = (CheckBox) findViewById(R.id.PaperlessBilling_TermsAndConditions);
        termsTextView = (TextView) findViewById(R.id.PaperlessBilling_TermsAndConditionsText);
        signupButton = (CustomButton) findViewById(R.id.PaperlessSignup_SignupButton);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_bil_paperless_signup;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        // Never treats a saved host state as holding the data.
        return false;
    }

    @Override
    protected Object createHostState() {
        // No host state is kept, matching restoreRetainedData always returning false.
        return null;
    }

    @Override
    protected void restoreData(Bundle state) {
    }

    @Override
    protected void saveState(Bundle state) {
    }

    final void setSignupEnabled(boolean value) {
        signupButton.setPseudoEnabled(value);
    }

    /**
     * Returns whether the current input allows submitting. With showAlerts false it only shows
     * inline field errors and never a message or dialog.
     */
    final boolean validateInput(boolean showAlerts) {
        if(settings == null) {
            return false;
        } else if(!settings.isTicklerSignupRequired()) {
            // Without a required tickler, email is optional when phone is allowed but must be well
            // formed if entered, while a phone number is mandatory when allowed.
            boolean emailValid = true;
            // Example with tickler not required and both channels allowed: an empty email skips
            // validation, and phone "5551234" with terms checked returns true. If only email is
            // allowed, the email is always validated and so becomes mandatory.
            if(settings.isEmailAllowed() && (emailField.getText().length() > 0 || !settings.isPhoneAllowed())) {
                emailValid = validateEmail(true, showAlerts);
            }
            // If phone is not allowed, phoneValid equals isEmailAllowed, so with neither channel
            // allowed the result is always false.
            boolean phoneValid = settings.isPhoneAllowed() ? phoneField.getText().length() > 0
                    : settings.isEmailAllowed();
            return emailValid && phoneValid && termsCheckBox.isChecked();
        } else {
            // With a required tickler and both channels, at least one field must be filled and at
            // least one notify box checked.
            if(settings.isEmailAllowed() && settings.isPhoneAllowed()) {
                int emailLength = emailField.getText().length();
                int phoneLength = phoneField.getText().length();
                if(emailLength <= 0 && phoneLength <= 0) {
                    if(showAlerts) {
                        showErrorMessage(R.string.wp_paperlessbilling_alert_noemailorphone);
                    }
                    return false;
                }
                boolean emailChecked = emailNotifyCheckBox.isChecked();
                boolean phoneChecked = textNotifyCheckBox.isChecked();
                if(!emailChecked && !phoneChecked) {
                    if(showAlerts) {
                        showErrorMessage(R.string.wp_paperlessbilling_notificationpreference);
                    }
                    return false;
                }
                // validateEmail is called with required true, so a checked email box with an empty
                // email fails.
                if(emailChecked || emailLength > 0){
                    if(!validateEmail(true, showAlerts)) {
                        return false;
                    }
                }
                // A checked text box with an empty phone fails silently, without an alert.
                if(phoneChecked && phoneLength <= 0) {
                    return false;
                }
            } else if(settings.isEmailAllowed()) {
                if(!validateEmail(true, showAlerts)) {
                    return false;
                }
            }
            // Checked terms pass. Unchecked terms fail quietly when alerts are off, and otherwise
            // fall through to the dialog.
            if(termsCheckBox.isChecked()) {
                return true;
            } else if(!showAlerts) {
                return false;
            }
            if(!termsCheckBox.isChecked()) {
                if(showAlerts) {
                    // The dialog cannot be dismissed by back or outside taps, so the user must
                    // pick one of the two buttons, handled by PaperlessSignupDialogListener and
                    // PaperlessSignupCancelListener.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.wp_paperlessbilling_signup_button));
                    builder.setMessage(getString(R.string.wp_paperlessbilling_signupterms));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.wp_paperlessbilling_signupbuttontitle),
                            new PaperlessSignupDialogListener(this));
                    builder.setNegativeButton(getString(R.string.wp_paperlessbilling_cancelbuttontitle),
                            new PaperlessSignupCancelListener(this));
                    builder.show();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Formats the user's signup parameters into the signup request
     *
     * @param writer - The XmlWriter the request is written to
     */
    private void addSignupParameters(XmlWriter writer) throws IOException {
        // Email and phone stay empty unless their channel is allowed, so disallowed fields are
        // never sent even if the views hold text.
        if(!cancelMode) {
            String email = "";
            String phone = "";
            if(settings != null && this.settings.isEmailAllowed()) {
                email = emailField.getText().toString();
            }

            if(settings != null && this.settings.isPhoneAllowed()) {
                phone = phoneField.getText().toString();
            }

            boolean signupForEmail;
            boolean signupForText;
            // With a required tickler: if both channels are allowed the checkboxes decide; if only
            // phone is allowed text is chosen; if only email is allowed email is chosen. If
            // neither is allowed, both flags are false.
            if(settings != null && settings.isTicklerSignupRequired()) {
                if(settings.isEmailAllowed() && settings.isPhoneAllowed()) {
                    signupForEmail = emailNotifyCheckBox.isChecked();
                    signupForText = textNotifyCheckBox.isChecked();
                } else if(!settings.isEmailAllowed()) {
                    signupForEmail = false;
                    signupForText = settings.isPhoneAllowed();
                } else {
                    signupForEmail = true;
                    signupForText = false;
                }
            } else if(settings != null && this.settings.isEmailAllowed() && settings.isPhoneAllowed()) {
                signupForEmail = emailNotifyCheckBox.isChecked();
                signupForText = textNotifyCheckBox.isChecked();
            } else if(email.length() <= 0) {
                signupForEmail = false;
                signupForText = phone.length() > 0;
            } else {
                signupForEmail = true;
                signupForText = false;
            }

            // Signup sends NewStatus "1" plus four fields, while cancel sends only NewStatus "2".
            writer.writeElement("NewStatus", "1");
            writer.writeElement("PatientEmail", email);
            writer.writeElement("PatientPhone", phone);
            writer.writeElement("SignUpForEmailTickler", Boolean.toString(signupForEmail));
            writer.writeElement("SignUpForSmsTickler", Boolean.toString(signupForText));
        } else {
            writer.writeElement("NewStatus", "2");
        }
    }

    /**
     * An empty email passes unless required, and its alert appears only when showError is set. A
     * malformed email always sets an inline field error, even when showError is false.
     */
    boolean validateEmail(boolean required, boolean showError) {
        String email = emailField.getText().toString();

        if(email.length() <= 0) {
            if(required) {
                if(showError) {
                    showErrorMessage(R.string.wp_paperlessbilling_alert_invalidemail);
                }
                return false;
            } else {
                return true;
            }
        }

        if(!StringValidator.isValidEmail(email)) {
            emailField.setError(getString(R.string.wp_paperlessbilling_alert_invalidemail));
            return false;
        }

        return true;
    }

    /**
     * Statuses other than SignedUp and Declined show no toast.
     */
    void showResultToast(SignUpStatus resultStatus) {
        if(resultStatus == SignUpStatus.SignedUp) {
            Toast.makeText(this, getString(R.string.wp_billing_paperlesssignupsuccessmessage),
                    Toast.LENGTH_LONG).show();
        } else if(resultStatus == SignUpStatus.Declined) {
            Toast.makeText(this, getString(R.string.wp_billing_paperlesssignupcancelmessage),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the intent for this activity.
     *
     * @param context - the context to start the activity from
     * @param baseAlert - alert used to create this intent.
     * @return - a new intent if the alert's patient passes the feature check, otherwise null.
     */
    public static Intent createIntent(Context context, BaseAlert baseAlert)
    {
        // Returns null when the patient lacks the feature, so callers must handle null. baseAlert
        // must not be null because its patient ID is read.
        if(Session.anyPatientAtHasFeature(supportedTypes, baseAlert.getPatientId())) {
            return new Intent(context, PaperlessSignupActivity.class);
        } else {
            return null;
        }
    }
}
