/*
 * Opens a new GiftDetailActivity for the related gift tapped in GiftDetailFragment2's grid. The
 * GiftInfo is passed under the "data" key that the detail fragment reads.
 */
package cn.dorvebex.android.gift.detail;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.adapter2.RecyclerGridAdapter;
import cn.dorvebex.android.model2.GiftInfo;

class TabItemClickListener implements RecyclerGridAdapter.OnItemClickListener {

    final GiftDetailFragment2 fragment;

    TabItemClickListener(GiftDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes fragment.relatedItems, the list that backs the tapped grid.
        GiftInfo item = fragment.relatedItems.get(position);
        Bundle b = new Bundle();
        b.putSerializable("data", item);
        Intent intent = new Intent(fragment.activity, GiftDetailActivity.class);
        intent.putExtras(b);
        fragment.activity.startActivity(intent);
    }
}
