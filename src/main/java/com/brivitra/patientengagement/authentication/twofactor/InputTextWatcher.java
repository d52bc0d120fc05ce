/*
 * Watches the code entry field and, on each change, enables the authenticate button only for
 * non-blank text and resizes the text.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

import com.brivitra.patientengagement.core.utilities.StringUtils;

class InputTextWatcher implements TextWatcher {

    final TwoFactorAuthenticationFragment fragment;

    InputTextWatcher(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isInputEmpty = StringUtils.isBlank(s);
        fragment.authenticateButton.setEnabled(!isInputEmpty);

        // Blank input, including whitespace only, is drawn at 24 dip and any other input at 30
        // dip.
        int inputTextSize = isInputEmpty ? 24 : 30;
        fragment.codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, inputTextSize);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Not used
    }

}
