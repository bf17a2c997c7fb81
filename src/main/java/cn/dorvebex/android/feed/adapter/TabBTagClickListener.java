/*
 * Handles taps on FlowLayout tags by finding entries in the owner's commonItems whose wiki name
 * equals the tag text and forwarding each one's id and jump path.
 */
package cn.dorvebex.android.feed.adapter;

import android.widget.TextView;

import cn.dorvebex.android.widget.FlowLayout;

class TabBTagClickListener implements FlowLayout.FlowLayoutTagListener {
	final SectionAdapter owner;

	TabBTagClickListener(SectionAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onTagClick(TextView v, String text) {
		if (owner.itemClickListener != null) {
			for (int i = 0; i < owner.commonItems.size(); i++) {
				// If several entries share the name, each one fires.
				if (text.equals(owner.commonItems.get(i).getWikiName())) {
					owner.itemClickListener.onItemSelect(
							owner.commonItems.get(i).getWikiId(), owner.commonItems
									.get(i).getJumpPath());
				}
			}
		}
	}
}
