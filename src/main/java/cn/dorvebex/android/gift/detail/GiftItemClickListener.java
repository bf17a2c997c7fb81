/*
 * Turns a tap on a row of the gift list into a launch of GiftDetailActivity. It reads the tapped
 * gift from the owning fragment's giftList by position and hands it over through intent extras.
 */
package cn.dorvebex.android.gift.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.base.ItemClickListener;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.model2.GiftInfo;

/** Opens a chosen gift in {@link GiftDetailActivity}, passing id and serialized model. */
class GiftItemClickListener implements ItemClickListener {
    final GiftListFragment owner;
    GiftItemClickListener(GiftListFragment o) { this.owner = o; }
    @Override
    public void onItemClick(View parent, int position, long id) {
        // The position is used directly as an index into owner.giftList, so it must follow the
        // list's order. An index outside the list throws.
        GiftInfo item = owner.giftList.get(position);
        Bundle bundle = new Bundle();
        bundle.putLong("giftid", item.giftId);
        // The whole model goes under "data" next to its id under "giftid". putSerializable accepts
        // it only because GiftInfo is Serializable.
        bundle.putSerializable("data", item);
        // owner.activity supplies the Context for the explicit intent, while the fragment starts
        // it.
        Intent intent = new Intent(owner.activity, GiftDetailActivity.class);
        intent.putExtras(bundle);
        owner.startActivity(intent);
    }
}
