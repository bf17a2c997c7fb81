/*
 * Handles taps on FlowLayout tags by finding entries in the owner's recentItems whose wiki name
 * equals the tag text and forwarding each one's id and jump path.
 */
package cn.dorvebex.android.feed.adapter;

import android.widget.TextView;

import cn.dorvebex.android.widget.FlowLayout;

class TabATagClickListener implements FlowLayout.FlowLayoutTagListener {
	final SectionAdapter owner;

	TabATagClickListener(SectionAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onTagClick(TextView v, String text) {
		if (owner.itemClickListener != null) {
			for (int i = 0; i < owner.recentItems.size(); i++) {
				// If several entries share the name, each one fires.
				if (text.equals(owner.recentItems.get(i).getWikiName())) {
					owner.itemClickListener.onItemSelect(
							owner.recentItems.get(i).getWikiId(), owner.recentItems
									.get(i).getJumpPath());
				}
			}
		}
	}
}
