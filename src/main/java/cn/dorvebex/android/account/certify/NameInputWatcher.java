/*
 * Filters the name field as the user types. Each change runs the trimmed text through
 * PhoneValidator.filterName, and the field is rewritten only when that changes it.
 */
package cn.dorvebex.android.account.certify;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.dorvebex.android.common.util.PhoneValidator;

class NameInputWatcher implements TextWatcher {
    final UserCertifyEditActivity owner;

    NameInputWatcher(UserCertifyEditActivity activityRef) {
        owner = activityRef;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String textValue = owner.inputField.getText().toString().trim();
        String cleaned = PhoneValidator.filterName(textValue);
        // setText fires this watcher again, so the inequality check keeps the rewrite from
        // repeating on text that is already filtered. The cursor is then moved to the end of the
        // cleaned text.
        if (!TextUtils.equals(textValue, cleaned)) {
            owner.inputField.setText(cleaned);
            owner.inputField.setSelection(cleaned.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
