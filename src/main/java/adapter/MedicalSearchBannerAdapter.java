/*
 * Banner adapter that shows one MedicalSearch item per page in the platform's two-line layout,
 * reusing the holder type of MedicalSearchAdapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.dorvebex.android.search.model.MedicalSearch;

import com.youth.banner.adapter.BannerAdapter;

import j4.MedicalSearchAdapter;

import java.util.List;

/**
 * 疾病库顶部轮播：每页一条内容的标题。
 */
public class MedicalSearchBannerAdapter extends BannerAdapter<MedicalSearch, MedicalSearchAdapter.Holder> {
    private final Context context;

    public MedicalSearchBannerAdapter(Context context, List<MedicalSearch> items) {
        super(items);
        this.context = context;
    }

    @Override
    public MedicalSearchAdapter.Holder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner attaches the page view itself.
        return new MedicalSearchAdapter.Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindView(MedicalSearchAdapter.Holder holder, MedicalSearch item, int position, int size) {
        // The title comes from MedicalSearchAdapter.titleOf, so the rule for picking a heading is
        // kept in one place; the second line shows corporationName.
        holder.title.setText(MedicalSearchAdapter.titleOf(item));
        holder.subtitle.setText(item.corporationName);
    }
}
