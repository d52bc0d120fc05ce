/*
 * Reformats the card number field as the user types, into groups of four digits separated by
 * dashes, up to 16 digits. beforeTextChanged records whether the edit is deleting a single dash.
 * onTextChanged rebuilds the text from the digits and moves the cursor, and afterTextChanged
 * refreshes the add button.
 */
package epic.mychart.android.library.billing;

import android.text.Editable;
import android.text.TextWatcher;

class CardNumberTextWatcher implements TextWatcher {
    /**
     * Set in beforeTextChanged and read by onTextChanged and computeCursorPosition within the same
     * edit.
     */
    boolean deletingDash;
    final AddNewCardActivity activity;

    CardNumberTextWatcher(AddNewCardActivity activity) {
        this.activity = activity;
        deletingDash = false;
    }

    private int computeCursorPosition(int start, int count) {
        // Adds the dashes inserted before the cursor, taking into account a deleted dash
        int dashOffset = deletingDash ? 1 : 0;
        // Example: with "1234" typed, entering "5" gives start 4 and count 1, so the position is 4
        // + 1 + max((0+1)/5, (4+1)/5) = 6, which falls just after the 5 in "1234-5". A deleted
        // dash subtracts one more.
        return start + count + Math.max(((start + 1) % 5 + count) / 5, (start % 5 + count) / 5) - dashOffset;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.setAddButtonEnabled(activity.isFormValid());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // True only when exactly one character is removed and that character is a dash.
        deletingDash = after < count && count == 1 && s.charAt(start + count - 1) == '-';
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newString = s.toString();

        final String REGEX = "^((?:(?:\\d{4}-){0,3}\\d{0,3})|(?:\\d{4}-){3}\\d{4})$";
        // Text that is already correctly grouped is left alone. This also ends the nested
        // onTextChanged call that setText below triggers.
        if (newString.matches(REGEX)) {
            return;
        }

        // Deleting a dash also drops the digit before it. Example: backspace on "1234-" gives
        // start 4, newString becomes "123", and the cursor ends at 4 + 0 + 0 - 1 = 3.
        if (deletingDash) {
            newString = newString.substring(0, start - 1);
            if (start < s.length()) {
                newString += s.subSequence(start, s.length());
            }
        }
        newString = newString.replaceAll("\\D",""); // Get a string with only numerals
        int numDigits = Math.min(newString.length(), 16);

        StringBuilder formattedBuilder = new StringBuilder();
        // Writes each complete group of four digits followed by a dash, for at most three groups.
        // Example: 4 digits give "1234-", so a dash appears as soon as a group fills.
        for (int x = 4; x < 16 && numDigits > x-1; x+=4) {
            formattedBuilder.append(newString.substring(x-4, x)).append('-');
        }
        // With 16 digits the fourth group is written without a dash. Otherwise any leftover digits
        // of a partial group are appended.
        if (numDigits > 15) {
            formattedBuilder.append(newString.substring(12, 16));
        } else if (numDigits % 4 != 0) { // Avoid trailing dash
            formattedBuilder.append(newString.substring(numDigits/4 * 4, numDigits));
        }

        if (!s.toString().equals(formattedBuilder.toString())) {
            int formattedCursorPos = computeCursorPosition(start, count);
            activity.cardNumberField.setText(formattedBuilder);
            // The cursor is clamped to the new length, because the computed position can go past
            // the end when digits beyond 16 are dropped.
            activity.cardNumberField.setSelection(Math.min(formattedCursorPos, formattedBuilder.length()));
        }
    }
}
