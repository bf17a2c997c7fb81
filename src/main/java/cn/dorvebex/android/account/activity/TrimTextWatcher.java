/*
 * Keeps the name field of the registration-completion screen cleaned as the user types, trimming
 * surrounding whitespace and passing the result through PhoneValidator.sanitize.
 */
package cn.dorvebex.android.account.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.dorvebex.android.common.util.PhoneValidator;

class TrimTextWatcher implements TextWatcher {
    final UserRegisterPerfectActivity activity;

    TrimTextWatcher(UserRegisterPerfectActivity a) {
        this.activity = a;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String personalName;
        //清理前后空格等特殊字符
        personalName = activity.nameInput.getText().toString().trim();
        String personalName_trim = PhoneValidator.sanitize(personalName);
        // Writing back only on a change keeps setText, which runs this watcher again, from looping
        // on already cleaned text; the cursor is then put at the end.
        if (!TextUtils.equals(personalName, personalName_trim)) {
            activity.nameInput.setText(personalName_trim);
            activity.nameInput.setSelection(personalName_trim.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
