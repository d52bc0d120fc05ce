/*
 * Handles the add-card save click. It hides the keyboard, then checks the cardholder name, card
 * number and expiration date, and then the security code. Only when all four pass does it build a
 * CreditCard from the form, attach it to the activity's intent and finish with RESULT_OK. Any
 * failed check leaves the activity open with nothing returned.
 */
package epic.mychart.android.library.billing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class AddNewCardSaveListener implements View.OnClickListener {

    final AddNewCardActivity activity;

    AddNewCardSaveListener(AddNewCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The clicked view's window token is used, since getCurrentFocus() may return null when no view has focus.
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // && short-circuits, so if the name fails, the card number and expiration date are not
        // validated on this click.
        if (activity.validateCardholderName(true) && activity.validateCardNumber(true) && activity.validateExpirationDate(true)) {
            // Dashes are removed before storing, so "1234-5678" becomes "12345678".
            String cardNumber = activity.cardNumberField.getText().toString().replaceAll("-", "");
            String cardHolderName = activity.cardHolderNameField.getText().toString();
            String expirationMonth = activity.expirationMonthSpinner.getSelectedItem().toString();
            String expirationYear = activity.expirationYearSpinner.getSelectedItem().toString();

            // If the security code fails, the values read above are dropped and the activity stays
            // open.
            if (activity.validateSecurityCode(true)) {
                CreditCard creditCard = new CreditCard();
                creditCard.setCardNumber(cardNumber);
                creditCard.setCardHolderName(cardHolderName);
                creditCard.setExpirationMonth(expirationMonth);
                creditCard.setExpirationYear(expirationYear);
                // The text of the cvv field is what gets stored as the card token.
                creditCard.setCardToken(activity.cvvField.getText().toString());
                // When saving is not allowed, setSelected is never called and the card keeps its
                // default selected state.
                if (activity.savingCardAllowed)
                    creditCard.setSelected(activity.saveCardCheckBox.isChecked());
                activity.selectCardBrand(creditCard);
                // The card goes back on the activity's own intent field, so the caller reads it
                // under the key "newCard".
                activity.intent.putExtra("newCard", creditCard);
                activity.setResult(Activity.RESULT_OK, activity.intent);
                activity.finish();
            }
        }
    }
}
