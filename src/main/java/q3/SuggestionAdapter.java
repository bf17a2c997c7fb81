/*
 * Uses each String as its own row text. On a tap it reads the string at that position from the
 * base list and hands it to the OnSuggestionClickListener.
 */
package q3;

import android.content.Context;
import android.view.View;

import adapter.TextItemAdapter;

/**
 * Choices of the drug error report's dropdown; a tap hands the chosen text to the listener.
 */
public class SuggestionAdapter extends TextItemAdapter<String> {

    public interface OnSuggestionClickListener {
        void onSuggestionClick(String suggestion);
    }

    private OnSuggestionClickListener listener;

    public SuggestionAdapter(Context context) {
        // The base class receives null as its initial list.
        super(context, null);
    }

    public void setOnSuggestionClickListener(OnSuggestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(String item) {
        return item;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null && position >= 0) {
            listener.onSuggestionClick(list.get(position));
        }
    }
}
