/*
 * Receives page-change callbacks for GiftDetailFragment2's PageContainer and records in expanded
 * which page is showing. When the host is a GiftDetailActivity, it also switches that activity's
 * header views to match, so the header follows the scroll position.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import cn.dorvebex.android.gift.activity.GiftDetailActivity;

import com.ysnows.page.PageBehavior;

class TabPageBehavior implements PageBehavior.OnPageChanged {

    final GiftDetailFragment2 fragment;

    TabPageBehavior(GiftDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Selects the title and shows the thumb while hiding the picture; toBottom() is the exact mirror.
     */
    public void toTop() {
        fragment.expanded = true;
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
     * Clears expanded, marking the bottom page as the one showing.
     */
    public void toBottom() {
        fragment.expanded = false;
        if(fragment.activity instanceof GiftDetailActivity){
            ((GiftDetailActivity) fragment.activity).titleView.setSelected(false);
            ((GiftDetailActivity) fragment.activity).thumbView.setVisibility(View.INVISIBLE);
            ((GiftDetailActivity) fragment.activity).subtitleView.setSelected(true);
            ((GiftDetailActivity) fragment.activity).pictureView.setVisibility(View.VISIBLE);
        }
    }
}
