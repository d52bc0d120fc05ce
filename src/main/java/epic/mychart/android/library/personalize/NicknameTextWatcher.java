/*
 * Pushes every edit of the nickname field into the bound view holder as the full new text. The
 * before-change and after-change hooks do nothing.
 */
package epic.mychart.android.library.personalize;

import android.text.Editable;
import android.text.TextWatcher;

class NicknameTextWatcher implements TextWatcher {
    final PersonalizeViewHolder viewHolder;

    NicknameTextWatcher(PersonalizeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is passed on, not just the changed span.
        String newName = s.toString();
        viewHolder.onNicknameChanged(newName);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
