/*
 * Opens GuideListActivity for the tapped publisher, passing the Organization as "publisher" with
 * pay flag "Z". When the host activity is a GuideVipActivity, setResultFlag is called on it first.
 */
package cn.dorvebex.android.branch2;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.adapter3.ArticleListAdapter;
import cn.dorvebex.android.article.model.Organization;
import cn.dorvebex.android.guideline.activity.GuideListActivity;
import cn.dorvebex.android.guideline.activity.GuideVipActivity;

/**
 * item 点击事件
 */

class ItemClickListener implements ArticleListAdapter.OnItemClickListener {
    final GuideVipPublisherFragment owner;

    ItemClickListener(GuideVipPublisherFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position) {
        if (owner.activity instanceof GuideVipActivity) {
            ((GuideVipActivity) owner.activity).setResultFlag();
        }

        // position is used as-is as an index into the owner's publisherList, with no header
        // offset.
        Organization organization = owner.publisherList.get(position);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("publisher", organization);
        mBundle.putString("pay_flg", "Z");
        Intent mIntent = new Intent(owner.activity, GuideListActivity.class);
        mIntent.putExtras(mBundle);
        owner.startActivity(mIntent);
    }
}
