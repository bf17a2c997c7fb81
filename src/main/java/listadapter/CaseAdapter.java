/*
 * Case list adapter built on ContentAdapter. It shows at most one promotion, the first ad given.
 * After the parent binds a row, it hides the thumbnail when displaySetting is false.
 */
package listadapter;

import android.content.Context;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.learning.adapter.ContentAdapter;
import cn.dorvebex.android.model.PromotionAd;

import java.util.ArrayList;

/**
 * 病例列表：ContentAdapter 的行，推广位取第一条广告；无图模式下不显示缩略图。
 */
public class CaseAdapter extends ContentAdapter {
    /**
     * Starts true, so thumbnails show until setDisplaySetting(false) is called.
     */
    private boolean displaySetting = true;

    public CaseAdapter(Context context, ArrayList<Article> cases) {
        super(context, cases);
    }

    public void setCaseList(ArrayList<Article> cases) {
        setData(cases);
    }

    public void setPromotionAds(ArrayList<PromotionAd> ads) {
        // Only the first ad is used; a null or empty list passes null to addAd.
        addAd(ads == null || ads.isEmpty() ? null : ads.get(0));
    }

    public void setDisplaySetting(boolean displaySetting) {
        this.displaySetting = displaySetting;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!displaySetting) {
            holder.itemView.findViewById(R.id.content_thumb).setVisibility(View.GONE);
        }
    }
}
