package com.brivitra.patientengagement.todo.compose;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Takes care of monitoring what the user types so we know when to enable the send button.
 */
class ComposeTextWatcher implements TextWatcher {

  final ComposeScreen screen;

  ComposeTextWatcher(ComposeScreen screen) {
    this.screen = screen;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Whitespace-only text counts as blank and keeps send disabled.
    boolean disableSend = StringUtils.isBlank(s.toString());
    if (disableSend) {
      // Disabling goes through the screen, while enabling sets the button directly; the two paths
      // are not symmetric.
      screen.disableSend();
    } else {
      screen.sendButton.setEnabled(true);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
