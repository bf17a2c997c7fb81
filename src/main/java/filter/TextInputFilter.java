/*
 * Input filter that drops UTF-16 surrogate chars, so emoji and other supplementary-plane
 * characters cannot be entered.
 */
package filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤：去掉表情等补充平面字符
 */
public class TextInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (!Character.isSurrogate(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        // Null keeps the input as typed; otherwise the shortened text replaces it.
        return kept.length() == end - start ? null : kept;
    }
}
