/*
 * Labels each SuperManual in a TextItemAdapter and passes the position of a tapped row to the
 * OnItemClickListener when one is set and the position is not negative.
 */
package q3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.drugs.model.SuperManual;

import java.util.List;

import adapter.TextItemAdapter;

/**
 * Drug instructions related to an off-label use; a tap reports the instruction's position.
 */
public class SuperManualAdapter extends TextItemAdapter<SuperManual> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public SuperManualAdapter(Context context, List<SuperManual> manuals) {
        super(context, manuals);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(SuperManual item) {
        String name = !TextUtils.isEmpty(item.genericName) ? item.genericName : item.tradeName;
        // The name uses genericName if present, else tradeName, then adds the corporation in
        // full-width brackets when there is one: genericName empty, tradeName "T" and corporation
        // "C" give "T（C）".
        return TextUtils.isEmpty(item.corporation) ? name : name + "（" + item.corporation + "）";
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null && position >= 0) {
            listener.onItemClick(position);
        }
    }
}
