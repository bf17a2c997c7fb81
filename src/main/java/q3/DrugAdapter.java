/*
 * Shows each AntibacterialSpectrumItem by its drug_name in a TextItemAdapter. On a tap it looks
 * the item up by position in the base class's list and passes that name to the Listener.
 */
package q3;

import android.content.Context;
import android.view.View;

import cn.dorvebex.android.drugs.model.AntibacterialSpectrumItem;

import java.util.List;

import adapter.TextItemAdapter;

/**
 * Drugs of the antibacterial spectrum, by name; a tap hands the drug name to the listener.
 */
public class DrugAdapter extends TextItemAdapter<AntibacterialSpectrumItem> {

    public interface Listener {
        void onDrugClick(String drugName);
    }

    private Listener listener;

    public DrugAdapter(Context context, List<AntibacterialSpectrumItem> drugs) {
        super(context, drugs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(AntibacterialSpectrumItem item) {
        return item.drug_name;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null listener or a negative position such as -1 ends the tap before the lookup, so
        // list.get never sees a negative index.
        if (listener != null && position >= 0) {
            listener.onDrugClick(list.get(position).drug_name);
        }
    }
}
