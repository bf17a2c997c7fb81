/*
 * Reformats the phone field of UserInfoEditActivity as the user types, passing the trimmed text
 * through PhoneValidator.format.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.dorvebex.android.common.util.PhoneValidator;

class FilterTextWatcher implements TextWatcher {
    final UserInfoEditActivity activity;

    FilterTextWatcher(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Reads the field itself rather than s and rewrites it only when format changed the text.
     * setText fires this watcher again, so the loop ends only once format returns its input
     * unchanged.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String mobile = activity.inputField.getText().toString().trim();
        String newmobile = PhoneValidator.format(mobile);
        boolean isMatch = TextUtils.equals(mobile, newmobile);
        if (!isMatch) {
            activity.inputField.setText(newmobile);
            // setText resets the cursor, so it is moved back to the end of the new text.
            activity.inputField.setSelection(newmobile.length());
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
