/*
 * Implements beforeTextChanged and onTextChanged as empty methods, so subclasses supply only
 * afterTextChanged, the single TextWatcher method left abstract.
 */
package epic.mychart.android.library.billing;

import android.text.TextWatcher;

/**
 * A text watcher of the billing forms: they act only after the text has changed.
 */
abstract class AfterTextChangedWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
