/*
 * Edit text with one input filter that drops UTF-16 surrogate chars, so emoji cannot be typed or
 * pasted.
 */
package io.github.sydelor.richeditor;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 不允许输入表情的输入框
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces any filters already set, including one made from an XML maxLength
        // attribute.
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!Character.isSurrogate(c)) {
                    sb.append(c);
                }
            }
            // Null accepts the input unchanged; otherwise the filtered copy is inserted.
            return sb.length() == end - start ? null : sb.toString();
        }});
    }
}
