/*
 * Keeps the name field cleaned while the user types: after each change the trimmed text is passed
 * through PhoneValidator.sanitize, and if that alters it the result is written back with the
 * cursor at the end.
 */
package cn.dorvebex.android.account.certify;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.dorvebex.android.common.util.PhoneValidator;

class PerfectUserInfoTextWatcher implements TextWatcher {
        private final PerfectUserInfoActivity activity;

        PerfectUserInfoTextWatcher(PerfectUserInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String originText = activity.nameEditText.getText().toString().trim();
            String resultText = PhoneValidator.sanitize(originText);

            // 将处理后的文本写回输入框
            if (!TextUtils.equals(originText, resultText)) {
                // Writing back only when the text differs keeps this from looping, because setText
                // fires this watcher again; the second pass finds the text unchanged and stops.
                activity.nameEditText.setText(resultText);
                activity.nameEditText.setSelection(resultText.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
