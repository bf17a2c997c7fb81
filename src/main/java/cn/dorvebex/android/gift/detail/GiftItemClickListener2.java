/*
 * Opens another GiftDetailActivity for the recommended gift tapped in GiftDetailFragment's grid.
 * The chosen GiftInfo is passed under the "data" key that the detail fragment reads.
 */
package cn.dorvebex.android.gift.detail;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.adapter2.RecyclerGridAdapter;
import cn.dorvebex.android.model2.GiftInfo;

class GiftItemClickListener2 implements RecyclerGridAdapter.OnItemClickListener {

    final GiftDetailFragment fragment;

    GiftItemClickListener2(GiftDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(int i) {
        // The position indexes fragment.giftList, which the grid shows only after the task has
        // filled it.
        GiftInfo item = fragment.giftList.get(i);
        Bundle b = new Bundle();
        b.putSerializable("data", item);
        Intent intent = new Intent(fragment.activity, GiftDetailActivity.class);
        intent.putExtras(b);
        fragment.activity.startActivity(intent);
    }
}
