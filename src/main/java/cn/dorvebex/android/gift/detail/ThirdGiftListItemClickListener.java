/*
 * Opens GiftDetailActivity for the tapped entry of the host's moreGifts list, passing that
 * GiftInfo as a serializable extra under "data".
 */
package cn.dorvebex.android.gift.detail;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.adapter2.RecyclerGridAdapter;
import cn.dorvebex.android.model2.GiftInfo;

/**
 * Opens the gift detail page for a tapped item of the further gifts list.
 */
class ThirdGiftListItemClickListener implements RecyclerGridAdapter.OnItemClickListener {

    final GiftHomeFragment host;

    ThirdGiftListItemClickListener(GiftHomeFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(int position) {
        // The position is used directly as an index into host.moreGifts, so it must match that
        // list's current order and size.
        GiftInfo giftInfo = host.moreGifts.get(position);
        Bundle args = new Bundle();
        args.putSerializable("data", giftInfo);
        Intent intent = new Intent(host.activity, GiftDetailActivity.class);
        intent.putExtras(args);
        host.activity.startActivity(intent);
    }
}
