/*
 * Binds UserInfo entries into RecyclerView rows showing avatar, nick, level, class text and a
 * follow button. The button's label and selected state come from the followed flag. The adapter
 * never changes follow state itself: taps go through ReplyActionClickListener to the
 * OnItemActionListener the caller sets. setImageLoader must run before any row with an avatar is
 * bound, since binding uses the loader and the options built there.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.RecyclerViewHolder> {
	private Context context;
	private ArrayList<UserInfo> items;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	OnItemActionListener listener;

	public UserRecyclerAdapter(Context context, ArrayList<UserInfo> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * This only swaps the list reference; the RecyclerView is not told, so the caller has to
	 * trigger a refresh.
	 */
	public void setItems(ArrayList<UserInfo> items) {
		this.items = items;
	}

	@NonNull
	@Override
	public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item_discussion, parent, false);
		return new RecyclerViewHolder(view);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		// 初始化 ImageLoad参数
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// The default avatar shows while loading and on failure, and images are cached in memory
		// and on disk.
		builder.showImageOnFail(R.drawable.ic_avatar_default);
		builder.showImageOnLoading(R.drawable.ic_avatar_default);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		displayOptions = builder.build();
	}

	@Override
	public int getItemCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerViewHolder holder,
								 int position,
								 @NonNull List<Object> payloads) {
		// The superclass version calls the two-argument bind below, so a payload update rebinds
		// the whole row.
		super.onBindViewHolder(holder, position, payloads);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
		UserInfo item = items.get(position);
		// 用户头像
		String userThumb = item.thumb;
		if (!TextUtils.isEmpty(userThumb)) {
			// Replaces the size suffix after the last underscore: ".../ab_big" becomes
			// ".../ab_small". A url with no underscore becomes just "small".
			String userThumb100 = userThumb.substring(0, userThumb.lastIndexOf("_") + 1) + "small";
			imageLoader.displayImage(userThumb100, holder.avatar, displayOptions);
		} else {
			// Set directly so a reused holder drops the previous row's image.
			holder.avatar.setImageResource(R.drawable.ic_avatar_default);
		}
		// For id 0 only the name is set. Score, department and follow button are cleared.
		if (item.userId == 0) {
			holder.name.setText("锁定用户");
			holder.score.setText("");
			holder.department.setText("");
			holder.likeButton.setText("");
			holder.likeButton.setSelected(false);
			// Cleared so a recycled holder does not keep the previous row's click listener.
			holder.likeButton.setOnClickListener(null);
		} else {
			holder.name.setText(item.nick);
			holder.score.setText(String.valueOf(item.level));
			holder.department.setText(item.carClass);
			// 关注/取关按钮状态
			if (item.followed) {
				holder.likeButton.setText(context.getText(R.string.topic_reply_state_liked));
				holder.likeButton.setSelected(true);
			} else {
				holder.likeButton.setText(context.getText(R.string.topic_reply_state_like));
				holder.likeButton.setSelected(false);
			}
			holder.likeButton.setOnClickListener(new ReplyActionClickListener(this, holder, position));
		}
	}

	/**
	 * Holds row views looked up once per inflated row. likeButton is package-visible so that
	 * ReplyActionClickListener can pass it on.
	 */
	static class RecyclerViewHolder extends RecyclerView.ViewHolder {
		private ImageView avatar;
		private TextView name;
		// 积分
		private TextView score;
		// 科室
		private TextView department;
		// 关注/取消关注
		TextView likeButton;
		public RecyclerViewHolder(View view) {
			super(view);
			avatar = view.findViewById(R.id.header_image);
			name = view.findViewById(R.id.user_name_text_view);
			score = view.findViewById(R.id.point_text_view);
			department = view.findViewById(R.id.department_text_view);
			likeButton = view.findViewById(R.id.tv_like);
		}
	}

	/**
	 * The caller implements this to handle a follow button tap; it receives the row's button and
	 * its bound position.
	 */
	public interface OnItemActionListener {
		void onItemAction(TextView likeButton, int position);
	}

}
