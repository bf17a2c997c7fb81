/*
 * Receives page-change callbacks from GiftDetailFragment's PageContainer and records in
 * pageExpanded which page is showing. When the host is a GiftDetailActivity, it also switches that
 * activity's header views to match the page, so the header and the scroll position stay in step.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import cn.dorvebex.android.gift.activity.GiftDetailActivity;

import com.ysnows.page.PageBehavior;

class PageStateListener implements PageBehavior.OnPageChanged {

    final GiftDetailFragment fragment;

    PageStateListener(GiftDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Selects the title and shows the thumb while hiding the picture; toBottom() is the exact mirror.
     */
    public void toTop() {
        fragment.pageExpanded = true;
        // Any other host activity gets only the flag update; the instanceof check guards the casts
        // below.
        if(fragment.activity instanceof GiftDetailActivity){
            ((GiftDetailActivity) fragment.activity).titleView.setSelected(true);
            ((GiftDetailActivity) fragment.activity).thumbView.setVisibility(View.VISIBLE);
            ((GiftDetailActivity) fragment.activity).subtitleView.setSelected(false);
            ((GiftDetailActivity) fragment.activity).pictureView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears pageExpanded so a later togglePage scrolls back to the top page.
     */
    public void toBottom() {
        fragment.pageExpanded = false;
        if(fragment.activity instanceof GiftDetailActivity){
            ((GiftDetailActivity) fragment.activity).titleView.setSelected(false);
            ((GiftDetailActivity) fragment.activity).thumbView.setVisibility(View.INVISIBLE);
            ((GiftDetailActivity) fragment.activity).subtitleView.setSelected(true);
            ((GiftDetailActivity) fragment.activity).pictureView.setVisibility(View.VISIBLE);
        }
    }
}
