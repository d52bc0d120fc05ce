/*
 * Screen for entering a new payment card. initialize builds the month and year spinners and finds
 * the fields, setupFooter attaches the listeners, and the validate methods check the holder name,
 * card number, security code and expiry. Extras from the launching intent, read in onRestore,
 * decide which card brands are accepted, whether the save-card row is shown, and whether the
 * security code is shown and required. A card number passes only if it is non-empty, passes the
 * Luhn check and has a prefix-detected brand in the allowed list; a pass also sets the brand icon.
 * isFormValid runs every check silently and drives the add button's enabled state.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.StringValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddNewCardActivity extends TitledMyChartActivity {
    /**
     * Created once per activity with the format locale. initialize reads its month and year to
     * seed the spinners, so the spinners reflect the time the activity was created.
     */
    private final Calendar calendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
    EditText cardHolderNameField;
    EditText cardNumberField;
    EditText cvvField;
    Spinner expirationMonthSpinner;
    Spinner expirationYearSpinner;
    CheckBox saveCardCheckBox;
    private ImageView cardBrandImage;
    Intent intent;
    private CustomButton addButton;
    private ArrayList<Category> allowedCardBrands;
    boolean savingCardAllowed;
    private boolean cvvDisplayed;

    @Override
    protected void initialize() {
        intent = getIntent();
        setTitle(getString(R.string.wp_billing_newcreditcardtitle));
        findViewById(R.id.wp_newcard_root).setBackgroundColor(Session.getServerColor9());

        expirationMonthSpinner = (Spinner) this.findViewById(R.id.wp_newcard_expirationmonthspinner);
        // Builds zero-padded month labels 01 to 12. List index 0 is January, which matches the
        // zero-based Calendar.MONTH, so setSelection preselects the current month; for example,
        // MONTH 2 selects 03.
        ArrayList<String> monthList = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            monthList.add(String.format(LocaleUtil.getFormatLocale(), "%02d", i));
        }
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, monthList);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expirationMonthSpinner.setAdapter(monthAdapter);
        expirationMonthSpinner.setSelection(calendar.get(Calendar.MONTH));

        expirationYearSpinner = (Spinner) this.findViewById(R.id.wp_newcard_expirationyearspinner);

        // Offers the current year and the 19 years after it. validateExpirationDate later reads
        // the selected entry as a four-digit year.
        ArrayList<String> yearList = new ArrayList<>();
        int currentYear = calendar.get(Calendar.YEAR);
        for (int i = currentYear; i < currentYear + 20; ++i) {
            yearList.add(Integer.toString(i));
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expirationYearSpinner.setAdapter(yearAdapter);

        cardBrandImage = (ImageView)findViewById(R.id.wp_newcard_cardbrand);
        cardNumberField = (EditText) findViewById(R.id.wp_newcard_txtcardnumber);
        cardHolderNameField = (EditText) findViewById(R.id.wp_newcard_txtcardholdername);
        EditText cardHolderField = cardHolderNameField;
        cardHolderField.setFilters(new InputFilter[]{new CharacterSetInputFilter(this)});
        if (cardHolderField != null)
            cardHolderField.requestFocus();

        cvvField = (EditText) findViewById(R.id.wp_newcard_cvv);
        final View cvvContainer = findViewById(R.id.wp_newcard_cvvcontainer);
        // cvvDisplayed comes from the DisplayCVV extra read in onRestore. When it is false, the
        // whole container is hidden and validateSecurityCode treats the code as valid.
        if (cvvDisplayed) {
            cvvField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else {
            cvvContainer.setVisibility(View.GONE);
        }

        saveCardCheckBox = (CheckBox) findViewById(R.id.wp_newcard_savecardforfuture);
        // The save row is made visible and clickable only when the AllowedSavingCard extra was
        // true; otherwise its visibility stays as the layout defines it.
        if (savingCardAllowed) {
            LinearLayout saveCard = (LinearLayout) findViewById(R.id.wp_newcard_save);
            saveCard.setClickable(true);
            saveCard.setOnClickListener(new SavedCardCheckboxClickListener(this));
            saveCard.setVisibility(View.VISIBLE);
            saveCardCheckBox.setVisibility(View.VISIBLE);
        }

        addButton = (CustomButton) findViewById(R.id.wp_newcard_addbutton);

        // setupFooter uses addButton and every field found above, so it must run after they are
        // assigned.
        setupFooter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_bil_new_credit_card;
    }

    @Override
    protected boolean isDataLoaded() {
        return true;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected void displayData() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Wires the spinners, add button, text fields and field labels to listener classes that
     * receive this activity. These calls use the views directly, so they must come after
     * initialize has found them.
     */
    public void setupFooter() {
        expirationMonthSpinner.setOnItemSelectedListener(new CardSpinnerItemSelectedListener(this));
        expirationYearSpinner.setOnItemSelectedListener(new AddNewCardItemSelectedListener(this));

        addButton.setOnClickListener(new AddNewCardSaveListener(this));
        cardNumberField.setOnEditorActionListener(new CardEditorActionListener());
        cardHolderNameField.setOnEditorActionListener(new CardEditorActionListener());
        cardHolderNameField.addTextChangedListener(new AddNewCardTextWatcher(this));
        attachCardNumberListeners();
        cardHolderNameField.setOnFocusChangeListener(new AddNewCardFocusListener(this));
        cvvField.addTextChangedListener(new AddNewCardTextWatcher(this));

        findViewById(R.id.wp_newcard_cardholdernamelabel).setOnClickListener(new AddNewCardTextClickListener(this));
        findViewById(R.id.wp_newcard_cardnumberlabel).setOnClickListener(new AddNewCardFieldClickListener(this));
        findViewById(R.id.wp_newcard_cvvlabel).setOnClickListener(new CardEditTextClickListener(this));
    }

    /**
     * Returns early when the card number field is absent from the layout, leaving that field
     * without text and focus listeners.
     */
    private void attachCardNumberListeners() {
        if (cardNumberField == null) {
            return;
        }

        cardNumberField.addTextChangedListener(new CardNumberTextWatcher(this));
        cardNumberField.setOnFocusChangeListener(new CardNumberFocusListener(this));
    }

    /**
     * Handles the soft keyboard's Done or Search action and a hardware Enter key press on the card
     * number and holder name fields.
     */
    private class CardEditorActionListener implements TextView.OnEditorActionListener {

        CardEditorActionListener() {}

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // A Done or Search action validates only when a KeyEvent is attached and Shift is up.
            // The validation shows errors, and its result is returned, so a valid field reports
            // the action as handled and an invalid one lets default handling run.
            if (((i == EditorInfo.IME_ACTION_DONE) || (i == EditorInfo.IME_ACTION_SEARCH)) && (keyEvent != null)) {
                if (!keyEvent.isShiftPressed()) {
                    if (textView.getId() == R.id.wp_newcard_txtcardnumber)
                        return validateCardNumber(true);
                    else if (textView.getId() == R.id.wp_newcard_txtcardholdername)
                        return validateCardholderName(true);
                }
            } else {
                // Without Done or Search, only an Enter key-down with Shift up triggers the same
                // field validation.
                if ((keyEvent != null) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (!keyEvent.isShiftPressed())) {
                    if (textView.getId() == R.id.wp_newcard_txtcardnumber)
                        return validateCardNumber(true);
                    else if (textView.getId() == R.id.wp_newcard_txtcardholdername)
                        return validateCardholderName(true);
                }
            }

            // Every other case, including Shift held or a view with another id, refreshes the add
            // button from a silent full-form check and leaves the event unhandled.
            setAddButtonEnabled(isFormValid());
            return false;
        }
    }

    /**
     * Stops at the first failing check and passes showErrors false, so no error text is set. Even
     * so, validateCardNumber still updates the brand icon and a valid holder name still clears its
     * error, so this call has visible side effects.
     */
    final boolean isFormValid() {
        return validateCardholderName(false)
                && validateCardNumber(false)
                && validateSecurityCode(false)
                && validateExpirationDate(false);
    }


    /**
     * Resource id 0 removes the drawable before the icon is hidden.
     */
    private void clearCardBrand() {
        cardBrandImage.setImageResource(0);
        cardBrandImage.setVisibility(View.GONE);
    }

    /**
     * Maps a card number to a CardBrand value by length and prefix. Dashes are removed first, and
     * fewer than 14 remaining characters gives Undefined. The checks run in order: a leading 4 is
     * Visa, 34 or 37 is American Express, 2221-2720 or 50-55 is MasterCard, and anything else goes
     * to detectCCBrandHelper. For 2221000000000009, the first two digits 22 miss American Express
     * and the first four, 2221, fall in range, so the result is MasterCard (2).
     */
    private int detectCardBrandValue(String cardNumber) {
        cardNumber = cardNumber.replaceAll("-", ""); // De-format just in case
        int tempDigits;
        int cardBrandValue = CardBrand.Undefined.getValue();

        // Numbers shorter than 14 digits keep the undefined brand
        if (cardNumber.length() < 14) {
            cardBrandValue = CardBrand.Undefined.getValue();
        }
        // If the first digit is a 4, the card is Visa
        else if (cardNumber.startsWith("4")) {
            cardBrandValue = CardBrand.Visa.getValue();
        }
        else {
            // The helper call is inside this try, so a non-digit anywhere in the prefixes read,
            // here or in the helper, becomes Undefined instead of an exception.
            try {
                // Try to detect an American Express from the 34 and 37 prefixes
                tempDigits = Integer.parseInt(cardNumber.substring(0, 2));
                if (tempDigits == 34 || tempDigits == 37) {
                    cardBrandValue = CardBrand.AmericanExpress.getValue();
                }
                else {
                    // Try to detect a MasterCard from the 2221-2720 prefix
                    tempDigits = Integer.parseInt(cardNumber.substring(0, 4));
                    if (tempDigits >= 2221 && tempDigits <= 2720) {
                        cardBrandValue = CardBrand.MasterCard.getValue();
                    }
                    else {
                        // Try to detect a MasterCard from the 50-55 prefix
                        tempDigits = Integer.parseInt(cardNumber.substring(0, 2));
                        if (tempDigits >= 50 && tempDigits <= 55) {
                            cardBrandValue = CardBrand.MasterCard.getValue();
                        }
                        else {
                            cardBrandValue = detectCCBrandHelper(cardNumber, cardBrandValue);
                        }
                    }
                }
            }
            // Could not convert digits, leave the card brand as undefined.
            catch (NumberFormatException e) {
                cardBrandValue = CardBrand.Undefined.getValue();
            }
        }

        return cardBrandValue;
    }

    // Detects the Diners Club and Discover brands; other prefixes keep the given value.
    private int detectCCBrandHelper(String cardNumber, int cardBrandValue){
        // The callers' check of at least 14 characters keeps the two-, three- and six-character
        // substrings in range. For 6011000000000004: 60 is not 36, 601 is not in 300-305, 60 is
        // not 65, 601100 is outside 622126-622925 and 601 is not in 644-649, so the first four
        // digits, 6011, give Discover (4). A prefix that matches none of these returns the
        // passed-in value unchanged.
        int tempDigits = Integer.parseInt(cardNumber.substring(0, 2));
        int threeDigits = Integer.parseInt(cardNumber.substring(0, 3));
        // Try to detect a Diners Club from the 36 prefix
        if (tempDigits == 36) {
            cardBrandValue = CardBrand.DinersClub.getValue();
        }
        // Try to detect a Diners Club from the 300-305 prefix
        else if (threeDigits >= 300 && threeDigits <= 305) {
            cardBrandValue = CardBrand.DinersClub.getValue();
        }
        else {
            int sixDigits = Integer.parseInt(cardNumber.substring(0, 6));
            // Try to detect a Discover from the 65 prefix
            if (tempDigits == 65) {
                cardBrandValue = CardBrand.Discover.getValue();
            }
            // Try to detect a Discover from the 622126-622925 prefix
            else if (sixDigits >= 622126 && sixDigits <= 622925) {
                cardBrandValue = CardBrand.Discover.getValue();
            }
            // Try to detect a Discover from the 644-649 prefix
            else if (threeDigits >= 644 && threeDigits <= 649) {
                cardBrandValue = CardBrand.Discover.getValue();
            }
            // Try to detect a Discover from the 6011 prefix
            else if (Integer.parseInt(cardNumber.substring(0, 4)) == 6011) {
                cardBrandValue = CardBrand.Discover.getValue();
            }
        }

        return cardBrandValue;
    }

    /**
     * Builds MM/yyyy from the two spinner labels and parses it strictly, which yields midnight on
     * the first day of that month. The date is valid when that instant is after the current moment
     * minus one month. If the current time is on the 15th of month M, the cutoff is the 15th of
     * month M-1, so choosing M passes and choosing M-1 fails as expired. A parse failure shows the
     * invalid-expiration message and the other failure shows the expired message, each only when
     * showErrors is true.
     */
    boolean validateExpirationDate(boolean showErrors) {
        String expirationMonth = expirationMonthSpinner.getSelectedItem().toString();
        String expirationYear = expirationYearSpinner.getSelectedItem().toString();

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yyyy", Locale.US);
        dateFormat.setLenient(false);
        boolean dateValid;
        try {
            // Get the user-inputted date
            Date inputDate = dateFormat.parse(expirationMonth + "/" + expirationYear);

            // One month before now
            Calendar calendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
            calendar.add(Calendar.MONTH, -1);
            dateValid = inputDate.after(calendar.getTime());
        }
        catch (ParseException e) {
            if (showErrors) {
                showErrorMessage(R.string.wp_billing_newcardinvalidexperror);
            }
            return false;
        }

        // Valid if the expiration month has not passed yet
        if (dateValid) {
            return true;
        }
        else {
            if (showErrors) {
                showErrorMessage(R.string.wp_billing_newcardexpirederror);
            }
            return false;
        }
    }

    /**
     * Returns false and clears the brand icon for empty input, a failed Luhn check, or a detected
     * brand missing from allowedCardBrands. Error text is set on the field only when showErrors is
     * true. Each allowed Category's getValue string is parsed as an int and compared with the
     * CardBrand value, so a Category value of 1 matches Visa. The first match shows that brand's
     * icon and returns true.
     */
    final boolean validateCardNumber(boolean showErrors) {
        String cardNumber = cardNumberField.getText().toString();
        if (cardNumber.length() <= 0) {
            if (showErrors) {
                cardNumberField.setError(getString(R.string.wp_billing_newcardnumberrequired));
            }
            clearCardBrand();
            return false;
        }

        if (!StringValidator.isValidLuhn(cardNumber)) {
            if (showErrors) {
                cardNumberField.setError(getString(R.string.wp_billing_newcardinvalidcarderror));
            }
            clearCardBrand();
            return false;
        }

        int detectedBrandValue = detectCardBrandValue(cardNumber);
        for (Category brand : allowedCardBrands) {
            int brandValue = Integer.parseInt(brand.getValue());
            if (detectedBrandValue == brandValue) {
                showCardBrand(brandValue);
                return true;
            }
        }

        if (showErrors) {
            cardNumberField.setError(getString(R.string.wp_billing_newcardinvalidbranderror));
        }
        clearCardBrand();
        return false;
    }

    /**
     * Blank is judged by StringUtils.isBlank. A non-blank name clears any earlier error even when
     * showErrors is false.
     */
    final boolean validateCardholderName(boolean showErrors) {
        String cardHolderUserName = cardHolderNameField.getText().toString();
        if (StringUtils.isBlank(cardHolderUserName)) {
            if (showErrors) {
                cardHolderNameField.setError(getString(R.string.wp_billing_newcardholdernamerequirederror));
            }
            return false;
        }
        cardHolderNameField.setError(null);
        return true;
    }

    private void showCardBrand(int brandValue) {
        int drawableRes = BillingUtils.getCardBrandIconRes(brandValue);
        cardBrandImage.setImageResource(drawableRes);
        cardBrandImage.setVisibility(View.VISIBLE);
    }

    //region Field Click Methods

    /**
     * Moves the focus to the field that belongs to the clicked label
     */
    public void clickToEditText(View v) {
        // Tapping the expiration date label opens the month spinner and hides the keyboard instead
        // of focusing a text field. Any label id not listed here does nothing.
        View clickableElement = null;
        int id = v.getId();
        if (id == R.id.wp_newcard_expirationdatelabel) {
            expirationMonthSpinner.requestFocus();
            expirationMonthSpinner.performClick();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            return;
        } else if (id == R.id.wp_newcard_cardholdernamelabel) {
            clickableElement = cardHolderNameField;
        } else if (id == R.id.wp_newcard_cardnumberlabel) {
            clickableElement = cardNumberField;
        } else if (id == R.id.wp_newcard_cvvlabel) {
            clickableElement = cvvField;
        }
        if (clickableElement != null) {
            clickableElement.requestFocus();
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(clickableElement, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    //endregion

    @Override
    public void onRestore(Bundle savedInstanceState) {
        // Reads the allowed brands and the saving-card and CVV flags from the launching intent.
        // Without extras, the list stays null and both flags stay false.
        super.onRestore(savedInstanceState);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            allowedCardBrands = bundle.getParcelableArrayList("AllowedCardBrands");
            savingCardAllowed = bundle.getBoolean("AllowedSavingCard");
            cvvDisplayed = bundle.getBoolean("DisplayCVV");
        }
    }

    /**
     * Compares the detected CardBrand value with each allowed Category's object id; for example, a
     * detected Visa (1) matches a category whose object id is 1. The first match is stored as the
     * card's brand. When nothing matches, it returns false and leaves the brand untouched.
     */
    boolean selectCardBrand(final CreditCard card) {
        final long cardBrandValue = detectCardBrandValue(card.getCardNumber());
        for (final Category category : allowedCardBrands) {
            if (cardBrandValue == category.getObjectId()) {
                card.setBrand(category);
                return true;
            }
        }
        return false;
    }

    boolean validateSecurityCode(boolean showErrors) {
        final String securityCode = this.cvvField.getText().toString();
        //If the field isn't displayed, or if it is and it's filled, it's valid.
        final boolean isSecurityCodeValid = !cvvDisplayed || !StringUtils.isBlank(securityCode);

        // The error is set only when the field is shown and blank.
        if (!isSecurityCodeValid && showErrors) {
            this.cvvField.setError(getString(R.string.wp_billing_securitycoderequired));
        }

        return isSecurityCodeValid;
    }

    /**
     * Numeric brand codes compared with the allowed Category entries. Undefined (-1) is what
     * detection yields for short or unrecognised numbers, and detectCardBrandValue never produces
     * Other.
     */
    private enum CardBrand {
        Undefined(-1),
        Visa(1),
        MasterCard(2),
        AmericanExpress(3),
        Discover(4),
        DinersClub(5),
        Other(6);

        private int value;
        CardBrand(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Called with isFormValid() after editor actions that are not handled by a field validation.
     */
    void setAddButtonEnabled(final boolean isEnabled) {
        addButton.setPseudoEnabled(isEnabled);
    }


}
